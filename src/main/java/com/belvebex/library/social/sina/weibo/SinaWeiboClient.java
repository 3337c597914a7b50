/*
 * Watches the pages loaded by SinaWeiboAuthorize.authorize. When a page starts whose URL begins
 * with the configured redirect URI, it stops loading and turns that URL's query and fragment into
 * a token, a cancel or a failure on the OnAuthListener. It also forwards page start and finish to
 * the optional load listener and hands sms: links to the messaging app. Load errors are reported
 * as auth failures, and SSL errors cancel the load.
 */
package com.belvebex.library.social.sina.weibo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvebex.library.social.OnAuthListener;
import com.belvebex.library.social.OnLoadListener;
import com.belvebex.library.social.utils.OtherUtils;

import java.net.URL;

public final class SinaWeiboClient extends WebViewClient {

    /**
     * Base endpoint; authorize appends its encoded parameters after "?".
     */
    public static final String URL_AUTHORIZE = "https://open.weibo.cn/oauth2/authorize";
    private Context mContext;
    private OnAuthListener mAuthListener;
    private OnLoadListener mLoadListener;

    public SinaWeiboClient(Context context, OnAuthListener authListener, OnLoadListener loadListener) {
        mContext = context;
        mAuthListener = authListener;
        mLoadListener = loadListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mLoadListener != null) {
            mLoadListener.onStart(view, url, favicon);
        }
        // The load listener hears about the redirect too, since it is notified before the check. A
        // prefix match means any parameters after the redirect URI still count.
        String redirectUri = OtherUtils.getConfigInfo(mContext, SinaWeiboAuthorize.SINA_WEIBO_REDIRECT_URI);
        if (url.startsWith(redirectUri)) {
            view.stopLoading();
            handleRedirectUrl(url);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mLoadListener != null) {
            mLoadListener.onFinish(view, url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean isSet;
        // For example, "sms:12345" opens the messaging app with address "12345", and the WebView
        // does not load the URL.
        if (url.startsWith("sms:")) {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.putExtra("address", url.replace("sms:", ""));
            sendIntent.setType("vnd.android-dir/mms-sms");
            mContext.startActivity(sendIntent);
            isSet = true;
        } else {
            isSet = super.shouldOverrideUrlLoading(view, url);
        }
        
        return isSet;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mAuthListener.onAuthFailure(errorCode, description);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the load, and no listener is told.
        handler.cancel();
    }

    /**
     * Query and fragment parameters are merged, with fragment keys overwriting query keys; for
     * example, "...?code=x#access_token=t&expires_in=3600" yields the token fields from the
     * fragment. Any error or error_code other than access_denied is a failure with code -1. A
     * parse exception such as a malformed URL is reported with its message.
     */
    private void handleRedirectUrl(String url) {
        try {
            URL redUrl = new URL(url);
            Bundle values = OtherUtils.decodeUrl(redUrl.getQuery());
            values.putAll(OtherUtils.decodeUrl(redUrl.getRef()));
            String error = values.getString("error");
            String errorCode = values.getString("error_code");
            if (error == null && errorCode == null) {
                SinaWeiboAccessToken token = new SinaWeiboAccessToken();
                token.setAccessToken(values.getString("access_token"));
                token.setRefreshToken(values.getString("refresh_token"));
                token.setExpiresIn(values.getString("expires_in"));
                if (token.isSessionValid()) {
                    mAuthListener.onSuccess(token);
                } else {
                    mAuthListener.onAuthFailure(-1, "认证返回信息错误");
                }
            } else if ("access_denied".equals(error)) {
                mAuthListener.onCancel();
            } else {
                mAuthListener.onAuthFailure(-1, "errorCode = " + errorCode + ", error = " + error);
            }
        } catch (Exception e) {
            mAuthListener.onAuthFailure(-1, e.getMessage());
        }
    }

}

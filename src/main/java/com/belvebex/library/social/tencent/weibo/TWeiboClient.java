/*
 * WebViewClient installed by TWeiboAuthorize.authorize. It forwards page start and finish events
 * to the optional OnLoadListener. When a page starting with the configured redirect URI begins to
 * load, it stops loading and turns the URL's parameters into a TWeiboAccessToken for the auth
 * listener.
 */
package com.belvebex.library.social.tencent.weibo;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvebex.library.social.OnAuthListener;
import com.belvebex.library.social.OnLoadListener;
import com.belvebex.library.social.utils.OtherUtils;

import java.net.URL;

public final class TWeiboClient extends WebViewClient
{
	public static final String URL_AUTHORIZE = "https://open.t.qq.com/cgi-bin/oauth2/authorize";
	
	private OnAuthListener mAuthListener;
	private OnLoadListener mLoadListener;
	private Context mContext;
	
	public TWeiboClient(Context context, OnAuthListener authListener, OnLoadListener loadListener)
	{
		this.mContext = context;
		this.mAuthListener = authListener;
		this.mLoadListener = loadListener;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		if (mLoadListener != null)
		{
			mLoadListener.onStart(view, url, favicon);
		}
		
		// A prefix match against the redirect URI, read from config on every page start, so any
		// query or fragment after it still matches.
		if (url.startsWith(OtherUtils.getConfigInfo(mContext, TWeiboAuthorize.TENCENT_WEIBO_REDIRECT_URI)))
		{
			view.stopLoading();
			handleRedirectUrl(url);
		}
		else
		{
			super.onPageStarted(view, url, favicon);
		}
	}
	
	private void handleRedirectUrl(String url)
	{
		try {
			URL redirectUrl = new URL(url);
			// The query and fragment are merged, and fragment values override query values with
			// the same key; the token response type returns its values in the fragment.
			Bundle values = OtherUtils.decodeUrl(redirectUrl.getQuery());
			values.putAll(OtherUtils.decodeUrl(redirectUrl.getRef()));
	        
			// A redirect without an access_token is reported as a cancel, not a failure.
			if (!TextUtils.isEmpty(values.getString("access_token")))
			{
				TWeiboAccessToken token = new TWeiboAccessToken();
				token.setAppKey(OtherUtils.getConfigInfo(mContext, TWeiboAuthorize.TENCENT_WEIBO_APPKEY));
		        token.setAccessToken(values.getString("access_token"));
				token.setRefreshToken(values.getString("refresh_token"));
				token.setExpiresIn(values.getString("expires_in"));
				token.setOpenId(values.getString("openid"));
				token.setNickName(values.getString("nick"));
				token.setOpenKey(values.getString("openkey"));
				
				// The token is passed to onSuccess only if AccessToken.isSessionValid accepts it;
				// otherwise INFO_ERROR is reported.
				if (token.isSessionValid())
				{
					mAuthListener.onSuccess(token);
				} else
				{
					mAuthListener.onAuthFailure(TWeiboAuthorize.INFO_ERROR, "认证错误，请检查相关账号设置！");
				}
			} else
			{
				mAuthListener.onCancel();
			}
		} catch (Exception e)
		{
			// Errors while parsing the redirect, such as a malformed URL, are reported as
			// INFO_ERROR with the exception message.
			mAuthListener.onAuthFailure(TWeiboAuthorize.INFO_ERROR, e.getMessage());
		}
	}
	
	@Override
	public void onPageFinished(WebView view, String url)
	{
		if (mLoadListener != null)
		{
			mLoadListener.onFinish(view, url);
		}
		
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Every load error reported to this client is also sent to the auth listener as a failure,
		// using the WebView error code.
		mAuthListener.onAuthFailure(errorCode, description);
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
	{
		// Reject pages with invalid certificates
		handler.cancel();
	}
}

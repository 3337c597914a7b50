/*
 * Drives the WebView side of the login. It forwards page start and finish events to the optional
 * OnLoadListener, intercepts custom-scheme URLs, and turns the final redirect into a
 * TConnectAccessToken for the OnAuthListener. The redirect prefix is "tencent" followed by the
 * configured app id, built once in the constructor. randEncrypt makes the per-request key that
 * TConnectAuthorize sends to the server and hands to this client. randDecrypt then uses that key
 * to recover the access token from the redirect.
 */
package com.belvebex.library.social.tencent.connect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvebex.library.social.OnAuthListener;
import com.belvebex.library.social.OnLoadListener;
import com.belvebex.library.social.utils.OtherUtils;

import java.net.URL;
import java.security.SecureRandom;

public final class TConnectClient extends WebViewClient {
	
	public static final String URL_AUTHORIZE = "https://openmobile.qq.com/oauth2.0/m_authorize";
	private Activity mActivity;
	private OnAuthListener mAuthListener;
	private OnLoadListener mLoadListener;
	private String mTokenKey;
	private String mRedirectUrl;
	
	public TConnectClient(Activity activity, String tokenKey, OnAuthListener authListener, OnLoadListener loadListener) {
		this.mActivity = activity;
		this.mTokenKey = tokenKey;
		this.mAuthListener = authListener;
		this.mLoadListener = loadListener;
		// App id 100 gives the prefix tencent100.
		this.mRedirectUrl = "tencent" + 
				OtherUtils.getConfigInfo(mActivity, TConnectAuthorize.TENCENT_CONNECT_APPID);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (this.mLoadListener != null) {				
			this.mLoadListener.onStart(view, url, favicon);
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (this.mLoadListener != null) {
			this.mLoadListener.onFinish(view, url);
		}
		super.onPageFinished(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean flag = true;
		if(url.startsWith(this.mRedirectUrl)){
			handleRedirectUrl(url);
		} 
		else if (url.startsWith("auth://tauth.qq.com/")) {
			//do nothing
		} 
		else if (url.startsWith("auth://cancel")) {
			this.mAuthListener.onCancel();
		} 
		else if (url.startsWith("auth://close")) {
			this.mActivity.finish();
		} 
		else if (url.startsWith("download://")) {				
			// Strips the scheme and percent-decodes the rest, then hands the result to whatever
			// activity can view that URI.
			String dUrl = url.substring("download://".length());
			dUrl = Uri.decode(dUrl);
			Uri uri = Uri.parse(dUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			this.mActivity.startActivity(intent);
		} 
		else {
			flag = false;
		}
		
		return flag;
	}
	
	private void handleRedirectUrl(String url) {
		try {
			url = url.replace(this.mRedirectUrl, "http");
			URL redirectURL = new URL(url);
			Bundle bundle =  OtherUtils.decodeUrl(redirectURL.getQuery());
			bundle.putAll(OtherUtils.decodeUrl(redirectURL.getRef()));
			
			TConnectAccessToken token = new TConnectAccessToken();
			token.setAppId(OtherUtils.getConfigInfo(mActivity, TConnectAuthorize.TENCENT_CONNECT_APPID));
			// Only the access token is decrypted; the other fields are copied as sent. Any
			// exception along the way ends in onAuthFailure with code -1.
			token.setAccessToken(randDecrypt(bundle.getString("access_token"), this.mTokenKey));
			token.setExpiresIn(bundle.getString("expires_in"));
			token.setOpenId(bundle.getString("openid"));
			token.setPayToken(bundle.getString("pay_token"));
			token.setPf(bundle.getString("pf"));
			token.setPfKey(bundle.getString("pfkey"));
			
			this.mAuthListener.onSuccess(token);
		}
		catch(Exception e) {
			this.mAuthListener.onAuthFailure(-1, "返回参数错误！");
		}
	}
	
	// Random alphanumeric key the server uses to encrypt the returned access token
	public static String randEncrypt() {
		SecureRandom random = new SecureRandom();
		// nextDouble lies in [0,1), so the length is 3 to 23; a value of 0.5 gives ceil(13.0) = 13
		// characters.
		int len = (int)Math.ceil(random.nextDouble() * 20 + 3);
		char[] base =   "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < len; ++i) {
			int index = random.nextInt(base.length);
			buffer.append(base[index]);
		}
		
		return buffer.toString();
	}
	
	// Decodes the hex string and XORs each byte with the repeating key
	public static String randDecrypt(String src,String key) {
		String result = null;
		// A null key returns null without reading src.
		if (key != null) {
			StringBuilder buffer = new StringBuilder();
			int j = 0;
			int klen = key.length();
			// Each pair of hex digits makes one char, so an odd trailing digit is ignored. Key
			// "ab" with src "4142" gives 0x41^'a' then 0x42^'b', and the key index wraps back to 0
			// after the key's last character.
			int slen = src.length() / 2;
			for (int i = 0; i < slen; ++i) {
				String hex = src.substring(i * 2, i*2+2);
				int b = Integer.parseInt(hex, 16) ^ key.charAt(j);
				buffer.append((char)b);
				j++;
				j %= klen;
			}
			result = buffer.toString();
		}
		return result;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Forwards the WebView's own error code and description as an auth failure.
		this.mAuthListener.onAuthFailure(errorCode, description);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelling aborts the load on any certificate error, and no listener is told about it.
		handler.cancel();
	}
}

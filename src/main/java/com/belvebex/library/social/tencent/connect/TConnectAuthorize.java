/*
 * Starts a login either through an installed external login app or through a WebView page, and
 * turns the result into a TConnectAccessToken for the OnAuthListener. The constructor fixes the
 * activity, the listeners and the app id read from the social config, and it throws if any of them
 * is missing. It also throws if the activity has no WebView. ssoAuthorize launches the app with a
 * request code that onActivityResult later matches and parses. authorize instead installs a
 * TConnectClient on the WebView, which handles the redirect itself. The host activity must pass
 * its activity results to onActivityResult for the app path to finish.
 */
package com.belvebex.library.social.tencent.connect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.belvebex.library.social.Authorize;
import com.belvebex.library.social.OnAuthListener;
import com.belvebex.library.social.OnLoadListener;
import com.belvebex.library.social.utils.OtherUtils;

import org.json.JSONObject;

public final class TConnectAuthorize implements Authorize {
	
	public static final String TENCENT_CONNECT_APPID = "tencent_connect_appid"; 
	private Activity mActivity;
	private OnAuthListener mAuthListener;
	private OnLoadListener mLoadListener;
	/**
	 * Sent both as an intent extra and as the startActivityForResult code, so onActivityResult can
	 * recognise its own reply.
	 */
	private int mRequestCode = 5656;
	private String mAppId;
	/**
	 * Passed as redirect_uri by authorize; TConnectClient stops loads with this prefix without
	 * calling any listener.
	 */
	private String mRedirectUri = "auth://tauth.qq.com/";
	
	public TConnectAuthorize(Activity activity, 
			OnAuthListener authListener, OnLoadListener loadListener) {
		if (activity == null) {
			throw new NullPointerException("activity不能为空！");
		}
		
		// Checked up front because authorize looks the view up again and uses it without a check.
		WebView webView = OtherUtils.findWebView(activity);
		if (webView == null) {
			throw new NullPointerException("你需要在该Activity下添加一个id为webview的WebView控件！");
		}
		
		if (authListener == null) {
			throw new NullPointerException("OnAuthListener不能为空！");
		}
		
		this.mActivity = activity;
		this.mAuthListener = authListener;
		this.mLoadListener = loadListener;
		// Null means the config is absent or lacks the app id key; every later request and token
		// depends on this value.
		this.mAppId = OtherUtils.getConfigInfo(activity, TENCENT_CONNECT_APPID);
		if (this.mAppId == null) {
			throw new NullPointerException("/assets/social文件不存在或未设置tencent_connect_appkey的值");
		}
	}

	@Override
	public void ssoAuthorize() {
		Intent intent = new Intent();
		intent.setClassName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity");
		// Resolving the explicit component first avoids launching an activity that is not
		// installed; a null result reports SSO failure -1 instead.
		ResolveInfo resolveInfo = this.mActivity.getPackageManager().resolveActivity(intent, 0);
		if (resolveInfo == null) {
			this.mAuthListener.onSSOFailure(-1, "找不到QQ软件或版本过低");
		}
		else {
			Bundle bundle = new Bundle();
			bundle.putString("client_id", this.mAppId);
			bundle.putString("pf", "openmobile_android");
			bundle.putString("need_pay", "1");
			bundle.putString("scope", "all");
			
			intent.putExtra("key_request_code", this.mRequestCode);
			intent.putExtra("key_action", "action_login");
			intent.putExtra("key_params", bundle);
			mActivity.startActivityForResult(intent, this.mRequestCode);
		}
	}

	@Override
	public void authorize() {
		// Creates the cookie sync singleton for this activity before the WebView loads the login
		// page.
		CookieSyncManager.createInstance(this.mActivity);
		Bundle bundle = new Bundle();
		bundle.putString("client_id", this.mAppId);
		bundle.putString("pf", "openmobile_android");
		bundle.putString("need_pay", "1");
		bundle.putString("display", "mobile");
		bundle.putString("response_type", "token");
		bundle.putString("redirect_uri", this.mRedirectUri);
		bundle.putString("cancel_display", "1");
		bundle.putString("switch", "1");
		bundle.putString("sdkp", "a");
		bundle.putString("sdkv", "1.5");
		bundle.putString("status_userip", OtherUtils.getIP());
		bundle.putString("status_os", Build.VERSION.RELEASE);
		bundle.putString("status_version", Build.VERSION.SDK);
		bundle.putString("status_machine", Build.MODEL);
		
		// A fresh random key goes both into the request and into the client, which XORs it against
		// the hex access token in the redirect.
		String tokenKey = TConnectClient.randEncrypt();
		bundle.putString("token_key", tokenKey);
		bundle.putString("serial", "1");
		bundle.putString("browser", "1");
		
		WebView webview = OtherUtils.findWebView(this.mActivity);
		// Installed before loadUrl so that the first redirect is already intercepted.
		webview.setWebViewClient(new TConnectClient(this.mActivity, 
				tokenKey, this.mAuthListener, this.mLoadListener));
		
		try {
			String url = TConnectClient.URL_AUTHORIZE + "?" + OtherUtils.bundleToString(bundle);
			webview.loadUrl(url);
		} 
		catch (Exception e) {
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean flag = false;
		// Any other request code returns false so the host can handle it itself.
		if (requestCode == this.mRequestCode) {
			if (resultCode == Activity.RESULT_OK) {
				// A missing error-code extra defaults to 0 and is treated as success.
				int errorCode = data.getIntExtra("key_error_code", 0);
				if (errorCode == 0) {
					String response = data.getStringExtra("key_response");
					if (response != null) {
						TConnectAccessToken token = getAccessToken(response);
						if (token != null) {
							this.mAuthListener.onSuccess(token);
						}
						else {
							this.mAuthListener.onSSOFailure(-1, "服务器返回数据格式有误!");
						}
					} 
					else {
						this.mAuthListener.onSSOFailure(-1, "服务器返回数据格式有误!");
					}
				}
				else {
					String error = data.getStringExtra("key_error_msg");
					String errorDetail = data.getStringExtra("key_error_detail");
					this.mAuthListener.onSSOFailure(errorCode, error + "," + errorDetail);
				}
			} 
			else if (resultCode == Activity.RESULT_CANCELED) {
				this.mAuthListener.onCancel();
			}
			// Result codes other than OK and CANCELED produce no callback, but the request still
			// counts as handled.
			flag = true;
		}
		
		return flag;
	}
	
	private TConnectAccessToken getAccessToken(String responseContent) {
		TConnectAccessToken token = null;
		try {
			JSONObject json = new JSONObject(responseContent);
			token = new TConnectAccessToken();
			token.setAppId(OtherUtils.getConfigInfo(mActivity, TENCENT_CONNECT_APPID));
			// getString throws when access_token, expires_in, openid, pf or pfkey is missing, and
			// the catch turns that into a null token. Only pay_token may be absent, in which case
			// it is left null.
			token.setAccessToken(json.getString("access_token"));
			token.setExpiresIn(json.getString("expires_in"));
			token.setOpenId(json.getString("openid"));
			token.setPayToken(json.optString("pay_token", null));
			token.setPf(json.getString("pf"));
			token.setPfKey(json.getString("pfkey"));
		} 
		catch (Exception e) {
			token = null;
		}
		return token;
	}
}

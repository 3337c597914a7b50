/*
 * Carries the app id, open id, pay token, pf and pf key alongside the base access-token data. Both
 * login paths fill these fields through the setters: the login-app JSON reply and the WebView
 * redirect parameters.
 */
package com.belvebex.library.social.tencent.connect;

import com.belvebex.library.social.AccessToken;

public final class TConnectAccessToken extends AccessToken {

	private static final long serialVersionUID = 1L;
	private String mAppId;
	private String mOpenId;
	private String mPayToken;
	private String mPf;
	private String mPfKey;
	
	public String getAppId() {
		return this.mAppId;
	}
	
	public void setAppId(String appId) {
		this.mAppId = appId;
	}
	
	public String getOpenId() {
		return this.mOpenId;
	}
	
	public void setOpenId(String openId) {
		this.mOpenId = openId;
	}
	
	public String getPayToken() {
		return this.mPayToken;
	}
	
	public void setPayToken(String payToken) {
		this.mPayToken = payToken;
	}
	
	public String getPf() {
		return this.mPf;
	}
	
	public void setPf(String pf) {
		this.mPf = pf;
	}
	
	public String getPfKey() {
		return this.mPfKey;
	}
	
	public void setPfKey(String pfKey) {
		this.mPfKey = pfKey;
	}
	
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(super.toString());
		buffer.append(", appId = ").append(this.mAppId);
		buffer.append (", openId = ").append(this.mOpenId);
		buffer.append(", payToken = ").append(this.mPayToken);
		buffer.append(", pf = ").append(this.mPf);
		buffer.append(", pfKey = ").append(this.mPfKey);
		
		return buffer.toString();
	}
}

/*
 * Extends AccessToken with the extra weibo values. It is filled either from the decrypted SSO
 * broadcast payload in TWeiboAuthorize or from the redirect parameters in TWeiboClient. Each
 * setter stores its value as given.
 */
package com.belvebex.library.social.tencent.weibo;

import com.belvebex.library.social.AccessToken;

public final class TWeiboAccessToken extends AccessToken
{
	private static final long serialVersionUID = 1L;
    private String mAppKey;
    private String mOpenId;
    private String mOpenKey;
    private String mOmasToken;
    private String mOmasKey;
    private String mNickName;
	
	public String getAppKey()
	{
		return mAppKey;
	}
	
	public void setAppKey(String appKey)
	{
		this.mAppKey = appKey;
	}

	public String getOpenId()
	{
		return mOpenId;
	}

	public void setOpenId(String openId)
	{
		this.mOpenId = openId;
	}

	public String getOpenKey()
	{
		return mOpenKey;
	}

	public void setOpenKey(String openKey)
	{
		this.mOpenKey = openKey;
	}

	public String getOmasToken()
	{
		return mOmasToken;
	}

	public void setOmasToken(String omasToken)
	{
		this.mOmasToken = omasToken;
	}

	public String getOmasKey()
	{
		return mOmasKey;
	}

	public void setOmasKey(String omasKey)
	{
		this.mOmasKey = omasKey;
	}
	
	public String getNickName()
	{
		return mNickName;
	}

	public void setNickName(String nickName)
	{
		this.mNickName = nickName;
	}

	@Override
	public String toString()
	{
		// Builds on the base text with every extra field except mAppKey, so the app key never
		// appears in this output.
		return super.toString() + ", openId = " + mOpenId + ", openKey = " + mOpenKey + ", OmasToken = " + mOmasToken + ", omasKey = " + mOmasKey + ", nickName = " + mNickName;
	}
}

/*
 * Fetches the current user's profile with a GET to get_user_info, relying on httpRequest to add
 * the credentials; what is passed through unchanged.
 */
package com.belvebex.library.social.tencent.connect.api;

import com.belvebex.library.core.OnProgressListener;
import com.belvebex.library.social.tencent.connect.TConnectAccessToken;

public class TConnectInfoAPI extends TConnectAPI
{
	public TConnectInfoAPI(TConnectAccessToken mAccessToken)
	{
		super(mAccessToken);
	}

	public void getUserInfo(int what, OnProgressListener onProgressListener)
	{
		httpRequest(API_SERVER + "/get_user_info", null, GET, what, onProgressListener);
	}
}

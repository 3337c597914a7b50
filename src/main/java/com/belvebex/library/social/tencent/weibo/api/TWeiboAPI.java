/*
 * Base for calls to the Tencent Weibo open API. Subclasses build request parameters and pass them
 * to httpRequest, which adds the authentication fields from the stored TWeiboAccessToken. It then
 * hands the request to a shared HttpHandler, chosen by method name. The task it starts is kept in
 * a package field so abort can cancel the most recent request.
 */
package com.belvebex.library.social.tencent.weibo.api;

import com.belvebex.library.core.OnProgressListener;
import com.belvebex.library.http.HttpAsyncTask;
import com.belvebex.library.http.HttpHandler;
import com.belvebex.library.http.HttpParams;
import com.belvebex.library.social.tencent.weibo.TWeiboAccessToken;
import com.belvebex.library.social.utils.OtherUtils;

public abstract class  TWeiboAPI {
	
	private HttpHandler mHttpHandler;
	private TWeiboAccessToken mAccessToken;
	
	public static final String UPLOAD = "UPLOAD";
	public static final String POST = "POST";
	public static final String GET = "GET";
	
	public static final String API_SERVER = "https://open.t.qq.com/api";
	
	public TWeiboAPI(TWeiboAccessToken accessToken) {
		mHttpHandler = HttpHandler.create();
		mAccessToken = accessToken;
	}

	protected void httpRequest(String url, HttpParams httpParams, String httpMethod, int what,
			OnProgressListener onProgressListener) {
		// A null params object is replaced, so callers may pass nothing and still get the
		// authentication fields.
		if(httpParams == null)
			httpParams = new HttpParams();
		// These fields go on every request and read the token given at construction, so that token
		// must not be null.
		httpParams.put("access_token", mAccessToken.getAccessToken());
		httpParams.put("oauth_consumer_key", mAccessToken.getAppKey());
		httpParams.put("openid", mAccessToken.getOpenId());
		httpParams.put("format", "json");
		httpParams.put("oauth_version", "2.a");
		// clientip is the first non-loopback address found by getIP, or an empty string when there
		// is none.
		httpParams.put("clientip", OtherUtils.getIP());

		// The method string is compared with the constants above. Any other value starts no
		// request and leaves task unchanged.
		if(httpMethod.equals(POST))
			task = mHttpHandler.httpPost(url, httpParams, what, onProgressListener);
		else if(httpMethod.equals(GET))
			task = mHttpHandler.httpGet(url, httpParams, what, onProgressListener);
		else if(httpMethod.equals(UPLOAD))
			task = mHttpHandler.httpUpload(url, httpParams, what, onProgressListener);
	}


	/**
	 * Only the last started task is held, so abort cancels that one and not earlier requests still
	 * running.
	 */
	HttpAsyncTask task;
	public final void abort() {
		if(task != null)
			task.cancel(true);
	}
	
}

/*
 * Base for authenticated calls to the graph API. A subclass passes an endpoint URL to httpRequest.
 * The method adds the three credential parameters taken from the stored token and hands the
 * request to the shared HttpHandler. It keeps the returned task so that abort can cancel it. Only
 * the latest task is held, so abort affects just the most recent request.
 */
package com.belvebex.library.social.tencent.connect.api;

import com.belvebex.library.core.OnProgressListener;
import com.belvebex.library.http.HttpAsyncTask;
import com.belvebex.library.http.HttpHandler;
import com.belvebex.library.http.HttpParams;
import com.belvebex.library.social.tencent.connect.TConnectAccessToken;

public abstract class TConnectAPI
{
	public static final String GET = "GET";
	public static final String POST = "POST";
	public static final String UPLOAD = "UPLOAD";
	public static final String API_SERVER = "https://graph.qq.com/user";
	
	HttpHandler mHttpHandler = HttpHandler.create();
	HttpAsyncTask task;
	private TConnectAccessToken mAccessToken;
    
	public TConnectAPI(TConnectAccessToken mAccessToken)
	{
		this.mAccessToken = mAccessToken;
	}
    
    protected final void httpRequest(String url, HttpParams httpParams, String httpMethod, int what, OnProgressListener onProgressListener)
    {
        // A null params object is replaced with an empty one, so callers with no parameters of
        // their own, such as getUserInfo, can pass null.
        if (httpParams == null)
        {
        	httpParams = new HttpParams();
        }
        
        httpParams.put("access_token", mAccessToken.getAccessToken());
        httpParams.put("oauth_consumer_key", mAccessToken.getAppId());
        httpParams.put("openid", mAccessToken.getOpenId());
 
        // A method string other than the three constants starts no request and leaves task
        // pointing at the previous one.
        if (httpMethod.equals(POST))
        {
            task = mHttpHandler.httpPost(url, httpParams, what, onProgressListener);
        }
        else if (httpMethod.equals(GET))
        {
            task = mHttpHandler.httpGet(url, httpParams, what, onProgressListener);
        }
        else if (httpMethod.equals(UPLOAD))
        {
        	task = mHttpHandler.httpUpload(url, httpParams, what, onProgressListener);
        }
    }
    
    public final void abort()
    {
    	if (task != null) task.cancel(true);
    }
}

/*
 * Builds an Apache HttpClient for one request, sends it with retries, follows redirects and reads
 * the response into a String. Callers go initClient, executeRequest, resolveEntity, readEntity,
 * then shutdownConnections, as HttpSyncTask does. The cancelled flag is shared with cancel(),
 * which may run on another thread and aborts the current request, so callers check isCancelled
 * between steps. HeaderInterceptor reads headers when the client sends, and subclasses such as
 * FileRequestExecutor override readEntity to write elsewhere.
 */
package com.belvebex.library.http.client;

import com.belvebex.library.http.HttpHeader;
import com.belvebex.library.http.HttpLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProxySelector;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public class RequestExecutor {
	static final String logTag = RequestExecutor.class.getName();
	private DefaultHttpClient client;
	private static int maxRetries = 5;
	/**
	 * Counts failures across every executeRequest call on this executor, redirect hops included;
	 * nothing resets it.
	 */
	private int retryCount = 0;
	private String charset = "utf-8";
	private boolean cancelled = false;
	/**
	 * Replaced by the GET built for each redirect, so cancel() aborts the newest hop.
	 */
	private HttpUriRequest request;
	private HttpContext context;
	private int taskId;
	HttpHeader headers;
	private static int maxConnectionsPerRoute = 10;
	private static int maxTotalConnections = 10;
	
	public RequestExecutor(HttpUriRequest request, HttpHeader headers, int taskId) {
		this.request = request;
		this.headers = headers;
		this.taskId = taskId;
	}
	
	public final int getTaskId() {
		return this.taskId;
	}
	
	/**
	 * Reads the whole body into memory in 1 KB chunks, reporting each chunk to a non-null listener
	 * and then a done call. total is -1 when the length is unknown, as for gzip content. Returns
	 * null for a null entity.
	 */
	public String readEntity(HttpEntity entity, ProgressListener listener) throws IOException {
        if (entity != null) {
        	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            long total = entity.getContentLength();
            long offset = 0;
            int bytesRead = 0;
        	InputStream inStream = entity.getContent();
        	while ((bytesRead = inStream.read(bytes)) != -1) {
        		outputStream.write(bytes, 0, bytesRead);
                offset += bytesRead;
                if (listener != null) {
                	listener.onProgress(taskId, total, offset, false);
                }
            }
		    if (listener != null) {
		        listener.onProgress(taskId, total, offset, true);
		    }
		    bytes = outputStream.toByteArray();
		    outputStream.close();
		    inStream.close();
		    // The bytes are decoded only after reading completes, so a multi-byte character split
		    // across chunks still decodes correctly.
		    return new String(bytes, charset);
        }
		return null;
	}
	
	/**
	 * Returns the entity for any status below 300, even when that entity is null, as for 204. A
	 * 301 or 302 with a Location header is followed and resolved again; without one the result is
	 * null. Every other status, such as 303, 304, 307 or any 4xx or 5xx, throws an IOException
	 * carrying the reason phrase.
	 */
	public final HttpEntity resolveEntity(HttpResponse httpResponse) throws IOException {
		HttpEntity httpEntity = null;
		if (httpResponse != null) {
			StatusLine status =httpResponse.getStatusLine();
			int statusCode = status.getStatusCode();
			HttpLog.log(logTag, "httpResponse # statusCode = " + statusCode);
			if (statusCode < HttpStatus.SC_MULTIPLE_CHOICES) {
				httpEntity = httpResponse.getEntity();
			} else if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY || 
					statusCode == HttpStatus.SC_MOVED_TEMPORARILY ) {
	            if (httpResponse.containsHeader("Location")) {
	            	String redirectUrl = httpResponse.getFirstHeader("Location").getValue();
	            	// The redirect is always sent as a GET, to the Location resolved against the
	            	// current URL, so a relative one keeps its host. Only the first Set-Cookie value
	            	// is passed on, as a Cookie header.
	            	this.request = new HttpGet(this.request.getURI().resolve(redirectUrl));
	            	if (httpResponse.containsHeader("Set-Cookie")) {
	            		Header cookiesHeader = httpResponse.getFirstHeader("Set-Cookie");
	            		request.addHeader("Cookie", cookiesHeader.getValue());
	            	}
	            	HttpLog.log(logTag, "httpResponse # redirectUrl = " + redirectUrl);
	            	// Each hop goes through executeRequest and may retry; if a cancel makes it
	            	// return null, the recursive call returns null too.
	            	httpResponse = executeRequest();
	            	httpEntity = resolveEntity(httpResponse);
	            } 
			} else {
				throw new IOException(status.getReasonPhrase());
			}
		}
		return httpEntity;
	}
	
	/**
	 * A null or blank name is ignored and the previous charset stays.
	 */
	public final void setCharset(String charset) {
		if (charset != null && !"".equals(charset.trim())) {
			this.charset = charset;
		}
	}
	
	public final boolean isCancelled() {
		return this.cancelled;
	}
	
	/**
	 * Sets the flag first so polling callers stop, then aborts the in-flight request so a blocked
	 * execute or read fails, then shuts down the pool. Abort errors are swallowed so the shutdown
	 * still runs.
	 */
	public final void cancel() {
		this.cancelled = true;
		try {
			if (request != null) {
				request.abort();
			}
		} catch (Exception e) {
			// ignore
		}
		shutdownConnections();
	}
	
	public final void shutdownConnections() {
		if (this.client != null) {
			this.client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Each call builds a new client and pool: 10 s limits for getting a pooled connection,
	 * connecting and reading, at most 10 connections in total and per route, HTTP/1.1, and plain
	 * or TLS sockets on ports 80 and 443.
	 */
	public final void initClient() {
		HttpParams connectionParams = new BasicHttpParams();
		ConnManagerParams.setTimeout(connectionParams, 10000L);
		ConnManagerParams.setMaxConnectionsPerRoute(connectionParams, new ConnPerRouteBean(maxConnectionsPerRoute));
		ConnManagerParams.setMaxTotalConnections(connectionParams, maxTotalConnections);
		HttpConnectionParams.setSoTimeout(connectionParams, 10000);
		HttpConnectionParams.setConnectionTimeout(connectionParams, 10000);
		HttpConnectionParams.setTcpNoDelay(connectionParams, true);
		HttpConnectionParams.setSocketBufferSize(connectionParams, 8192);
		HttpProtocolParams.setVersion(connectionParams, HttpVersion.HTTP_1_1);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager cm = new ThreadSafeClientConnManager(connectionParams, schemeRegistry);
		this.client = new DefaultHttpClient(cm, connectionParams);
		// Routes through the JVM's proxy settings (http.proxyHost / http.proxyPort), direct when none.
		this.client.setRoutePlanner(new ProxySelectorRoutePlanner(schemeRegistry, ProxySelector.getDefault()));
		this.context = new SyncBasicHttpContext(new BasicHttpContext());
		this.client.addRequestInterceptor(new HeaderInterceptor(this));
		this.client.addResponseInterceptor(new ResponseInterceptor(this));
		// Also installed on the client, so the client itself may consult it inside execute, before
		// executeRequest does.
		this.client.setHttpRequestRetryHandler(new HttpRetryHandler(maxRetries));
	}
	
	/**
	 * Returns null when cancelled before or after sending. An UnknownHostException is thrown
	 * without a retry; any other failure becomes an IOException that the retry handler judges with
	 * the incremented retryCount, and when the handler declines, that failure is thrown.
	 */
	public final HttpResponse executeRequest() throws IOException {
		HttpResponse httpResponse = null;
		boolean necessaryRetry = true;
		IOException cause = null;
		HttpRequestRetryHandler retryHandler = this.client.getHttpRequestRetryHandler();
		while (necessaryRetry) {
			try {
				necessaryRetry = false;
				if (this.cancelled) return null;
				httpResponse = this.client.execute(this.request, this.context);
				if (this.cancelled) return null;
				HttpLog.log(logTag, "httpRequest # httpResponse = " + httpResponse);
				return httpResponse;
			} catch (UnknownHostException e) {
				cause = e;
			} catch (IOException e) {
				cause = e;
				// Example: on a fresh executor the first failure passes 1, and with maxRetries 5
				// the sixth failure is refused and thrown.
				necessaryRetry = retryHandler.retryRequest(cause, ++this.retryCount, this.context);
			} catch (NullPointerException e) {
				// Failures that are not IOExceptions are wrapped, so the handler and the caller
				// only ever see an IOException.
				cause = new IOException("NPE in HttpClient" + e.getMessage());
				necessaryRetry = retryHandler.retryRequest(cause, ++this.retryCount, this.context);
			} catch (Exception e) {
				cause = new IOException("Exception" + e.getMessage());
				necessaryRetry = retryHandler.retryRequest(cause, ++this.retryCount, this.context);
			}
		}
		if (cause != null) {
			throw cause;
		}
		return httpResponse;
	}
	
}

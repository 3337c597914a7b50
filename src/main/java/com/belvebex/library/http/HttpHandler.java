package com.belvebex.library.http;

import com.belvebex.library.core.OnProgressListener;
import com.belvebex.library.core.TaskExecutors;
import com.belvebex.library.http.client.FileRequestExecutor;
import com.belvebex.library.http.client.RequestExecutor;

import java.io.File;
import java.util.concurrent.Executor;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * http访问的执行者
 */
public class HttpHandler{
	private static final String TAG = HttpHandler.class.getName();
	
	/**
	 * Filled by create(). The constructor stays public, so handlers built with new are separate
	 * from this shared one and carry their own common header.
	 */
	private static HttpHandler instance ;
	/**
	 * Shared by every handler and every async request; the default size passed is 3.
	 */
	private static Executor executor=TaskExecutors.newFixedThreadPool(3);
	/**
	 * Default charset for every overload that takes none. Nothing in this class changes it, and
	 * the full overloads shadow it with their own charset argument.
	 */
	private static String charset="UTF-8";

	/**
	 * Merged into the headers of every request this handler builds; it is read at build time, not
	 * when the handler is created.
	 */
	private HttpHeader commonHeader;
	
	public HttpHandler() {
		// Starts empty, so requests built before any setHeader call add no extra headers.
		commonHeader=new HttpHeader();
	}
	
	private static HttpAsyncTask startAsyncTask(RequestExecutor request, OnProgressListener listener){
		HttpAsyncTask task=new HttpAsyncTask(request);
		task.setOnProgressListener(listener);
		// The executor is read when this runs, so a task started before setPoolCount stays on the
		// pool it was given. The listener is set before submission so the task has it before it
		// reaches the pool.
		task.executeOnExecutor(executor);
		return task;
	}
	
	private static HttpSyncTask startSyncTask(RequestExecutor request, OnProgressListener listener){
		// The task is only built and given its listener; nothing here runs it, so no request is
		// sent by this method.
		HttpSyncTask task=new HttpSyncTask(request);
		task.setOnProgressListener(listener);
		return task;
	}
	
	/**设置是否开启调试模式*/
	public static void configDebug(boolean debug) {
		// Static switch, so it turns logging on or off for every handler at once.
		HttpLog.enabled = debug;
	}
	
	/**创建执行者*/
	public static HttpHandler create(){
		// The first call builds the handler, and later calls return that same one.
		if (instance == null) {
			instance = new HttpHandler();
		}
		return instance;
	}
	
	/**设置任务池大小，默认为3*/
	public static void setPoolCount(int count){
		// Only async requests started after this call use the new pool; earlier tasks keep the
		// executor they were submitted to.
		executor= TaskExecutors.newFixedThreadPool(count);
	}
	
	/**获得公共头*/
	public HttpHeader getHeader(){
		// Returns the live common header, not a copy, so adding to it changes every later request
		// from this handler. It is null after setHeader(null).
		return commonHeader;
	}
	
	/**异步下载
	 * <b>url</b> 下载文件的url地址<br>
	 * <b>params</b> 下载所添加的参数，当然也可以直连在url地址后<br>
	 * <b>headers</b> 请求头<br>
	 * <b>saveFile</b> 保存文件路径（eg:Environment.getExternalStorageDirectory().getAbsolutePath() + "/index.htm"）<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>下载出错一般会返回HttpException，如果取消任务会抛出InterruptedIOException。</p></pre>*/
	public HttpAsyncTask httpDownload(String url, HttpParams params, HttpHeader headers, File saveFile, OnProgressListener listener) {
		// Fills in the class-wide charset and -1 for timeToCache.
		return httpDownload(url, params, headers, saveFile, charset, -1, listener);
	}

	/**异步下载
	 * <b>url</b> 下载文件的url地址<br>
	 * <b>params</b> 下载所添加的参数，当然也可以直连在url地址后<br>
	 * <b>headers</b> 请求头<br>
	 * <b>saveFile</b> 保存文件路径（eg:Environment.getExternalStorageDirectory().getAbsolutePath() + "/index.htm"）<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>下载出错一般会返回HttpException，如果取消任务会抛出InterruptedIOException。</p></pre>*/
	public HttpAsyncTask httpDownload(String url, HttpParams params, HttpHeader headers, File saveFile, String charset, int timeToCache, OnProgressListener listener) {
		HttpLog.log(TAG, "httpDownload # url = "+url);
		// A download is always a GET, so params are encoded into the query string. setCharset must
		// run before getParamString so the encoding uses this request's charset. The charset also
		// stays set on the caller's params object.
		if (params!=null) {
			params.setCharset(charset);
			// The query is joined with '?', or with '&' when the url already has one. For example,
			// url "base" with k=v becomes "base?k=v", and an empty params object still leaves a
			// trailing '?'.
			url+=(url.contains("?")?"&":"?")+params.getParamString();
		}
		// A null headers argument gets a fresh map so the common header can still be merged in. A
		// non-null one is changed in place and keeps the merged entries afterwards.
		headers=headers==null?new HttpHeader():headers;
		// Merging uses putAll, so on a duplicate key the common header's value replaces the
		// per-request one. A null common header, after setHeader(null), adds nothing.
		headers.addheader(commonHeader);
		// HttpGet builds its URI from this string and rejects a malformed one with
		// IllegalArgumentException, so the query must already be appended and encoded.
		HttpRequestBase request=new HttpGet(url);
		// Unlike httpGet, the response goes to a FileRequestExecutor built with saveFile.
		RequestExecutor exector=new FileRequestExecutor(request, headers, saveFile, false, timeToCache);
		// The executor gets the same charset that encoded the params.
		exector.setCharset(charset);
		return startAsyncTask(exector, listener);
	}
	
	/**异步下载
	 * <b>url</b> 下载文件的url地址<br>
	 * <b>saveFile</b> 保存文件路径（eg:Environment.getExternalStorageDirectory().getAbsolutePath() + "/index.htm"）<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>下载出错一般会返回HttpException，如果取消任务会抛出InterruptedIOException。</p></pre>*/
	public HttpAsyncTask httpDownload(String url, File saveFile, int timeToCache, OnProgressListener listener) {
		// No params and no headers are given, so only the common header is sent.
		return httpDownload(url, null,null, saveFile,charset, timeToCache, listener);
	}
	
	/**异步下载
	 * <b>url</b> 下载文件的url地址<br>
	 * <b>saveFile</b> 保存文件路径（eg:Environment.getExternalStorageDirectory().getAbsolutePath() + "/index.htm"）<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>下载出错一般会返回HttpException，如果取消任务会抛出InterruptedIOException。</p></pre>*/
	public HttpAsyncTask httpDownload(String url,File saveFile, OnProgressListener listener) {
		return httpDownload(url, null,null, saveFile, charset,-1, listener);
	}
	
	/**同步下载
	 * <b>url</b> 下载文件的url地址<br>
	 * <b>params</b> 下载所添加的参数，当然也可以直连在url地址后<br>
	 * <b>headers</b> 请求头<br>
	 * <b>saveFile</b> 保存文件路径（eg:Environment.getExternalStorageDirectory().getAbsolutePath() + "/index.htm"）<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>下载出错一般会返回HttpException，如果取消任务会抛出InterruptedIOException。</p></pre>*/
	public HttpSyncTask httpDownloadSync(String url, HttpParams params, HttpHeader headers, File saveFile, OnProgressListener listener) {
		// Same defaults as the async form, but the returned task is not started.
		return httpDownloadSync(url, params, headers, saveFile, charset, -1, listener);
	}

	/**同步下载
	 * <b>url</b> 下载文件的url地址<br>
	 * <b>params</b> 下载所添加的参数，当然也可以直连在url地址后<br>
	 * <b>headers</b> 请求头<br>
	 * <b>saveFile</b> 保存文件路径（eg:Environment.getExternalStorageDirectory().getAbsolutePath() + "/index.htm"）<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>下载出错一般会返回HttpException，如果取消任务会抛出InterruptedIOException。</p></pre>*/
	public HttpSyncTask httpDownloadSync(String url, HttpParams params, HttpHeader headers, File saveFile, String charset, int timeToCache, OnProgressListener listener) {
		// Same steps as the async download except the task is returned unstarted. The log tag
		// reads httpDownload for both.
		HttpLog.log(TAG, "httpDownload # url = "+url);
		if (params!=null) {
			params.setCharset(charset);
			url+=(url.contains("?")?"&":"?")+params.getParamString();
		}
		headers=headers==null?new HttpHeader():headers;
		headers.addheader(commonHeader);
		HttpRequestBase request=new HttpGet(url);
		RequestExecutor exector=new FileRequestExecutor(request, headers, saveFile, false, timeToCache);
		exector.setCharset(charset);
		return startSyncTask(exector, listener);
	}
	
	/**同步下载
	 * <b>url</b> 下载文件的url地址<br>
	 * <b>saveFile</b> 保存文件路径（eg:Environment.getExternalStorageDirectory().getAbsolutePath() + "/index.htm"）<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>下载出错一般会返回HttpException，如果取消任务会抛出InterruptedIOException。</p></pre>*/
	public HttpSyncTask httpDownloadSync(String url, File saveFile, int timeToCache, OnProgressListener listener) {
		return httpDownloadSync(url, null, null, saveFile, charset, timeToCache, listener);
	}
	
	/**同步下载
	 * <b>url</b> 下载文件的url地址<br>
	 * <b>saveFile</b> 保存文件路径（eg:Environment.getExternalStorageDirectory().getAbsolutePath() + "/index.htm"）<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>下载出错一般会返回HttpException，如果取消任务会抛出InterruptedIOException。</p></pre>*/
	public HttpSyncTask httpDownloadSync(String url,File saveFile, OnProgressListener listener) {
		return httpDownloadSync(url, null, null, saveFile, charset, -1, listener);
	}
	
	/**异步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpGet(String url,int timeToCache, OnProgressListener listener) {
		// No params are given, so the url is sent exactly as passed, with no '?' added.
		return httpGet(url, null, null, charset, timeToCache, listener);
	}

	/**异步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>headers</b> 请求头<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpGet(String url,HttpHeader headers, int timeToCache, OnProgressListener listener) {
		return httpGet(url, null, headers, charset, timeToCache, listener);
	}
	
	/**异步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>headers</b> 请求头<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpGet(String url, HttpHeader headers, OnProgressListener listener) {
		return httpGet(url, null, headers, charset, -1, listener);
	}
	
	/**异步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>headers</b> 请求头<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpGet(String url, HttpHeader headers , String charset,int timeToCache, OnProgressListener listener) {
		// Takes headers and charset only; params are null, so no query string is appended.
		return httpGet(url, null, headers, charset, timeToCache, listener);
	}
	
	/**异步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>headers</b> 请求头<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpGet(String url, HttpHeader headers , String charset, OnProgressListener listener) {
		return httpGet(url, null, headers, charset, -1, listener);
	}
	
	/**异步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpGet(String url, HttpParams params, int timeToCache, OnProgressListener listener) {
		return httpGet(url, params, null, charset, timeToCache, listener);
	}

	
	/**异步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpGet(String url, HttpParams params, OnProgressListener listener) {
		// The charset defaults to the class-wide UTF-8, which is also used to encode params.
		return httpGet(url, params, null, charset, -1, listener);
	}
	
	/**异步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>headers</b> 请求头<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpGet(String url, HttpParams params, HttpHeader headers, int timeToCache, OnProgressListener listener) {
		return httpGet(url, params, headers, charset, timeToCache, listener);
	}

	/**异步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>headers</b> 请求头<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpGet(String url, HttpParams params, HttpHeader headers, OnProgressListener callBack) {
		return httpGet(url, params, headers, charset, -1, callBack);
	}
	
	/**异步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>headers</b> 请求头<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpGet(String url, HttpParams params, HttpHeader headers, String charset, int timeToCache, OnProgressListener callBack) {
		HttpLog.log(TAG, "httpGet # url = "+url);
		// Params go into the query string. Setting the charset first makes the encoding and the
		// executor use the same charset.
		if (params!=null) {
			params.setCharset(charset);
			url+=(url.contains("?")?"&":"?")+params.getParamString();
		}
		headers=headers==null?new HttpHeader():headers;
		headers.addheader(commonHeader);
		HttpRequestBase request=new HttpGet(url);
		RequestExecutor exector=new RequestExecutor(request,headers,timeToCache);
		exector.setCharset(charset);
		return startAsyncTask(exector, callBack);
	}
	
	/**异步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>headers</b> 请求头<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpGet(String url, HttpParams params, HttpHeader headers, String charset, OnProgressListener callBack) {
		return httpGet(url, params, headers, charset, -1, callBack);
	}
	
	/**异步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpGet(String url, HttpParams params, String charset,int timeToCache, OnProgressListener callBack) {
		return httpGet(url, params, null, charset,timeToCache, callBack);
	}
	
	/**异步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpGet(String url, HttpParams params, String charset, OnProgressListener callBack) {
		return httpGet(url, params, null, charset, -1, callBack);
	}
	
	/**异步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpGet(String url, String charset, int timeToCache, OnProgressListener callBack) {
		return httpGet(url, null, null, charset, timeToCache, callBack);
	}
	
	/**异步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpGet(String url, String charset, OnProgressListener callBack) {
		return httpGet(url, null, null, charset, -1, callBack);
	}
	
	/**同步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpGetSync(String url,int timeToCache, OnProgressListener listener) {
		// Sync counterpart of the matching httpGet; the task is returned unstarted.
		return httpGetSync(url, null, null, charset, timeToCache, listener);
	}

	/**同步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>headers</b> 请求头<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpGetSync(String url,HttpHeader headers, int timeToCache, OnProgressListener listener) {
		return httpGetSync(url, null, headers, charset, timeToCache, listener);
	}
	
	/**同步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>headers</b> 请求头<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpGetSync(String url, HttpHeader headers, OnProgressListener listener) {
		return httpGetSync(url, null, headers, charset, -1, listener);
	}
	
	/**同步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>headers</b> 请求头<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpGetSync(String url, HttpHeader headers , String charset,int timeToCache, OnProgressListener listener) {
		return httpGetSync(url, null, headers, charset, timeToCache, listener);
	}
	
	/**同步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>headers</b> 请求头<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpGetSync(String url, HttpHeader headers , String charset, OnProgressListener listener) {
		return httpGetSync(url, null, headers, charset, -1, listener);
	}
	
	/**同步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpGetSync(String url, HttpParams params, int timeToCache, OnProgressListener listener) {
		return httpGetSync(url, params, null, charset, timeToCache, listener);
	}

	/**同步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpGetSync(String url, HttpParams params, OnProgressListener listener) {
		return httpGetSync(url, params, null, charset, -1, listener);
	}
	
	/**同步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>headers</b> 请求头<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpGetSync(String url, HttpParams params, HttpHeader headers, int timeToCache, OnProgressListener listener) {
		return httpGetSync(url, params, headers, charset, timeToCache, listener);
	}

	/**同步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>headers</b> 请求头<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpGetSync(String url, HttpParams params, HttpHeader headers, OnProgressListener callBack) {
		return httpGetSync(url, params, headers, charset, -1, callBack);
	}
	
	/**同步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>headers</b> 请求头<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpGetSync(String url, HttpParams params, HttpHeader headers, String charset, int timeToCache, OnProgressListener callBack) {
		// Same build as httpGet except the returned task has not been started.
		HttpLog.log(TAG, "httpGetSync # url = "+url);
		if (params!=null) {
			params.setCharset(charset);
			url+=(url.contains("?")?"&":"?")+params.getParamString();
		}
		headers=headers==null?new HttpHeader():headers;
		headers.addheader(commonHeader);
		HttpRequestBase request=new HttpGet(url);
		RequestExecutor exector=new RequestExecutor(request,headers,timeToCache);
		exector.setCharset(charset);
		return startSyncTask(exector, callBack);
	}
	
	/**同步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>headers</b> 请求头<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpGetSync(String url, HttpParams params, HttpHeader headers, String charset, OnProgressListener callBack) {
		return httpGetSync(url, params, headers, charset, -1, callBack);
	}
	
	/**同步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpGetSync(String url, HttpParams params, String charset,int timeToCache, OnProgressListener callBack) {
		return httpGetSync(url, params, null, charset, timeToCache, callBack);
	}
	
	/**同步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpGetSync(String url, HttpParams params, String charset, OnProgressListener callBack) {
		return httpGetSync(url, params, null, charset, -1, callBack);
	}
	
	/**同步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpGetSync(String url, String charset, int timeToCache, OnProgressListener callBack) {
		return httpGetSync(url, null, null, charset, timeToCache, callBack);
	}
	
	/**同步GET方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpGetSync(String url, String charset, OnProgressListener callBack) {
		return httpGetSync(url, null, null, charset, -1, callBack);
	}
	
	/**异步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpPost(String url, int timeToCache, OnProgressListener listener) {
		// No params are given, so the POST carries no body, only headers.
		return httpPost(url, null, null, charset, timeToCache, listener);
	}
	
	/**异步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>headers</b> 请求头<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpPost(String url, HttpHeader headers, int timeToCache, OnProgressListener listener) {
		return httpPost(url, null, headers, charset, timeToCache, listener);
	}
	
	/**异步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>headers</b> 请求头<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpPost(String url, HttpHeader headers, OnProgressListener listener) {
		return httpPost(url, null, headers, charset, -1, listener);
	}
	
	/**异步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>headers</b> 请求头<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpPost(String url, HttpHeader headers , String charset,int timeToCache, OnProgressListener listener) {
		return httpPost(url, null, headers, charset, timeToCache, listener);
	}
	
	/**异步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>headers</b> 请求头<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpPost(String url, HttpHeader headers , String charset, OnProgressListener listener) {
		return httpPost(url, null, headers, charset, -1, listener);
	}
	
	/**异步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpPost(String url, HttpParams params, int timeToCache, OnProgressListener listener) {
		return httpPost(url, params, null, charset, timeToCache, listener);
	}

	/**异步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpPost(String url, HttpParams params, OnProgressListener listener) {
		// Params become a url-encoded form body in the class charset.
		return httpPost(url, params, null, charset, -1, listener);
	}
	
	/**异步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>headers</b> 请求头<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpPost(String url, HttpParams params, HttpHeader headers, int timeToCache, OnProgressListener listener) {
		return httpPost(url, params, headers, charset, timeToCache, listener);
	}

	/**异步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>headers</b> 请求头<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpPost(String url, HttpParams params, HttpHeader headers, OnProgressListener listener) {
		return httpPost(url, params, headers, charset, -1, listener);
	}
	
	/**异步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>headers</b> 请求头<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpPost(String url, HttpParams params, HttpHeader headers, String charset, int timeToCache, OnProgressListener callBack) {
		HttpLog.log(TAG, "httpPost # url = "+url);
		// The request is created first so the form entity can be attached to it.
		HttpRequestBase request=new HttpPost(url);
		// Without params the POST is sent with no entity. setCharset must come before
		// getEncodedFormEntity, which encodes with the charset stored on params. If that charset
		// is unsupported, the entity comes back null and the request has no body.
		if (params!=null) {
			params.setCharset(charset);
			((HttpPost)request).setEntity(params.getEncodedFormEntity());
		}
		// Headers are merged as in GET: the common header wins on duplicate keys, and the caller's
		// object keeps the merged entries.
		headers=headers==null?new HttpHeader():headers;
		headers.addheader(commonHeader);
		RequestExecutor exector=new RequestExecutor(request,headers,timeToCache);
		exector.setCharset(charset);
		return startAsyncTask(exector, callBack);
	}
	
	/**异步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>headers</b> 请求头<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpPost(String url, HttpParams params, HttpHeader headers, String charset, OnProgressListener callBack) {
		return httpPost(url, params, headers, charset, -1, callBack);
	}
	
	/**异步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpPost(String url, HttpParams params, String charset,int timeToCache, OnProgressListener callBack) {
		return httpPost(url, params, null, charset, timeToCache, callBack);
	}
	
	/**异步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpPost(String url, HttpParams params, String charset, OnProgressListener callBack) {
		return httpPost(url, params, null, charset, -1, callBack);
	}
	
	/**异步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpPost(String url, String charset, int timeToCache, OnProgressListener callBack) {
		// The charset goes only to the executor, since there are no params to encode.
		return httpPost(url, null, null, charset, timeToCache, callBack);
	}
	
	/**异步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpAsyncTask httpPost(String url, String charset, OnProgressListener callBack) {
		return httpPost(url, null, null, charset, -1, callBack);
	}

	/**同步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpPostSync(String url,int timeToCache, OnProgressListener listener) {
		return httpPostSync(url, null, null, charset, timeToCache, listener);
	}

	/**同步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>headers</b> 请求头<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpPostSync(String url, HttpHeader headers,int timeToCache, OnProgressListener listener) {
		return httpPostSync(url, null, headers, charset, timeToCache, listener);
	}
	
	/**同步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>headers</b> 请求头<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpPostSync(String url, HttpHeader headers, OnProgressListener listener) {
		return httpPostSync(url, null, headers, charset, -1, listener);
	}
	
	/**同步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>headers</b> 请求头<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpPostSync(String url, HttpHeader headers , String charset,int timeToCache, OnProgressListener listener) {
		return httpPostSync(url, null, headers, charset, timeToCache, listener);
	}
	
	/**同步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>headers</b> 请求头<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpPostSync(String url, HttpHeader headers , String charset, OnProgressListener listener) {
		return httpPostSync(url, null, headers, charset, -1, listener);
	}
	
	/**同步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpPostSync(String url, HttpParams params,int timeToCache, OnProgressListener listener) {
		return httpPostSync(url, params, null, charset, timeToCache, listener);
	}

	/**同步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpPostSync(String url, HttpParams params, OnProgressListener listener) {
		return httpPostSync(url, params, null, charset, -1, listener);
	}

	/**同步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>headers</b> 请求头<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpPostSync(String url, HttpParams params, HttpHeader headers,int timeToCache, OnProgressListener listener) {
		return httpPostSync(url, params, headers, charset, timeToCache, listener);
	}
	
	/**同步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>headers</b> 请求头<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpPostSync(String url, HttpParams params, HttpHeader headers, OnProgressListener listener) {
		return httpPostSync(url, params, headers, charset, -1, listener);
	}
	
	/**同步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>headers</b> 请求头<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpPostSync(String url, HttpParams params, HttpHeader headers, String charset,int timeToCache, OnProgressListener callBack) {
		// Same build as the async POST; only the returned task differs, and it is not started.
		HttpLog.log(TAG, "httpPostSync # url = "+url);
		HttpRequestBase request=new HttpPost(url);
		if (params!=null) {
			params.setCharset(charset);
			((HttpPost)request).setEntity(params.getEncodedFormEntity());
		}
		headers=headers==null?new HttpHeader():headers;
		headers.addheader(commonHeader);
		RequestExecutor exector=new RequestExecutor(request,headers,timeToCache);
		exector.setCharset(charset);
		return startSyncTask(exector, callBack);
	}
	
	/**同步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>headers</b> 请求头<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpPostSync(String url, HttpParams params, HttpHeader headers, String charset, OnProgressListener callBack) {
		return httpPostSync(url, params, headers, charset, -1, callBack);
	}
	
	/**同步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpPostSync(String url, HttpParams params, String charset,int timeToCache, OnProgressListener callBack) {
		return httpPostSync(url, params, null, charset, timeToCache, callBack);
	}
	
	/**同步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 请求的参数列表<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpPostSync(String url, HttpParams params, String charset, OnProgressListener callBack) {
		return httpPostSync(url, params, null, charset, -1, callBack);
	}
	
	/**同步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpPostSync(String url, String charset,int timeToCache, OnProgressListener callBack) {
		return httpPostSync(url, null, null, charset, timeToCache, callBack);
	}
	
	/**同步POST方式请求
	 * <b>url</b> 请求的url地址<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpPostSync(String url, String charset, OnProgressListener callBack) {
		return httpPostSync(url, null, null, charset, -1, callBack);
	}
	
	/**异步上传
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 上传所需要的参<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException，如果取消任务会抛出InterruptedIOException。</p></pre>*/
	public HttpAsyncTask httpUpload(String url, HttpParams params,int timeToCache, OnProgressListener listener) {
		// Async upload with the class charset; params become a multipart body.
		return httpUpload(url, params, null, charset, timeToCache, listener);
	}

	/**异步上传
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 上传所需要的参<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException，如果取消任务会抛出InterruptedIOException。</p></pre>*/
	public HttpAsyncTask httpUpload(String url, HttpParams params, OnProgressListener listener) {
		// A timeToCache of -1 is also handed to the upload entity.
		return httpUpload(url, params, null, charset, -1, listener);
	}
	
	/**异步上传
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 上传所需要的参<br>
	 * <b>headers</b> 请求头<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException，如果取消任务会抛出InterruptedIOException。</p></pre>*/
	public HttpAsyncTask httpUpload(String url, HttpParams params, HttpHeader headers,int timeToCache, OnProgressListener listener) {
		return httpUpload(url, params, headers, charset, timeToCache, listener);
	}
	
	/**异步上传
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 上传所需要的参<br>
	 * <b>headers</b> 请求头<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException，如果取消任务会抛出InterruptedIOException。</p></pre>*/
	public HttpAsyncTask httpUpload(String url, HttpParams params, HttpHeader headers, OnProgressListener listener) {
		return httpUpload(url, params, headers, charset, -1, listener);
	}
	
	/**异步上传
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 上传所需要的参<br>
	 * <b>headers</b> 请求头<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException，如果取消任务会抛出InterruptedIOException。</p></pre>*/
	public HttpAsyncTask httpUpload(String url, HttpParams params, HttpHeader headers, String charset,int timeToCache, OnProgressListener listener) {
		HttpLog.log(TAG, "httpUpload # url = "+url);
		// Parameters always go in a multipart body, never in the query string.
		HttpRequestBase request=new HttpPost(url);
		headers=headers==null?new HttpHeader():headers;
		headers.addheader(commonHeader);
		RequestExecutor exector=new RequestExecutor(request,headers,timeToCache);
		exector.setCharset(charset);
		// The task is built here instead of through startAsyncTask because the multipart entity
		// reports upload progress to task.uploadListener. The entity must also be attached before the
		// task is submitted.
		HttpAsyncTask task=new HttpAsyncTask(exector);
		task.setOnProgressListener(listener);
		// With params null, the POST goes out with no body. task.uploadListener is passed as the progress
		// target; when it is non-null, getMultipartEntity builds an UploadEntity that also
		// receives timeToCache.
		if (params!=null) {
			params.setCharset(charset);
			((HttpPost) request).setEntity(params.getMultipartEntity(timeToCache, task.uploadListener));
		}
		// Submission comes last, after the entity is in place, so the request never starts without
		// its body.
		task.executeOnExecutor(executor);
		return task;
	}
	
	/**异步上传
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 上传所需要的参<br>
	 * <b>headers</b> 请求头<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException，如果取消任务会抛出InterruptedIOException。</p></pre>*/
	public HttpAsyncTask httpUpload(String url, HttpParams params, HttpHeader headers, String charset, OnProgressListener listener) {
		return httpUpload(url, params, headers, charset, -1, listener);
	}
	
	/**异步上传
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 上传所需要的参<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpAsyncTask Http异步任务执行者<br>
	 * <p>请求出错一般会返回HttpException，如果取消任务会抛出InterruptedIOException。</p></pre>*/
	public HttpAsyncTask httpUpload(String url, HttpParams params, String charset, OnProgressListener listener) {
		return httpUpload(url, params, null, charset, -1, listener);
	}

	/**同步上传
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 上传所需要的参<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpUploadSync(String url, HttpParams params,int timeToCache, OnProgressListener listener) {
		// Sync upload with the class charset; nothing is sent until the returned task is run.
		return httpUploadSync(url, params, null, charset, timeToCache, listener);
	}

	/**同步上传
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 上传所需要的参<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpUploadSync(String url, HttpParams params, OnProgressListener listener) {
		return httpUploadSync(url, params, null, charset, -1, listener);
	}
	
	/**同步上传
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 上传所需要的参<br>
	 * <b>headers</b> 请求头<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpUploadSync(String url, HttpParams params, HttpHeader headers,int timeToCache, OnProgressListener listener) {
		return httpUploadSync(url, params, headers, charset, timeToCache, listener);
	}
	
	/**同步上传
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 上传所需要的参<br>
	 * <b>headers</b> 请求头<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpUploadSync(String url, HttpParams params, HttpHeader headers, OnProgressListener listener) {
		return httpUploadSync(url, params, headers, charset, -1, listener);
	}
	
	/**同步上传
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 上传所需要的参<br>
	 * <b>headers</b> 请求头<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>缓存时间</b> 后台开启异步任务执行，在断网情况下,在给定时间内连接网络成功就是否继续执行任务<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpUploadSync(String url, HttpParams params, HttpHeader headers, String charset,int timeToCache, OnProgressListener listener) {
		HttpLog.log(TAG, "httpUploadSync # url = "+url);
		HttpRequestBase request=new HttpPost(url);
		headers=headers==null?new HttpHeader():headers;
		headers.addheader(commonHeader);
		RequestExecutor exector=new RequestExecutor(request,headers,timeToCache);
		exector.setCharset(charset);
		// Created before the entity, because the entity reports upload progress to
		// task.uploadListener.
		HttpSyncTask task=new HttpSyncTask(exector);
		task.setOnProgressListener(listener);
		if (params!=null) {
			params.setCharset(charset);
			((HttpPost) request).setEntity(params.getMultipartEntity(timeToCache, task.uploadListener));
		}
		// The returned task is unstarted, and the multipart body is already attached.
		return task;
	}
	
	/**同步上传
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 上传所需要的参<br>
	 * <b>headers</b> 请求头<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpUploadSync(String url, HttpParams params, HttpHeader headers, String charset, OnProgressListener listener) {
		return httpUploadSync(url, params, headers, charset, -1, listener);
	}
	
	/**同步上传
	 * <b>url</b> 请求的url地址<br>
	 * <b>参数列表</b> 上传所需要的参<br>
	 * <b>应答编码</b> 响应字符编码<br>
	 * <b>onProgressListener</b> 下载进度监听器<br>
	 * @return HttpSyncTask Http同步任务执行者<br>
	 * <p>请求出错一般会返回HttpException。</p></pre>*/
	public HttpSyncTask httpUploadSync(String url, HttpParams params, String charset, OnProgressListener listener) {
		return httpUploadSync(url, params, null, charset, -1, listener);
	}
	
	/**给httpHandler配置公共头*/
	public void setHeader(HttpHeader header){
		// Replaces instead of merging, so entries of the previous common header are dropped for
		// later requests. Null is accepted: request builders then add no common entries, but
		// getHeader returns null.
		commonHeader=header;
	}
}

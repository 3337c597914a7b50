/*
 * Gathers request parameters by name as content bodies and renders them as a URL query string, a
 * url-encoded form entity, or a multipart entity for upload. The put overloads wrap numbers and
 * booleans in string bodies and files in file bodies, and putting an existing key replaces its
 * value. Output order follows the concurrent map's iteration, not insertion order.
 */
package com.belvebex.library.http;

import com.belvebex.library.http.client.ProgressListener;
import com.belvebex.library.http.mime.MultipartEntity;
import com.belvebex.library.http.mime.UploadEntity;
import com.belvebex.library.http.mime.content.ContentBody;
import com.belvebex.library.http.mime.content.FileBody;
import com.belvebex.library.http.mime.content.StringBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * http访问的参数
 */
public final class HttpParams {
	private static final String TAG = HttpParams.class.getSimpleName();
	/**
	 * A ConcurrentHashMap accepts no null keys, so put with a null key throws
	 * NullPointerException.
	 */
	private ConcurrentHashMap<String,ContentBody> params;
	/**
	 * Only getEncodedFormEntity and getParamString read this; HttpHandler sets it before building
	 * either one.
	 */
	private String charset="UTF-8";
	
	public HttpParams() {
		params=new ConcurrentHashMap<String, ContentBody>();
	}
	
	/**
	 * Entries go through put(String, String), so null values are left out.
	 */
	public HttpParams(Map<String, String> params) {
		this();
		for(Map.Entry<String, String> p : params.entrySet()){
			put(p.getKey(), p.getValue());
		}
	}
	
	/**获得参数列表*/
	private List<BasicNameValuePair> getPairList(){
		List<BasicNameValuePair> pairs=new LinkedList<BasicNameValuePair>();
		for(Map.Entry<String, ContentBody> param : params.entrySet()){
			// Each body's getContent becomes the pair's value for both the query string and the
			// form entity.
			pairs.add(new BasicNameValuePair(param.getKey(), param.getValue().getContent()));
		}
		HttpLog.log(TAG, "getPairList # "+toString());
		return pairs;
	}
	
	protected final void setCharset(String charset) {
		this.charset=charset;
	}
	
	/**得到指定value；没有该参数时为null*/
	public final String get(String key){
		ContentBody value=params.get(key);
		return value==null?null:value.getContent();
	}
	
	/**<h2>普通的form method=post请求时使用以下方法</h2>
	 * <br>httpclient构造postEntity用*/
	public final HttpEntity getEncodedFormEntity() {
		HttpEntity rev=null;
		try {
			// If the charset is unsupported, the stack trace is printed and null is returned.
			rev=new UrlEncodedFormEntity(getPairList(), charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return rev;
	}
	
	/**<h2>普通的form method=multipart请求时使用以下方法</h2>
	 * <br>httpclient构造postEntity用*/
	public final HttpEntity getMultipartEntity(){
		return getMultipartEntity(-1, null);
	}
	
	/**<h2>普通的form method=multipart请求时使用以下方法</h2>
	 * <br>httpclient构造postEntity用
	 * <br><b>listener</b>不为null时生成带上传进度的实体*/
	public final HttpEntity getMultipartEntity(int timeToCache, ProgressListener listener){
		MultipartEntity rev;
		// With a listener, an UploadEntity carries timeToCache and the listener; without one,
		// timeToCache is not used.
		if (listener!=null) {
			rev=new UploadEntity(timeToCache, listener);
		}else {
			rev=new MultipartEntity();
		}
		for(Map.Entry<String, ContentBody> param : params.entrySet()){
			rev.addPart(param.getKey(), param.getValue());
		}
		HttpLog.log(TAG, "getMultipartEntity # "+toString());
		return rev;
	}
	
	/**<h2>将参数列表封装成字符串</h2>
	 * <br>直连URL中使用*/
	public final String getParamString(){
		// Pairs are form-encoded and joined with '&'. For example, k=v and n=1 give "k=v&n=1" in
		// some order, and no params give an empty string.
		return URLEncodedUtils.format(getPairList(), charset);
	}
	
	public final void put(String key, double value){
		try {
			this.params.put(key, new StringBody(String.valueOf(value)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public final void put(String key, float value){
		try {
			this.params.put(key, new StringBody(String.valueOf(value)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public final void put(String key, int value){
		try {
			params.put(key, new StringBody(String.valueOf(value)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public final void put(String key, long value){
		try {
			params.put(key, new StringBody(String.valueOf(value)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public final void put(String key, ContentBody value){
		if (value!=null) {
			params.put(key, value);				
		}
	}
	
	public final void put(String key, File value){
		// Only an existing non-directory file is stored; otherwise any earlier value for the key
		// stays.
		if (value != null && !value.isDirectory() && value.exists()) {
			params.put(key, new FileBody(value));				
		}
	}
	
	public final void put(String key, String value){
		try {
			// A null value stores nothing and leaves any earlier entry in place.
			if (value!=null) {
				params.put(key, new StringBody(value));				
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public final void put(String key, boolean value){
		try {
			params.put(key, new StringBody(String.valueOf(value)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**移除指定值*/
	public final void remove(String key){
		params.remove(key);
	}
	
	@Override
	public final String toString(){
		// Builds a key=value list joined by '&' from each body's toString, which is used here for
		// the log lines.
		StringBuilder result = new StringBuilder();  
        for (Map.Entry<String, ContentBody> entry : params.entrySet()) {  
            if (result.length() > 0)  
                result.append("&");  
  
            result.append(entry.getKey());  
            result.append("=");  
            result.append(entry.getValue().toString());  
        }  
        return result.toString();
	}
}

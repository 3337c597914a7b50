/*
 * Posting calls for Tencent Weibo. Each method fills an HttpParams with the post fields, skips
 * empty optional ones, and sends it through the inherited httpRequest, which adds the
 * authentication fields. The what value and listener are passed through unchanged to tag and
 * report on the request. Text posts and multi-media posts go as POST, while picture posts go as an
 * upload with the image file attached.
 */
package com.belvebex.library.social.tencent.weibo.api;

import android.text.TextUtils;

import com.belvebex.library.core.OnProgressListener;
import com.belvebex.library.http.HttpParams;
import com.belvebex.library.social.tencent.weibo.TWeiboAccessToken;

import java.io.File;

public final class TWeiboSharedAPI extends TWeiboAPI {
	
	public TWeiboSharedAPI(TWeiboAccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * 发布一条微博
	 * 
	 * @param  longitude  经度，可选参数
	 * @param  latitude   纬度，可选参数
	 * @param  syncflag   微博同步到空间分享标记
	 * @param  compatibleflag  容错标志
	 */
	public void add(String content, String longitude, String latitude, int syncflag, int compatibleflag,
			int what, OnProgressListener onProgressListener) {
		HttpParams httpParams = new HttpParams();
		// Every post built here sets scope to all before its own fields.
		httpParams.put("scope", "all");
		httpParams.put("content", content);
		// Coordinates are sent only when non-empty. TextUtils.isEmpty treats null and "" alike, so
		// either one omits the field.
		if(!TextUtils.isEmpty(longitude))
			httpParams.put("longitude", longitude);
		if(!TextUtils.isEmpty(latitude))
			httpParams.put("latitude", latitude);
		// Both flags are always sent as given, with no range check.
		httpParams.put("syncflag", syncflag);
		httpParams.put("compatibleflag", compatibleflag);
		
		httpRequest(API_SERVER + "/t/add", httpParams, POST, what, onProgressListener);
	}
	
	public void addPic(String content, String pic, String longitude, String latitude, int syncflag, int compatibleflag,
			int what, OnProgressListener onProgressListener) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("scope", "all");
		// Null or empty content is replaced by a fixed default caption, so a picture can be posted
		// with no text.
		httpParams.put("content", TextUtils.isEmpty(content) ? "#分享图片#" : content);
		// pic is a file path. A null path throws from the File constructor before any request is
		// made.
		httpParams.put("pic", new File(pic));
		if(!TextUtils.isEmpty(longitude))
			httpParams.put("longitude", longitude);
		if(!TextUtils.isEmpty(latitude))
			httpParams.put("latitude", latitude);
		httpParams.put("syncflag", syncflag);
		httpParams.put("compatibleflag", compatibleflag);
		
		// UPLOAD routes this through httpUpload, whose upload progress reaches
		// onProgressListener.onUploadProgress.
		httpRequest(API_SERVER + "/t/add_pic", httpParams, UPLOAD, what, onProgressListener);
	}
	
	public void addMulti(String content, String pic_url, String video_url, String music_url, String music_title,
			String music_author, int what, OnProgressListener onProgressListener) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("scope", "all");
		httpParams.put("content", content);
        // Each media URL and music field is included only when non-empty, so callers pass null for
        // the parts they do not share.
        if (!TextUtils.isEmpty(pic_url)) {
        	httpParams.put("pic_url", pic_url);
        }
        if (!TextUtils.isEmpty(video_url)) {
        	httpParams.put("video_url", video_url);
        }
        if (!TextUtils.isEmpty(music_url)) {
        	httpParams.put("music_url", music_url);
        }
        if (!TextUtils.isEmpty(music_title)) {
        	httpParams.put("music_title", music_title);
        }
        if (!TextUtils.isEmpty(music_author)) {
        	httpParams.put("music_author", music_author);
        }
        // These five fields are fixed values, sent as strings on every multi post.
        httpParams.put("pageflag", "0");
        httpParams.put("type", "0");
        httpParams.put("reqnum", "30");
        httpParams.put("pagetime", "0");
        httpParams.put("contenttype", "0");
        
        httpRequest(API_SERVER + "/t/add_multi", httpParams, POST, what, onProgressListener);
	}
}

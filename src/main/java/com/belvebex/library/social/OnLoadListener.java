package com.belvebex.library.social;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * 加载监听
 * 
 * 
 */
public interface OnLoadListener {

  /**
   * 开始加载
   * 
   * @param view
   * @param url
   * @param favicon
   */
  public void onStart(WebView view, String url, Bitmap favicon);

  /**
   * 加载结束
   * 
   * @param view
   * @param url
   */
  public void onFinish(WebView view, String url);
}

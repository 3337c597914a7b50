/*
 * Shows the page named by the "url" extra in a WebView under the "title" extra, with a progress
 * indicator until the page finishes loading.
 */
package com.drarenix.park.basis;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarenix.park.R;

/**
 * 内置浏览器：extras "title" and "url"
 */
public class WebViewActivity extends BasisActivity {

	private WebView mWebView;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_webview);
		showLeftBack();
		mWebView = (WebView) findViewById(R.id.webview);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setTitle(getIntent().getStringExtra("title"));
		showProgress();
		// Setting a WebViewClient keeps followed links inside this WebView, and its onPageFinished
		// hides the progress shown above.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgress();
				super.onPageFinished(view, url);
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}
}

/*
 * Fetches one news item by the id passed in the "newsId" extra and renders its HTML content in a
 * WebView. A progress indicator starts with the request. It is dismissed when the page finishes
 * loading, or when the request fails or errors. With no extras at all, the screen closes at once.
 */
package com.drarenix.park.news;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.bean.NewsInfoBean;

/**
 * 资讯详情
 */
public class NewsDetailsActivity extends BasisActivity {

	private WebView mWebView;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_news_details);
		setTitle(R.string.information_details);
		showLeftBack();

		mWebView = (WebView) findViewById(R.id.webview);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
		} else {
			String newsId = bundle.getString("newsId");

			showProgress();
			HttpParams httpParams = new HttpParams();
			httpParams.put("id", newsId);
			httpPost("http://park-api.example:80/api.php/client/get_new_info", httpParams, NewsInfoBean.class);
		}
	}

	@Override
	public boolean httpStart(int what) {
		return true;
	}

	@Override
	public boolean httpStop(int what) {
		return true;
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		NewsInfoBean bean = (NewsInfoBean) obj;
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		// The client is set before loadDataWithBaseURL, so onPageFinished fires for this load.
		// That callback reveals the view and clears the progress indicator.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				mWebView.setVisibility(View.VISIBLE);
				dismissProgress();
				super.onPageFinished(view, url);
			}
		});
		// The content is loaded as an HTML string with no base URL, so relative links or image
		// paths inside it have nothing to resolve against.
		mWebView.loadDataWithBaseURL(null, bean.getContent(), "text/html", "UTF-8", null);
	}

	@Override
	public void httpFailure(int what, Object obj) {
		dismissProgress();
		super.httpFailure(what, obj);
	}

	@Override
	public void httpError(int what, Throwable e) {
		dismissProgress();
		super.httpError(what, e);
	}

}

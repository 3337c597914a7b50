/*
 * Shows a paged news list in a pull-to-refresh list view and opens the details screen for a tapped
 * item. The list view asks for each page through ptrHttpList, which posts a request for 20 items.
 * The HTTP callbacks are handed back to the list view, which then passes the parsed page to
 * ptrHttpResult. The first page replaces the shared NewsListBean and adapter, and later pages are
 * appended to that same bean.
 */
package com.drarenix.park.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belvebex.library.basis.widget.RefreshListView;
import com.belvebex.library.http.HttpAsyncTask;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.bean.NewsListBean;

/**
 * 资讯列表
 */
public class NewsListActivity extends BasisActivity implements RefreshListView.OnPtrHttpListener, AdapterView.OnItemClickListener {

	private RefreshListView mListView;
	private NewsListBean mNewsListBean;
	private NewsListAdapter mAdapter;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_news_list);
		setTitle(R.string.information);
		showLeftBack();

		mListView = (RefreshListView) findViewById(R.id.listview);
		mListView.setOnPtrHttpListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mListView.refresh();
	}

	@Override
	public HttpAsyncTask ptrHttpList(int page) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("page_size", "20");
		httpParams.put("p", page);
		return httpPost("http://park-api.example:80/api.php/client/get_new_list", httpParams, NewsListBean.class);
	}

	@Override
	public boolean httpStart(int what) {
		return mListView.httpStart();
	}

	@Override
	public boolean httpStop(int what) {
		return mListView.httpStop();
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		mListView.httpSuccess(obj);
	}

	@Override
	public void httpFailure(int what, Object obj) {
		super.httpFailure(what, obj);
		mListView.httpFailure();
	}

	@Override
	public void ptrHttpResult(Object obj, int page) {
		NewsListBean bean = (NewsListBean) obj;
		// A null bean or the list's initial page means a fresh load such as a refresh. Any other
		// page appends its items and takes the server's latest page total, which the adapter's
		// hasMore reads.
		if (mNewsListBean == null || page == mListView.getInitPage()) {
			mNewsListBean = bean;
			mAdapter = new NewsListAdapter(this, mNewsListBean);
			mListView.setListAdapter(mAdapter);
		} else {
			mNewsListBean.getList().addAll(bean.getList());
			mNewsListBean.setAllPage(bean.getAllPage());
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of adapter positions. Position 1 opens item 0, while
		// position 0 or any position past the last item does nothing.
		int pos = position - 1;
		if (0 <= pos && pos < mAdapter.getCount()) {
			Intent intent = new Intent(this, NewsDetailsActivity.class);
			intent.putExtra("newsId", mAdapter.getItem(pos).getId());
			startActivity(intent);
		}
	}

}

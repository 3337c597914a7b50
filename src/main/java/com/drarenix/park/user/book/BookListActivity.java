/*
 * Shows the user's timed parking bookings as a paged, pull-to-refresh list. ptrHttpList() builds
 * each page request from the user id, the current longitude and latitude, and the page number,
 * tagged HTTP_LIST. The httpStart, httpStop, httpSuccess and httpFailure callbacks send HTTP_LIST
 * events to the list view. ptrHttpResult() merges the pages into one AreaListBean, which the
 * adapter shares. The adapter's row buttons call guide() and cancelBook(). A successful cancel
 * refreshes the list and sets RESULT_OK.
 */
package com.drarenix.park.user.book;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.belvebex.library.basis.widget.RefreshListView;
import com.belvebex.library.http.HttpAsyncTask;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.AreaItemBean;
import com.drarenix.park.bean.AreaListBean;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.gadget.LocationUtils;
import com.drarenix.park.guide.GuideActivity;

/**
 * 定时预定列表
 */
public class BookListActivity extends BasisActivity implements RefreshListView.OnPtrHttpListener {

	/** 刷新列表 */
	private static final int HTTP_LIST = 1;
	/** 取消预约 */
	private static final int HTTP_CANCEL = 2;

	private RefreshListView mListView;
	private BookListAdapter mAdapter;
	/**
	 * This is the same object the adapter reads, so appending to its list updates the adapter once
	 * notifyDataSetChanged() is called.
	 */
	private AreaListBean mAreaListBean;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_book_list);
		setTitle(R.string.timing_booking_situation);
		showLeftBack();
		mListView = (RefreshListView) findViewById(R.id.listview);
		mListView.setOnPtrHttpListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The first page is loaded through the list view's refresh, not by a direct request.
		mListView.refresh();
	}

	@Override
	public HttpAsyncTask ptrHttpList(int page) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("user_id", BasisApp.mLoginBean.getId());

		LocationUtils locationUtils = LocationUtils.getInstance(this);
		// local_x carries the longitude and local_y the latitude.
		httpParams.put("local_x", locationUtils.getLongitude());
		httpParams.put("local_y", locationUtils.getLatitude());

		httpParams.put("p", page);
		return httpPost("http://www.parking.example:80/api.php/parking/get_book_list", httpParams,
				AreaListBean.class, HTTP_LIST);
	}

	/**
	 * 导航到车位
	 */
	public void guide(int position) {
		Intent intent = new Intent(this, GuideActivity.class);
		AreaItemBean itemBean = mAdapter.getItem(position);
		intent.putExtra("guideId", itemBean.getId());
		intent.putExtra("longitude", itemBean.getLocalX());
		intent.putExtra("latitude", itemBean.getLocalY());
		// This activity has no onActivityResult override, so request code 3 goes to the base
		// class.
		startActivityForResult(intent, 3);
	}

	/**
	 * 取消预订
	 */
	public void cancelBook(int position) {
		AreaItemBean itemBean = mAdapter.getItem(position);
		HttpParams httpParams = new HttpParams();
		httpParams.put("user_id", BasisApp.mLoginBean.getId());
		// Cancelling uses the booking id, not the item id that guide() passes on.
		httpParams.put("book_id", itemBean.getBookId());
		httpPost("http://www.parking.example:80/api.php/parking/do_cancel_book", httpParams, HTTP_CANCEL);
	}

	@Override
	public boolean httpStart(int what) {
		switch (what) {
		case HTTP_LIST:
			// Only list requests are reported to the list view. HTTP_CANCEL and any other code
			// return false.
			return mListView.httpStart();
		}
		return false;
	}

	@Override
	public boolean httpStop(int what) {
		switch (what) {
		case HTTP_LIST:
			return mListView.httpStop();
		}
		return false;
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		switch (what) {
		case HTTP_LIST:
			mListView.httpSuccess(obj);
			break;
		case HTTP_CANCEL:
			BasisBean basisBean = (BasisBean) obj;
			Toast.makeText(this, basisBean.getStatusInfo(), Toast.LENGTH_SHORT).show();
			mListView.refresh();
			// RESULT_OK tells the caller that bookings changed, but this screen stays open.
			setResult(RESULT_OK);
			break;
		}
	}

	@Override
	public void httpFailure(int what, Object obj) {
		// The base class handles every failure first. After that, only a list failure also resets
		// the list view.
		super.httpFailure(what, obj);
		switch (what) {
		case HTTP_LIST:
			mListView.httpFailure();
			break;
		}
	}

	@Override
	public void ptrHttpResult(Object result, int page) {
		AreaListBean areaListBean = (AreaListBean) result;
		// A reply for the initial page, or any reply when there is no data yet, replaces the data
		// and builds a new adapter. Later pages append to the list and update the page total. For
		// example, two pages of 10 items give 20 rows.
		if (mAreaListBean != null && page != mListView.getInitPage()) {
			mAreaListBean.getList().addAll(areaListBean.getList());
			mAreaListBean.setAllPage(areaListBean.getAllPage());
			mAdapter.notifyDataSetChanged();
		} else {
			mAreaListBean = areaListBean;
			mAdapter = new BookListAdapter(this, mAreaListBean);
			mListView.setListAdapter(mAdapter);
		}
	}
}

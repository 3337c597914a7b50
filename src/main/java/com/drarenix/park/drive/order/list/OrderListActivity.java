/*
 * Lists the customer's bookings and their drivers in a pull-to-refresh list that loads one page
 * per refresh. Each refresh calls ptrHttpList: with no token it asks the server for a code and
 * shows CodeDialog, and driveLogin posts that code, saves the returned token and refreshes again.
 * With a token it posts the drivers-info request, and the parsed DriverOrderListBean becomes a new
 * OrderListAdapter in ptrHttpResult. The empty tip view is set as the list's empty view after
 * results and failures, and tapping it reloads.
 */
package com.drarenix.park.drive.order.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvebex.library.basis.widget.RefreshListView;
import com.belvebex.library.http.HttpAsyncTask;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.DriveLoginBean;
import com.drarenix.park.bean.DriverOrderListBean;
import com.drarenix.park.drive.CodeDialog;

/**
 * 订单列表
 */
public class OrderListActivity extends BasisActivity implements RefreshListView.OnPtrHttpListener, View.OnClickListener {

	private RefreshListView mListView;
	private View mLLTip;

	private OrderListAdapter mAdapter;
	private DriverOrderListBean mDriverOrderListBean;

	/**
	 * Request codes that httpPost returns as what in httpSuccess.
	 */
	private final static int HTTP_CODE = 1;
	private final static int HTTP_LOGIN = 2;
	private final static int HTTP_LIST = 3;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_driver_order_list);
		setTitle(R.string.driver_order);
		showLeftBack();

		mLLTip = findViewById(R.id.ll_tip);
		mLLTip.setOnClickListener(this);

		mListView = (RefreshListView) findViewById(R.id.listview);
		mListView.setOnPtrHttpListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mListView.refresh();
	}

	/**
	 * Only the empty tip registers this listener, so tapping it retries the load.
	 */
	@Override
	public void onClick(View v) {
		mListView.refresh();
	}

	/**
	 * Asks the server for a code for the app account's mobile number; success opens CodeDialog.
	 */
	private void askCode() {

		HttpParams httpParams = new HttpParams();
		httpParams.put("udid", BasisApp.IMEI);// 手机识别码
		httpParams.put("type", "1");
		httpParams.put("phone", BasisApp.mLoginBean.getMobile());
		httpPost("http://api.example:80/api.php/Daijia/customer_loginpre", httpParams, HTTP_CODE);
	}

	/**
	 * Sends the same fields as askCode plus the code as passwd; success stores the token.
	 */
	public void driveLogin(String code) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("udid", BasisApp.IMEI);// 手机识别码
		httpParams.put("type", "1");
		httpParams.put("phone", BasisApp.mLoginBean.getMobile());
		httpParams.put("passwd", code);
		httpPost("http://api.example:80/api.php/Daijia/customer_login", httpParams, DriveLoginBean.class, HTTP_LOGIN);
	}

	/**
	 * With no token it sends the code request and completes the refresh at once, returning null
	 * because no list task runs. With a token it returns the task from httpPost.
	 */
	@Override
	public HttpAsyncTask ptrHttpList(int page) {

		HttpAsyncTask task = null;
		if (BasisApp.mLoginBean.getToken() == null) { // 未车主登录
			askCode();

			mListView.onRefreshComplete();

		} else { // 已车主登录
			HttpParams httpParams = new HttpParams();
			httpParams.put("token", BasisApp.mLoginBean.getToken());
			// 0 on the first load, then the last response's count plus one, for example 2 gives 3.
			httpParams.put("pollingCount", mDriverOrderListBean == null ? 0 : (mDriverOrderListBean.getPoolingCount() + 1)); // 当前轮询次数
			httpParams.put("gpsType", "baidu");
			task = httpPost("http://api.example:80/api.php/Daijia/customer_drivers_info", httpParams,
					DriverOrderListBean.class, HTTP_LIST);
		}

		return task;
	}

	@Override
	public void httpSuccess(int what, Object result) {
		switch (what) {
		case HTTP_CODE:
			new CodeDialog(this).show();
			break;

		// The saved token makes the next refresh take the logged-in branch of ptrHttpList.
		case HTTP_LOGIN:
			DriveLoginBean loginBean = (DriveLoginBean) result;
			BasisApp.mLoginBean.setToken(loginBean.getToken());
			BasisApp.mLoginBean.save(this);
			mListView.refresh();
			break;

		case HTTP_LIST:
			mListView.httpSuccess(result);
			mListView.setEmptyView(mLLTip);
			break;
		}

	}
	
	/**
	 * After a failure the tip becomes the empty view, so an empty list can be tapped to retry;
	 * httpError only ends the refresh.
	 */
	@Override
	public void httpFailure(int what, Object result) {
		super.httpFailure(what, result);
		mListView.httpFailure();
		mListView.setEmptyView(mLLTip);
	}

	@Override
	public void httpError(int what, Throwable e) {
		super.httpError(what, e);
		mListView.httpFailure();
	}

	/**
	 * A new adapter is built for each result; page is not used because the adapter's hasMore
	 * always returns false.
	 */
	@Override
	public void ptrHttpResult(Object result, int page) {

		mDriverOrderListBean = (DriverOrderListBean) result;
		mAdapter = new OrderListAdapter(this, mDriverOrderListBean);
		mListView.setListAdapter(mAdapter);
	}

	/**
	 * Request code 1 and RESULT_OK come from MapActivity after a booking was cancelled, so the
	 * list is reloaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK)
			mListView.refresh();

		super.onActivityResult(requestCode, resultCode, data);
	}
}

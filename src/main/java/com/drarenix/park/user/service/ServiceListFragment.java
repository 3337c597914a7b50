/*
 * Shows one page of nearby car service stores of a given type and loads it lazily. The owner sets
 * the type with setType before the fragment is shown, and setUserVisibleHint and initData together
 * decide when the first refresh runs, so only a page the user actually sees hits the network. The
 * RefreshListView calls ptrHttpList for each page, the http callbacks pass progress back to it,
 * and ptrHttpResult either replaces the adapter or appends rows. Returning from the store list or
 * from a details screen with RESULT_OK reloads the list.
 */
package com.drarenix.park.user.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belvebex.library.basis.widget.RefreshListView;
import com.belvebex.library.http.HttpAsyncTask;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.BasisFragment;
import com.drarenix.park.bean.CarServiceListBean;
import com.drarenix.park.gadget.LocationUtils;
import com.drarenix.park.service.CarServiceListActivity;
import com.drarenix.park.service.ServiceListAdapter;
import com.drarenix.park.service.details.CarServiceDetailsActivity;

public class ServiceListFragment extends BasisFragment implements View.OnClickListener,
		RefreshListView.OnPtrHttpListener, AdapterView.OnItemClickListener {

	/**
	 * These values go to the server as store_type and are not pager indices: rescue is 3 while its
	 * page is index 1.
	 */
	public static final int TYPE_MAINTAIN = 1;// 维修
	public static final int TYPE_RESCUE = 3;// 救援
	public static final int TYPE_WASH = 2;// 洗车

	private int mType = TYPE_MAINTAIN;

	private RefreshListView mListView;
	private ServiceListAdapter mAdapter;
	private CarServiceListBean mCarServiceListBean;
	/**
	 * isInit means the views exist but the first load is still pending, and isVisiable mirrors the
	 * latest visibility hint. Whichever of initData or setUserVisibleHint sees both true triggers
	 * the refresh and clears isInit, so the refresh runs only once.
	 */
	private boolean isInit = false;// viewpage初始化是否完成
	private boolean isVisiable = false; // 碎片是否可见(即用户是否是当前界面)

	public void setType(int type) {
		this.mType = type;
	}

	public void initViews() {
		setContentView(R.layout.fragment_service_list);

		mListView = (RefreshListView) findViewById(R.id.listview);
		mListView.setOnPtrHttpListener(this);
		mListView.setOnItemClickListener(this);

		findViewById(R.id.ll_store).setOnClickListener(this);// 查看门店列表
	}

	public void initData(Bundle savedInstanceState) {
		isInit = true;
		if (isVisiable) {
			mListView.refresh();
			isInit = false;
		}
	}

	/**
	 * This can arrive before initData, while mListView is still null; isInit is false then, so the
	 * refresh waits for initData.
	 */
	public void setUserVisibleHint(boolean isVisibleToUser) {
		isVisiable = isVisibleToUser;
		// 在加载fragment的时候,如果该fragment在设置setUserVisibleHint的时候,initdata方法没执行,那么延迟处理数据
		if (isInit && isVisiable) {
			mListView.refresh();
			isInit = false;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), CarServiceListActivity.class);
		intent.putExtra("type", mType);
		startActivityForResult(intent, 1);
	}

	@Override
	public HttpAsyncTask ptrHttpList(int page) {
		HttpParams httpParams = new HttpParams();
		LocationUtils location = LocationUtils.getInstance(getActivity());

		httpParams.put("user_id", BasisApp.mLoginBean.getId());
		httpParams.put("store_type", mType);
		httpParams.put("local_x", location.getLongitude());
		httpParams.put("local_y", location.getLatitude());
		httpParams.put("pos_name", location.getAddress());

		// Pages hold 20 rows, and page is the number handed in by the list view.
		httpParams.put("page_size", 20);
		httpParams.put("p", page);

		return httpPost("http://www.park-api.example:80/api.php/store/get_often_list", httpParams,
				CarServiceListBean.class);
	}

	public boolean httpStart(int what) {
		return mListView.httpStart();
	}

	public boolean httpStop(int what) {
		return mListView.httpStop();
	}

	public void httpSuccess(int what, Object obj) {
		mListView.httpSuccess(obj);
	}

	public void httpFailure(int what, Object obj) {
		super.httpFailure(what, obj);
		mListView.httpFailure();
	}

	public void ptrHttpResult(Object obj, int page) {
		CarServiceListBean bean = (CarServiceListBean) obj;
		// The first result, or a reload of the initial page, replaces both data and adapter. Later
		// pages append instead: for example, 20 rows followed by 5 more gives 25, and the page
		// total is taken from the newest response.
		if (mCarServiceListBean == null || page == mListView.getInitPage()) {
			mCarServiceListBean = bean;
			mAdapter = new ServiceListAdapter(getActivity(), mCarServiceListBean);
			mListView.setListAdapter(mAdapter);

		} else {
			mCarServiceListBean.getList().addAll(bean.getList());
			mCarServiceListBean.setAllPage(bean.getAllPage());
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// List positions run one ahead of adapter indices, so position 1 opens item 0; taps
		// outside the item range are ignored.
		int pos = position - 1;
		if (pos >= 0 && pos < mAdapter.getCount()) {
			Intent intent = new Intent(getActivity(), CarServiceDetailsActivity.class);
			intent.putExtra("serviceType", mType);
			intent.putExtra("serviceId", mAdapter.getItem(pos).getId());
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The store list and the details screen both use request code 1, so either one returning
		// RESULT_OK reloads the list.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			mListView.refresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}

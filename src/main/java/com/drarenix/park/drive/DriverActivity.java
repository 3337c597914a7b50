/*
 * Shows nearby idle drivers for a designated-driver request, switching between a list fragment and
 * a map fragment over the same data. initData seeds the address from LocationUtils, then either
 * fetches drivers or first sends the user to login (request 1); picking another address (request
 * 2) replaces mAddressBean and fetches again. getDriver posts the coordinates, the response
 * becomes mDriverListBean, and both fragments' adapter setters are then called. Whether the tip,
 * the fragment area and the call button show depends on whether that list has entries.
 */
package com.drarenix.park.drive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.BasisFragment;
import com.drarenix.park.basis.BasisFragmentActivity;
import com.drarenix.park.bean.DriverListBean;
import com.drarenix.park.drive.list.ListFragment;
import com.drarenix.park.drive.map.MapFragment;
import com.drarenix.park.drive.order.DriveAddressActivity;
import com.drarenix.park.drive.order.DriveOrderActivity;
import com.drarenix.park.drive.order.list.OrderListActivity;
import com.drarenix.park.gadget.LocationUtils;
import com.drarenix.park.user.LoginActivity;

public class DriverActivity extends BasisFragmentActivity implements View.OnClickListener {
	private ListFragment mListFragment;
	private MapFragment mMapFragment;
	private BasisFragment mCurrentFragment;
	private LocationUtils mLocationUtils;
	private AddressBean mAddressBean;
	private DriverListBean mDriverListBean;
	private View mLLTip, mFLView, mLLAsk;
	private TextView mTVLocation, mTVRelocation;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_driver);
		setTitle(R.string.designated_driver);
		showLeftBack();
		showRight(R.drawable.ic_map, this);
		setFragmentViewId(R.id.fl_view);
		findViewById(R.id.iv_topbar_order).setOnClickListener(this);
		mLLTip = findViewById(R.id.ll_tip);
		mLLTip.findViewById(R.id.ll_relocation).setOnClickListener(this);
		mTVRelocation = (TextView) mLLTip.findViewById(R.id.tv_relocation);
		mTVRelocation.setOnClickListener(this);
		mFLView = findViewById(R.id.fl_view);
		mTVLocation = (TextView) findViewById(R.id.tv_location);
		mTVLocation.setOnClickListener(this);
		mLLAsk = findViewById(R.id.ll_asked);
		findViewById(R.id.btn_asked).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mLocationUtils = LocationUtils.getInstance(this);
		mAddressBean = new AddressBean(mLocationUtils.getAddress(), mLocationUtils.getLongitude(),
				mLocationUtils.getLatitude());
		mListFragment = new ListFragment();
		mMapFragment = new MapFragment();
		// mCurrentFragment starts as the list, matching the map icon set in initViews; the toggle
		// case relies on these two staying in step.
		mCurrentFragment = mListFragment;
		changeFragment(mListFragment);
		// Without a login the first fetch waits for request 1 in onActivityResult, and a cancelled
		// login closes this screen.
		if (BasisApp.mLoginBean == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1);
		} else {
			getDriver();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_asked:// 呼代驾
			Intent intent = new Intent(this, DriveOrderActivity.class);
			// Passes the address currently shown, which may be one picked through
			// DriveAddressActivity rather than the located one.
			intent.putExtra("address", mAddressBean);
			startActivity(intent);
			break;
		case R.id.iv_topbar_order:// 订单列表
			intent = new Intent(this, OrderListActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_topbar_right:// 列表和地图模式切换
			// The right icon shows the mode you would switch to: map icon while the list is
			// visible, list icon while the map is.
			if (mCurrentFragment instanceof ListFragment) {
				changeFragment(mMapFragment);
				showRight(R.drawable.ic_list, this);
				mCurrentFragment = mMapFragment;
				mMapFragment.setMapAdapter();
			} else {
				changeFragment(mListFragment);
				showRight(R.drawable.ic_map, this);
				mCurrentFragment = mListFragment;
				mListFragment.setListAdapter();
			}
			break;
		case R.id.tv_location:// 更换地址
		case R.id.tv_relocation:
			intent = new Intent(this, DriveAddressActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.ll_relocation:
			// Retries the fetch with the current address from the no-driver tip.
			getDriver();
			break;
		default:
			break;
		}
	}

	public AddressBean getAddressBean() {
		return mAddressBean;
	}

	/**
	 * Stays null until the first successful getDriver response.
	 */
	public DriverListBean getDriverListBean() {
		return mDriverListBean;
	}

	// 获取周围可以调度的司机列表
	public void getDriver() {
		// A zero in either coordinate counts as unknown, and then both are replaced with the
		// current location, so the address keeps its text but gets the device's coordinates.
		if (mAddressBean.latitude == 0 || mAddressBean.longitude == 0) {
			mAddressBean.latitude = mLocationUtils.getLatitude();
			mAddressBean.longitude = mLocationUtils.getLongitude();
		}
		mTVLocation.setText(mAddressBean.address);
		mTVRelocation.setText(mAddressBean.address);
		HttpParams httpParams = new HttpParams();
		httpParams.put("udid", BasisApp.IMEI);
		httpParams.put("gpsType", "baidu");
		httpParams.put("longitude", mAddressBean.longitude);
		httpParams.put("latitude", mAddressBean.latitude);
		httpPost("http://www.park-api.example:80/api.php/Daijia/driver_idle_list", httpParams, DriverListBean.class);
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		mDriverListBean = (DriverListBean) obj;
		// Both fragments' adapters are set, not just the visible one's.
		mMapFragment.setMapAdapter();
		mListFragment.setListAdapter();
		// An empty or missing list hides the fragments and the call button and shows the
		// relocation tip instead.
		if (mDriverListBean.getList() == null || mDriverListBean.getList().size() == 0) {
			mLLTip.setVisibility(View.VISIBLE);
			mFLView.setVisibility(View.GONE);
			mLLAsk.setVisibility(View.GONE);
		} else {
			mLLTip.setVisibility(View.GONE);
			mFLView.setVisibility(View.VISIBLE);
			mLLAsk.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void httpFailure(int what, Object obj) {
		// A failed fetch keeps whatever the last successful list showed; with no earlier list the
		// tip appears.
		if (mDriverListBean == null || mDriverListBean.getList() == null
				|| mDriverListBean.getList().size() == 0) {
			mLLTip.setVisibility(View.VISIBLE);
			mFLView.setVisibility(View.GONE);
			mLLAsk.setVisibility(View.GONE);
		} else {
			mLLTip.setVisibility(View.GONE);
			mFLView.setVisibility(View.VISIBLE);
			mLLAsk.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {// 登录
			if (resultCode == RESULT_OK) {
				getDriver();
			} else {
				finish();
			}
		} else if (requestCode == 2) {// 自定义更换地址
			if (resultCode == RESULT_OK && data != null) {
				// The picked AddressBean replaces the current one wholesale before refetching.
				mAddressBean = (AddressBean) data.getExtras().get("address");
				getDriver();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}

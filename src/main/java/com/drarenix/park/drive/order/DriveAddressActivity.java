/*
 * Lets the user pick an address, either from a saved history list or from live suggestions as they
 * type, and hands it back as an AddressBean under the "address" extra with RESULT_OK. initViews
 * makes sure the shared BMapManager exists before initData binds MKSearch to it, so initViews must
 * run first. Typed text triggers suggestion searches, and their results replace the adapter
 * contents. A tapped item moves to the front of the history file; if it has no coordinates it is
 * geocoded first, and the listener finishes the activity once the answer arrives.
 */
package com.drarenix.park.drive.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.belvebex.library.basis.gadget.FileSaveHandler;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.drive.AddressBean;
import com.drarenix.park.gadget.LocationUtils;

import java.util.ArrayList;

public class DriveAddressActivity extends BasisActivity implements AdapterView.OnItemClickListener {

	private EditText mEditAddress;
	private ListView mListView;
	
	private AddressListAdapter mAdapter;
	/**
	 * Recent picks, newest first, loaded from and written back to history.bat in the cache
	 * directory.
	 */
	private ArrayList<AddressBean> mHistorys;
	
	private LocationUtils mLocationUtils;
	
	private MKSearch mMKSearch;
	
	@Override
	public void initViews() {
		BasisApp basisApp = (BasisApp) getApplication();
		// The map manager is kept on the application so it is created once and shared;
		// MKSearch.init in initData needs it to be non-null.
		if(basisApp.mBMapManager == null){
			basisApp.mBMapManager = new BMapManager(getApplicationContext());
			basisApp.mBMapManager.init(new BasisApp.MyGeneralListener());
		}
		setContentView(R.layout.activity_drive_address);
		setTitle(R.string.contact_address);
		showLeftBack();
		
		mEditAddress = (EditText) findViewById(R.id.edit_address);
		mEditAddress.addTextChangedListener(mTextWatcher);
		
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData(Bundle bundle) {
		mLocationUtils = LocationUtils.getInstance(this);
		
		// A null read is replaced by an empty list, so later remove, add and save calls always
		// have a list to work on.
		mHistorys = (ArrayList<AddressBean>) FileSaveHandler.readObject(getCacheDir().getAbsolutePath() + "/history.bat");
		if(mHistorys == null)
			mHistorys = new ArrayList<AddressBean>();
		mAdapter = new AddressListAdapter(DriveAddressActivity.this, mHistorys);
		// Gives the adapter the current located address with its coordinates; typing later
		// replaces it with the typed text at 0,0.
		mAdapter.setAddress(new AddressBean(mLocationUtils.getAddress(), mLocationUtils.getLongitude(), mLocationUtils.getLatitude()));
		mListView.setAdapter(mAdapter);
		
		mMKSearch = new MKSearch();
		BasisApp basisApp = (BasisApp) getApplication();
		mMKSearch.init(basisApp.mBMapManager, mSearchListener);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		mAddressBean = mAdapter.getItem(position);
		// Removing and then inserting at index 0 moves an entry that is already listed to the
		// front instead of duplicating it, as far as remove matches it; the whole list is saved
		// again on every pick.
		mHistorys.remove(mAddressBean);
		mHistorys.add(0, mAddressBean);
		FileSaveHandler.saveObject(getCacheDir().getAbsolutePath() + "/history.bat", mHistorys);
		// A zero in either coordinate means the address is unresolved. Suggestion and typed
		// entries are built with 0,0, so they always go to geocoding, while the located entry
		// returns at once.
		if(mAddressBean.latitude != 0 && mAddressBean.longitude != 0){
			Intent data = new Intent();
	    	data.putExtra("address", mAddressBean);
			setResult(RESULT_OK, data);
			finish();
	    	return ;
		}
		// No coordinates yet: resolve them by geocoding, result arrives in onGetAddrResult
		showProgress();
		mMKSearch.geocode(mAddressBean.address, mLocationUtils.getCityName());
	}

	/**
	 * Item being resolved; onGetAddrResult writes its coordinates, so it must be set before
	 * geocode is called.
	 */
	private AddressBean mAddressBean;
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Empty text is ignored, so clearing the field leaves the last suggestions on screen.
			if(s.length() > 0){
				mAdapter.setAddress(new AddressBean(s.toString(), 0, 0));
				mAdapter.notifyDataSetChanged();
				mMKSearch.suggestionSearch(s.toString(), mLocationUtils.getCityName());
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	private MKSearchListener mSearchListener = new MKSearchListener() {
		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			if(res == null || res.getAllSuggestions() == null){
		         return;
		     }
			 // Each suggestion round replaces the whole list, so history entries disappear once
			 // results arrive; suggestion keys are stored without coordinates.
			 mAdapter.clear();
		     for (MKSuggestionInfo info : res.getAllSuggestions()) {
		         if (info.key != null){
		        	 mAdapter.add(new AddressBean(info.key, 0, 0));
		         }
		     }
		     mAdapter.notifyDataSetChanged();
		}
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {}
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {}
		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {}
		@Override
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {}
		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {}
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {}
		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {}
		@Override
		public void onGetAddrResult(MKAddrInfo info, int code) {
			dismissProgress();
			// On a nonzero code or null info, only the progress is dismissed and the activity
			// stays open for another pick.
			if(code == 0 && info != null){
				// The search returns microdegrees, e.g. 116404000 / 1e6 = 116.404 degrees.
				mAddressBean.longitude = info.geoPt.getLongitudeE6() / 1e6;
				mAddressBean.latitude = info.geoPt.getLatitudeE6() / 1e6;
				Intent data = new Intent();
		    	data.putExtra("address", mAddressBean);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	};
	
	
}

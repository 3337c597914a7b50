/*
 * Parking-lot screen that switches one container between a list fragment and a map fragment.
 * initViews makes sure the application-wide Baidu map manager exists and sets up the title bar.
 * initData creates both fragments, starts the Baidu navigation engine, and shows the list once GPS
 * is on or the user declines to turn it on. The right title button toggles between the fragments,
 * and a pending refresh flag set through setRefresh is consumed by whichever fragment is shown
 * next. The static guide method starts turn-by-turn navigation between two points.
 */
package com.drarenix.park.area;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.mapapi.BMapManager;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.drarenix.park.R;
import com.drarenix.park.area.guide.BNavigatorActivity;
import com.drarenix.park.area.list.AreaListFragment;
import com.drarenix.park.area.map.AreaMapFragment;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.BasisFragment;
import com.drarenix.park.basis.BasisFragmentActivity;
import com.drarenix.park.gadget.LocationUtils;
import com.drarenix.park.widget.AlertSelectDialog;
import com.drarenix.park.widget.AlertSelectDialog.OnSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车场列表视图
 *
 */
public class AreaListActivity extends BasisFragmentActivity implements OnClickListener {

	private AreaListFragment mListFragment;
	private AreaMapFragment mMapFragment;
	
	/**
	 * Holds the fragment now shown. While it is still null, a click in onClick takes the else
	 * branch and shows the list.
	 */
	private BasisFragment mCurrentFragment;
	
	/**
	 * Set from outside to ask for a refresh. onClick passes it to the fragment being switched to
	 * and then clears it, so each request is served once.
	 */
	private boolean isRefresh = false;
    public void setRefresh(boolean isRefresh){
    	this.isRefresh = isRefresh;
    }
	
	public boolean isRefresh(){
		return isRefresh;
	}
	
	@Override
	public void initViews() {
		BasisApp mMainApp = (BasisApp)getApplication();
		// The map manager lives on the application and is created only once, so later visits reuse
		// it.
		if(mMainApp.mBMapManager == null){
			mMainApp.mBMapManager = new BMapManager(getApplicationContext());
	    	mMainApp.mBMapManager.init(new BasisApp.MyGeneralListener());
		}
		setContentView(R.layout.activity_area_list);
		setTitle(R.string.parking_view);
		showLeftBack();
		showRight(R.drawable.ic_map, this);
		setFragmentViewId(R.id.fl_layout);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mListFragment = new AreaListFragment();
		mMapFragment = new AreaMapFragment();
		
		// The engine gets the external storage path, or null when storage is not mounted. The init
		// and auth callbacks are empty, so failures are not reported here.
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
				mNaviEngineInitListener, new LBSAuthManagerListener() {
					@Override
					public void onAuthResult(int status, String msg) {}
		});
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// With GPS on, the list shows at once. Otherwise a dialog offers the location settings,
		// and both of its outcomes end with the list shown.
		if(gps){
			mCurrentFragment = mListFragment;
			changeFragment(mListFragment);
		}else{
			new AlertSelectDialog(this, "您未开启GPS模块，这将会影响到您的位置定位，建议您马上开启！", "马上开启", new OnSelectedListener(){
				@Override
				public void onDefine() {
					Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					// Request code 101 is matched in onActivityResult, which then starts location
					// updates and shows the list.
					startActivityForResult(settings, 101);
				}
				@Override
				public void onCancel() {
					mCurrentFragment = mListFragment;
					changeFragment(mListFragment);
				}
			}).show();
		}
	}
	
    private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		@Override
		public void engineInitSuccess() {}
		@Override
		public void engineInitStart() {}
		@Override
		public void engineInitFail() {}
	};

    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }
    
	@Override
	public void onClick(View view) {
		// The right button always shows the icon of the other view: in list mode it switches to
		// the map and shows the list icon, and in map mode the reverse.
		if(mCurrentFragment == mListFragment){
			showRight(R.drawable.ic_list, this);
			mCurrentFragment = mMapFragment;
			changeFragment(mMapFragment);
			if(isRefresh){
				mMapFragment.refresh();
				isRefresh = false;
			}
		}else{
			showRight(R.drawable.ic_map, this);
			mCurrentFragment = mListFragment;
			changeFragment(mListFragment);
			if(isRefresh){
				mListFragment.refresh();
				isRefresh = false;
			}
		}
	}
	
	/**
	 * 进入导航页面
	 * @param startPoint
	 * @param endPoint
	 */
	public static void guide(final Activity acitivity, BNaviPoint startPoint, BNaviPoint endPoint){
		// The route is exactly two points, start first and end second.
		List<BNaviPoint> mPointList = new ArrayList<BNaviPoint>();
		mPointList.add(startPoint);
		mPointList.add(endPoint);
		
		BaiduNaviManager.getInstance().launchNavigator(acitivity,
				mPointList, 
				2,									// 算路方式: 多策略算路
				true, 							// 真实导航
				1,									// 实时路况
				new BaiduNaviManager.OnStartNavigationListener() { // 跳转监听
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						// The engine's configParams are passed unchanged as intent extras to
						// BNavigatorActivity.
						Intent intent = new Intent(acitivity, BNavigatorActivity.class);
						intent.putExtras(configParams);
						acitivity.startActivity(intent);
					}
					@Override
					public void onJumpToDownloader() {
						// Nothing happens when the engine asks to open the downloader, so no
						// navigation screen appears in that case.
						return;
					}
				});
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		// resultCode is not checked, so location starts and the list appears even if GPS is still
		// off after the settings screen.
		switch (requestCode) {
		case 101:{
			LocationUtils.getInstance(this).start();
			mCurrentFragment = mListFragment;
			changeFragment(mListFragment);
			break;
		}
	    default:
	    	super.onActivityResult(requestCode, resultCode, data);
	    }
    }
	
}

/*
 * Lets a logged-in user choose a map position and pass it to SendLocationActivity. If no one is
 * logged in, initData opens LoginActivity first and builds the map, search and location overlay
 * only after login returns OK. It then centers on the last known position and starts a location
 * fix, offering the GPS settings screen first if GPS is off. A fix, the end of a drag or a pin tap
 * each leads to a popup with an address, either from the fix itself or from a reverse-geocode
 * answer. Confirming the popup requests a map snapshot, which opens SendLocationActivity; this
 * screen closes when that one returns OK.
 */
package com.drarenix.park.location;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.gadget.LocationUtils;
import com.drarenix.park.user.LoginActivity;
import com.drarenix.park.user.message.location.LocationListActivity;
import com.drarenix.park.widget.AlertSelectDialog;
import com.drarenix.park.widget.AlertSelectDialog.OnSelectedListener;

/**
 * 选择位置页面
 * 
 */
public class LocationActivity extends BasisActivity implements OnClickListener {
	
	/**
	 * Passes the snapshot to SendLocationActivity through a static field rather than the Intent
	 * extras; it is set in onGetCurrentMap just before that activity starts.
	 */
	public static Bitmap mMapBitmap;
	/**
	 * Badge that onResume shows when the login bean's new-position value is neither null nor "0".
	 */
	private View mIVNews;
	// 地图相关
	private MapView mMapView;
	private MapController mMapController;
	private View mIVPin;
	private MKSearch mSearch;
	private LocationClient mLocClient;
	private LocationOverlay myLocationOverlay;
	private MyLocationListenner myListener = new MyLocationListenner();
	private LocationData locData;
	/**
	 * Either flag makes the next fix animate the map to itself; isRequest is cleared after that
	 * fix, and isFirstLoc after any fix.
	 */
	boolean isRequest = false;// 是否手动触发请求定位
	boolean isFirstLoc = true;// 是否首次定位

	/**
	 * The last chosen point and its address, written by whichever comes later: a location fix or a
	 * reverse-geocode result. The popup and the snapshot handler read them.
	 */
	private GeoPoint mLocationPoint;
	private String mLocationAddr;
	private PopupWindow mPopWin;
	/**
	 * Set first in onDestroy, so late location fixes and successful geocode results stop before
	 * they touch the map or the popup.
	 */
	private boolean isDestory = false;
	
	@Override
	public void initViews() {
		// The map manager is created once per application and reused, and it is set up before
		// setContentView inflates the MapView.
		BasisApp app = (BasisApp) getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplicationContext());
			app.mBMapManager.init(new BasisApp.MyGeneralListener());
		}

		setContentView(R.layout.activity_location);

		setTitle(R.string.my_location);
		showLeftBack();
		// The click from this top-bar icon arrives in onClick as iv_topbar_right and opens
		// LocationListActivity.
		showRight(R.drawable.ic_location_list, this);
		
		mIVNews = findViewById(R.id.iv_news);
		mMapView = (MapView) findViewById(R.id.mapview);
		
		mIVPin = findViewById(R.id.iv_pin);
		mIVPin.setOnClickListener(this);
		findViewById(R.id.iv_location).setOnClickListener(this);
		findViewById(R.id.btn_zoom_in).setOnClickListener(this);
		findViewById(R.id.btn_zoom_out).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Without a login nothing is set up here. Request code 1 returns to onActivityResult,
		// which calls initData again on RESULT_OK and finishes otherwise.
		if (BasisApp.mLoginBean == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1);
		} else {
			mMapController = mMapView.getController();
			mMapView.getController().setZoom(18); // 设置地图zoom级别
			mMapView.getController().enableClick(true);
			
			mSearch = new MKSearch();
			// Both listeners run against the application-wide map manager, and every
			// reverse-geocode answer arrives in onGetAddrResult.
			mSearch.init(BasisApp.getInstance().mBMapManager, mkSearchListener);

			mMapView.regMapViewListener(BasisApp.getInstance().mBMapManager, mkMapViewListener);
			
			myLocationOverlay = new LocationOverlay(mMapView);
			// locData is still null here until locate() creates one; the listener fills it from
			// each fix and sets it on the overlay again.
			myLocationOverlay.setData(locData);
			mMapView.getOverlays().add(myLocationOverlay);
			myLocationOverlay.enableCompass();
			
			LocationUtils location = LocationUtils.getInstance(this);
			// Coordinates are in microdegrees, e.g. latitude 31.2304 × 1E6 truncated to int gives
			// 31230400. This gives a starting view before the first fix arrives.
			mMapController.setCenter(new GeoPoint(
					(int) (location.getLatitude() * 1E6), (int) (location
							.getLongitude() * 1E6)));
			mMapView.refresh();

			LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			boolean status = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// locate() runs on every path. It runs directly here, on declining the dialog, or
			// through request code 3 after the settings screen.
			if (status) {// 是否打开了GPS模块
				locate();
			} else {
				new AlertSelectDialog(this, "您未开启GPS模块，这将会影响到您的位置定位，建议您马上开启！", "马上开启", new OnSelectedListener() {
					public void onDefine() {
						Intent intent = new Intent(
								android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(intent, 3);
					}

					public void onCancel() {
						locate();
					}
				}).show();
			}
		}
	}
	
	/**
	 * Builds a new client and LocationData on every call, including each press of the locate
	 * button, and stops the client before. The progress shown here is dismissed in the listener or
	 * in onGetAddrResult.
	 */
	private void locate() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		// The same listener instance is registered on each new client, so every fix goes through
		// onReceiveLocation.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);
		mLocClient.start();
		showProgress();
	}
	
	/**
	 * 定位结果监听，更新定位图层并显示当前位置的地址
	 */
	public class MyLocationListenner implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes, and fixes that arrive after onDestroy, are dropped.
			if (location == null || isDestory) {
				return;
			}
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			myLocationOverlay.setData(locData);
			mMapView.refresh();
			// Stored in microdegrees; onGetCurrentMap divides by 1000000 to turn it back into
			// decimal text.
			mLocationPoint = new GeoPoint((int)(locData.latitude * 1E6), (int)(locData.longitude * 1E6));
			mLocationAddr = location.getAddrStr();
			// Only the first fix, and a fix requested with the locate button, move the map. Other
			// fixes update the overlay and the address but leave the map where it is.
			if (isRequest || isFirstLoc) {
				mMapController.animateTo(new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
				isRequest = false;
			}
			isFirstLoc = false;
			
			// 无地址时反向地理编码，否则直接显示地址弹窗
			if (TextUtils.isEmpty(mLocationAddr)) {
				mSearch.reverseGeocode(new GeoPoint((int)(locData.latitude * 1E6), (int)(locData.longitude * 1E6)));
			} else {
				dismissProgress();
				createPopWin();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 定位图层显示方式
	 * 
	 */
	public class LocationOverlay extends MyLocationOverlay {

		public LocationOverlay(MapView mapView) {
			super(mapView);
		}

		/**
		 * Reports taps on the location marker as handled, without doing anything with them.
		 */
		@Override
		protected boolean dispatchTap() {
			return true;
		}
	}

	/**
	 * Of these map callbacks, only the end of a drag and the snapshot result are acted on.
	 */
	private MKMapViewListener mkMapViewListener = new MKMapViewListener() {
		
		@Override
		public void onMapMoveFinish() {
			showProgress();
			// The pixel at the map's center is projected back to a GeoPoint and reverse-geocoded.
			// The answer replaces the point and the address and redraws the popup, the same as a
			// pin tap.
			Point point = mMapView.getCenterPixel();
			GeoPoint ptCenter = mMapView.getProjection().fromPixels(point.x, point.y);
			mSearch.reverseGeocode(ptCenter);
		}
		
		@Override
		public void onMapLoadFinish() {
		}
		
		@Override
		public void onMapAnimationFinish() {
		}
		
		@Override
		public void onGetCurrentMap(Bitmap bitmap) {
			// This is the answer to getCurrentMap() from the popup's confirm button. Coordinates
			// are sent as decimal strings, e.g. 31230400 / 1000000d gives "31.2304". Request code
			// 2 finishes this screen when SendLocationActivity returns RESULT_OK.
			Intent intent = new Intent(LocationActivity.this, SendLocationActivity.class);
			mMapBitmap = bitmap;
			intent.putExtra("address", mLocationAddr);
			intent.putExtra("longitude", String.valueOf(mLocationPoint.getLongitudeE6() / 1000000d));
			intent.putExtra("latitude", String.valueOf(mLocationPoint.getLatitudeE6() / 1000000d));
			startActivityForResult(intent, 2);
		}
		
		@Override
		public void onClickMapPoi(MapPoi point) {
		}
	};

	/**
	 * Only address results are used; every other search callback is empty.
	 */
	private MKSearchListener mkSearchListener = new MKSearchListener() {
		
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}
		
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}
		
		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int type) {
		}
		
		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
		}
		
		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {
		}
		
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
		}
		
		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}
		
		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
			// Progress is dismissed before the error check, so it also closes on failure. A
			// non-zero iError shows its code in a toast and keeps the previous point and address.
			dismissProgress();
			if (iError != 0) {
				Toast.makeText(LocationActivity.this, "获取位置信息错误" + iError, Toast.LENGTH_LONG).show();
			} else {
				if (isDestory) {
					return;
				}
				mLocationPoint = result.geoPt;
				mLocationAddr = result.strAddr;
				createPopWin();
			}
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_right:
			Intent intent = new Intent(this, LocationListActivity.class);
			startActivity(intent);
			break;
			
		case R.id.iv_location:
			// isRequest makes the new fix animate the map to itself.
			isRequest = true;
			locate();
			break;
			
		case R.id.btn_zoom_in:
			mMapController.zoomIn();
			break;
			
		case R.id.btn_zoom_out:
			mMapController.zoomOut();
			break;
			
		case R.id.iv_pin:
			// The same center reverse-geocode as onMapMoveFinish, so the popup can be brought back
			// without moving the map.
			showProgress();
			Point point = mMapView.getCenterPixel();
			GeoPoint ptCenter = mMapView.getProjection().fromPixels(point.x, point.y);
			mSearch.reverseGeocode(ptCenter);
			break;
		}
	}
	
	/**
	 * Each call creates a new PopupWindow for the current mLocationAddr, in place of the one before.
	 */
	private void createPopWin() {
		// Dismissing the old popup before mPopWin is replaced keeps only one on screen.
		if (mPopWin != null) {
			mPopWin.dismiss();
		}
		View view = LayoutInflater.from(this).inflate(R.layout.popwin_location, null);
		// Measured up front so the height is known before showing. The popup's top is placed that
		// height above the pin's top, e.g. a pin at y=800 and a height of 150 give y=650.
		view.measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TextView tvAddr = (TextView) view.findViewById(R.id.tv_addr);
		tvAddr.setText(mLocationAddr);
		view.findViewById(R.id.ll_define).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bitmap arrives later, in onGetCurrentMap.
				mMapView.getCurrentMap();
			}
		});
		PopupWindow pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopWin = pop;
		int[] location = new int[2];
		mIVPin.getLocationOnScreen(location);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// close it.
		pop.setBackgroundDrawable(new ColorDrawable());
		pop.showAtLocation(mIVPin, Gravity.NO_GRAVITY, location[0], location[1] - view.getMeasuredHeight());
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		// Guarded because onResume also runs while login is still pending.
		if (BasisApp.mLoginBean != null) {
			if (BasisApp.mLoginBean.getNewPosition() == null || "0".equals(BasisApp.mLoginBean.getNewPosition())) {
				mIVNews.setVisibility(View.INVISIBLE);
			} else {
				mIVNews.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// The flag is set before the client stops and the map is destroyed, so callbacks during
		// teardown already see it.
		isDestory = true;
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if (mPopWin != null) {
			mPopWin.dismiss();
		}
		mMapView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 is login, 2 is the send screen, 3 is location settings.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				initData(null);
			} else {
				finish();
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) finish();
		} else if (requestCode == 3) {
			// locate() runs for any result code, whether or not GPS was turned on.
			locate();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}

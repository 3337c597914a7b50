/*
 * Shows a position received in the "locationInfo" PushBean extra on a map and helps the user
 * navigate to it. initData sets up the map, centres it on the last known location and checks GPS;
 * every path then reaches searchPositionInfo, which parses the target and starts a reverse
 * geocode. mkSearchListener stores the returned address, pins the target and opens a popup. The
 * popup's guide icon or the location button calls locate, whose listener tracks the device and
 * passes device and target points to AreaListActivity.guide. The isDestory flag makes SDK
 * callbacks that arrive after onDestroy return early.
 */
package com.drarenix.park.location;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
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
import com.baidu.navisdk.BNaviPoint;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.drarenix.park.R;
import com.drarenix.park.area.AreaListActivity;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.gadget.LocationUtils;
import com.drarenix.park.push.PushBean;
import com.drarenix.park.widget.AlertSelectDialog;

public class GuideLocationActivity extends BasisActivity implements View.OnClickListener {

	private MapView mMapView;
	private MapController mMapController;
	private MKSearch mSearch;
	private LocationClient mLocClient;
	private LocationOverlay myLocationOverlay;
	/**
	 * Null until locate() creates it, so the overlay starts with no position.
	 */
	private LocationData locData;
	private PositionOverlay mPositionOverlay;
	private MyLocationListenner myListener = new MyLocationListenner();

	private PushBean mPushBean;
	/**
	 * Set by the location button so the next fix recentres the map; isFirstLoc does the same for
	 * the very first fix.
	 */
	boolean isRequest = false;
	boolean isFirstLoc = true;
	/**
	 * At most one popup is attached to the map; it is removed before a replacement is added.
	 */
	private View mPopView;
	/**
	 * The target in microdegrees, with LocalY as latitude and LocalX as longitude.
	 */
	private GeoPoint mGuidePoint;

	private RouteOverlay mRouteOverlay;
	private boolean isDestory = false;
	
	@Override
	public void initViews() {
		BasisApp app = (BasisApp) getApplication();
        // The map manager is kept on the application and created once, before setContentView
        // inflates the layout's MapView.
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(getApplicationContext());
            app.mBMapManager.init(new BasisApp.MyGeneralListener());
        }
        
		setContentView(R.layout.activity_guide_location);
		setTitle(R.string.location_info);
		showLeftBack();
		
		mMapView = (MapView) findViewById(R.id.mapview);
		findViewById(R.id.iv_location).setOnClickListener(this);
		findViewById(R.id.btn_zoom_in).setOnClickListener(this);
		findViewById(R.id.btn_zoom_out).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mMapController = mMapView.getController();
		mMapView.getController().setZoom(18);
		mMapView.getController().enableClick(true);
		mSearch = new MKSearch();
		mSearch.init(BasisApp.getInstance().mBMapManager, mkSearchListener);

		myLocationOverlay = new LocationOverlay(mMapView);
		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();

		// Coordinates are scaled to integer microdegrees, e.g. latitude 31.2304 becomes 31230400.
		LocationUtils location = LocationUtils.getInstance(this);
		mMapController.setCenter(new GeoPoint((int) (location.getLatitude() * 1E6),
				(int) (location.getLongitude() * 1E6)));// 显示默认为自己的位置
		mMapView.refresh();
		
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean status = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		
		// Either dialog choice still reaches searchPositionInfo: onDefine through onActivityResult
		// with request code 1, and onCancel directly.
		if (status) {				// 判断是否开启GPS
			searchPositionInfo();
		} else {
			AlertSelectDialog dialog = new AlertSelectDialog(this, "您未开启GPS模块，这将会影响到您的位置定位，建议您马上开启！", "马上开启", 
					new AlertSelectDialog.OnSelectedListener() {
				@Override
				public void onDefine() {
					Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					GuideLocationActivity.this.startActivityForResult(intent, 1);
				}
				@Override
				public void onCancel() {
					GuideLocationActivity.this.searchPositionInfo();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Finishes the activity when there are no extras, no bean, or coordinates that cannot be
	 * parsed; catching Exception also covers null coordinate strings.
	 */
	private void searchPositionInfo() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
		} else {
			mPushBean = (PushBean) bundle.get("locationInfo");
			if (mPushBean == null) {
				finish();
			} else {
				try {
					mGuidePoint = new GeoPoint(
							(int) (Double.parseDouble(mPushBean.getLocalY()) * 1E6),
							(int) (Double.parseDouble(mPushBean.getLocalX()) * 1E6));
				} catch (Exception e) {
					finish();
					return;
				}

				// The progress indicator is dismissed in onGetAddrResult, whether the lookup
				// succeeds or fails.
				showProgress();
				mSearch.reverseGeocode(mGuidePoint);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_location:
			isRequest = true;
			locate();
			break;
		case R.id.btn_zoom_in:
			mMapController.zoomIn();
			break;
		case R.id.btn_zoom_out:
			mMapController.zoomOut();
			break;
		}
	}

	/**
	 * Stops any earlier client so only one feeds myListener, then starts a new one in
	 * high-accuracy mode with GPS on and bd09ll coordinates. The progress indicator is dismissed
	 * on the first fix.
	 */
	private void locate() {
		showProgress();
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 地址检索结果监听
	 */
	private MKSearchListener mkSearchListener = new MKSearchListener() {
		
		@Override
        public void onGetAddrResult(MKAddrInfo res, int error) {
			// Dismissed before the error check so a failed lookup does not leave the progress
			// indicator showing.
			dismissProgress();
			if (error != 0) {
				Toast.makeText(GuideLocationActivity.this, "获取位置信息错误" + error, Toast.LENGTH_LONG).show();
				return;
			}
			// 地图移动到目标点
			if (mMapView == null || isDestory) return;
			mMapController.animateTo(res.geoPt);

			// The address must be stored before showPositionInfo, which reads it back from the
			// bean for the popup.
			mPushBean.setAddr(res.strAddr);

			// Each successful lookup adds a new pin overlay holding the geocoded point.
			mPositionOverlay = new PositionOverlay(getResources().getDrawable(R.drawable.ic_pin), mMapView);
			OverlayItem item = new OverlayItem(res.geoPt, "", "");
			mPositionOverlay.addItem(item);
			mMapView.getOverlays().add(mPositionOverlay);
			mMapView.refresh();
			showPositionInfo();
		}
		
		@Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
        	if (error != 0 || res == null) {
                Toast.makeText(GuideLocationActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                return;
            }
        	
        	if (mMapView == null || isDestory) return;
        	
        	// Only one route overlay is kept: the previous one is removed before the first route
        	// of the first plan is drawn.
        	if (mMapView.getOverlays() != null && mRouteOverlay != null) {
        		mMapView.getOverlays().remove(mRouteOverlay);
        	}
        	
        	mRouteOverlay = new RouteOverlay(GuideLocationActivity.this, mMapView);
        	mRouteOverlay.setData(res.getPlan(0).getRoute(0));
        	mMapView.getOverlays().add(mRouteOverlay);
        	mMapView.refresh();
		}
		
		@Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {  }
		@Override
        public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {  }
		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int error) {  }
		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int error) {  }
		@Override
		public void onGetPoiDetailSearchResult(int type, int error) { }
		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {  }
		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) { }
	};

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that arrive after onDestroy are dropped because the map has already been
			// destroyed.
			if (location == null || isDestory) return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			myLocationOverlay.setData(locData);
			mMapView.refresh();

			// The camera follows only the first fix or a fix after the location button; later
			// fixes just move the marker.
			if (isRequest || isFirstLoc) {
				mMapController.animateTo(new GeoPoint((int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)));
				isRequest = false;
			}
			
			isFirstLoc = false;
			dismissProgress();
			
			// Every accepted fix starts guidance from the device to the target. LocalX is passed
			// first as longitude and LocalY second, the reverse of the order used for GeoPoint.
			BNaviPoint sNode = new BNaviPoint(location.getLongitude(), location.getLatitude(), "我的位置", BNaviPoint.CoordinateType.BD09_MC);
			BNaviPoint eNode;
			try {
				eNode = new BNaviPoint(Double.parseDouble(GuideLocationActivity.this.mPushBean.getLocalX()),
						Double.parseDouble(GuideLocationActivity.this.mPushBean.getLocalY()), "对方的位置", BNaviPoint.CoordinateType.BD09_MC);
			} catch (NumberFormatException e) {
				// Unparsable target coordinates show a toast and skip guidance, but the location
				// marker has already been updated.
				Toast.makeText(GuideLocationActivity.this, "坐标信息错误", Toast.LENGTH_SHORT).show();
				return;
			}
			AreaListActivity.guide(GuideLocationActivity.this, sNode, eNode);
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) { }
	}

	/**
	 * MyLocationOverlay继承自Overlay可以实现一些自定义的标记地图上的一些点、圈、文字的功能
	 */
	public class LocationOverlay extends MyLocationOverlay {

		public LocationOverlay(MapView mapView) {
			super(mapView);
		}

		/**
		 * Returns true so taps on the device marker count as handled without any further action.
		 */
		@Override
		protected boolean dispatchTap() {
			return true;
		}
	}

	public class PositionOverlay extends ItemizedOverlay<OverlayItem> {

		public PositionOverlay(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		/**
		 * Tapping the pin opens the target popup again.
		 */
		@Override
		protected boolean onTap(int i) {
			showPositionInfo();
			return true;
		}

		/**
		 * A tap anywhere else closes the popup and returns false, so the map still handles the
		 * tap.
		 */
		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			if (mPopView != null) {
				mapView.removeView(mPopView);
				mPopView = null;
			}
			return false;
		}
	}

	/**
	 * Recentres on the target and swaps in a fresh popup with the confirm row hidden and the guide
	 * icon shown; the icon starts locating, which leads to guidance.
	 */
	private void showPositionInfo() {
		mMapController.animateTo(mGuidePoint);
		if (mPopView != null) {
			mMapView.removeView(mPopView);
		}
		mPopView = LayoutInflater.from(this).inflate(R.layout.popwin_location, null);
		((TextView) mPopView.findViewById(R.id.tv_desc)).setText("对方的位置");
		((TextView) mPopView.findViewById(R.id.tv_addr)).setText(mPushBean.getAddr());
		mPopView.findViewById(R.id.ll_define).setVisibility(View.GONE);
		View v = mPopView.findViewById(R.id.iv_guide);
		v .setVisibility(View.VISIBLE);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				locate();
			}
		});
		
		// The popup is anchored bottom-centre at the target, 32 pixels above it, so it sits over
		// the pin.
		MapView.LayoutParams layoutParam = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT,
				mGuidePoint,
				0, -32, MapView.LayoutParams.BOTTOM_CENTER);
		mMapView.addView(mPopView, layoutParam);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view's state is saved and restored along with the activity's.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// The map view is resumed before super and paused before super in onPause.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The location client is stopped first so no new fixes arrive while the map is destroyed;
		// isDestory then covers any pending search callbacks.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mMapView.destroy();
		isDestory = true;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the GPS settings screen; the search proceeds whether or not GPS was
		// turned on there.
		if (requestCode == 1) {
			searchPositionInfo();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}

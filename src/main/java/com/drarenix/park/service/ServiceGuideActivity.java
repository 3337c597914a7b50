/*
 * Shows one shop on a map together with the user's live position, draws a driving route between
 * them and offers a favourite toggle and turn-by-turn navigation. initViews creates the app-wide
 * map manager if needed and inflates the layout. initData then takes the shop bean from saved
 * state or the intent, centres the map on the last cached location and starts locating, first
 * offering the location settings if GPS is off. Each fix from the location client updates the
 * position overlay and starts a driving search, and the search listener replaces the drawn route.
 * The isDestory flag stops late location and search callbacks from touching a destroyed map.
 */
package com.drarenix.park.service;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.area.AreaListActivity;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.bean.CarServiceDetailsBean;
import com.drarenix.park.gadget.LocationUtils;
import com.drarenix.park.widget.AlertSelectDialog;

/**
 * 商家导航
 * 
 */
public class ServiceGuideActivity extends BasisActivity implements View.OnClickListener
{
	/**
	 * The "what" codes let httpSuccess tell an add response from a remove response.
	 */
	private static final int HTTP_ADD = 1;
	private static final int HTTP_DEL = 2;
	
	private MapView mMapView;
	private MapController mMapController;
	
	private TextView mTVTitle;
	private TextView mTVDistance;
	private TextView mTVAddr;
	private ImageView mIVFavorite;
	
	private MKSearch mSearch;

	private LocationClient mLocClient;
	private LocationData locData;
	private MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationOverlay myLocationOverlay;

	private CarServiceDetailsBean mCarServiceDetailsBean;

	/**
	 * Set by the locate button so the next fix recentres the map, then cleared.
	 */
	private boolean isRequest = false;
	/**
	 * Makes only the first fix recentre the map automatically.
	 */
	private boolean isFirstLoc = true;
	private boolean isDestory = false;

	/**
	 * Kept so the previous route can be removed before a new one is added, leaving one route on
	 * the map.
	 */
	RouteOverlay routeOverlay = null;
	
	@Override
	public void initViews()
	{
		BasisApp app = (BasisApp) getApplication();
		// The manager is shared through the application and created only once, before the map
		// layout is inflated.
		if (app.mBMapManager == null)
		{
			app.mBMapManager = new BMapManager(getApplicationContext());
			app.mBMapManager.init(new BasisApp.MyGeneralListener());
		}
		
		setContentView(R.layout.activity_service_guide);
		
		setTitle(R.string.shop_guide);
		showLeftBack();
		
		mMapView = (MapView) findViewById(R.id.mapview);
		
		findViewById(R.id.iv_location).setOnClickListener(this);
		findViewById(R.id.btn_zoom_in).setOnClickListener(this);
		findViewById(R.id.btn_zoom_out).setOnClickListener(this);
		
		mTVTitle = (TextView) findViewById(R.id.tv_title);
		mTVDistance = (TextView) findViewById(R.id.tv_distance);
		mTVAddr = (TextView) findViewById(R.id.tv_addr);
		mIVFavorite = (ImageView) findViewById(R.id.iv_favorite);
		mIVFavorite.setOnClickListener(this);
		findViewById(R.id.iv_guide).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState)
	{
		Bundle bundle = getIntent().getExtras();
		if (null == bundle)
		{
			finish();
		}
		else
		{
			// Saved state wins over the intent so a recreated screen keeps a favourite flag
			// changed since launch. The key matches the one written in onSaveInstanceState.
			if (savedInstanceState != null)
			{
				mCarServiceDetailsBean = (CarServiceDetailsBean) savedInstanceState
						.get("ServiceGuideActivity_CarServiceDetailsBean");
			}
			else
			{
				mCarServiceDetailsBean = (CarServiceDetailsBean) bundle.get("CarServiceDetailsBean");
			}
			
			setViews();
			
			mMapController = mMapView.getController();
			mMapView.getController().setZoom(18);
			mMapView.getController().enableClick(true);
			
			mSearch = new MKSearch();
			// Route results arrive asynchronously in mkSearchListener.
			mSearch.init(BasisApp.getInstance().mBMapManager,mkSearchListener);
			
			locData = new LocationData();
			myLocationOverlay = new MyLocationOverlay(mMapView);
			myLocationOverlay.setData(locData);
			mMapView.getOverlays().add(myLocationOverlay);
			myLocationOverlay.enableCompass(); // 启用指南针
			
			LocationUtils location = LocationUtils.getInstance(this);
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			
			// GeoPoint takes micro-degrees as ints, so degrees are scaled by 1E6 and truncated;
			// for example, 39.915 becomes 39915000.
			mMapController.setCenter(new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location
					.getLongitude() * 1E6)));
			mMapView.refresh();
			
			LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (isGPSEnabled)
			{
				locate();
			}
			else
			{
				// Accepting opens the location settings with request 3, and onActivityResult
				// starts locating when that screen returns. Declining starts locating right away.
				new AlertSelectDialog(this, "您未开启GPS模块，这将会影响到您的位置定位，建议您马上开启！", "马上开启",
						new AlertSelectDialog.OnSelectedListener()
						{
							@Override
							public void onDefine()
							{
								Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivityForResult(i, 3);
							}
							
							@Override
							public void onCancel()
							{
								locate();
							}
						}).show();
			}
		}
	}
	
	private void setViews()
	{
		mTVTitle.setText(mCarServiceDetailsBean.getTitle());
		// Distance is shown with a kilometre suffix.
		mTVDistance.setText(mCarServiceDetailsBean.getDistance() + "公里");
		mTVAddr.setText(mCarServiceDetailsBean.getAddress());
		// An oftenUse value of 1 marks a favourite; any other value shows the unfavourite icon.
		if (mCarServiceDetailsBean.getOftenUse() == 1)
		{
			mIVFavorite.setImageResource(R.drawable.ic_favourite);
		}
		else
		{
			mIVFavorite.setImageResource(R.drawable.ic_unfavourite);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.iv_location:
			isRequest = true;
			// Depends on locate() having created the client. The flag makes the resulting fix pan
			// the map.
			mLocClient.requestLocation();
			
			Toast.makeText(this, "正在定位", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_zoom_in:
			mMapController.zoomIn();
			break;
		case R.id.btn_zoom_out:
			mMapController.zoomOut();
			break;
		case R.id.iv_guide:
			LocationUtils location = LocationUtils.getInstance(this);
			// The start point is the cached location and the end point is the shop's coordinates,
			// with longitude first in both.
			BNaviPoint startPoint = new BNaviPoint(location.getLongitude(), location.getLatitude(), "我的位置",
					BNaviPoint.CoordinateType.BD09_MC);
			BNaviPoint endPoint;
			try
			{
				endPoint = new BNaviPoint(Double.parseDouble(mCarServiceDetailsBean.getLocalX()),
						Double.parseDouble(mCarServiceDetailsBean.getLocalY()), mCarServiceDetailsBean.getTitle(),
						BNaviPoint.CoordinateType.BD09_MC);
			}
			catch (NumberFormatException e)
			{
				Toast.makeText(this, "坐标信息错误", Toast.LENGTH_SHORT).show();
				// Breaking out of the switch here skips navigation when the shop coordinates do
				// not parse.
				break;
			}
			
			AreaListActivity.guide(this, startPoint, endPoint);
			break;
		case R.id.iv_favorite:
			addOrDelFavorite();
			break;
		}
	}
	
	private void locate()
	{
		mLocClient = new LocationClient(this);
		// A fresh LocationData replaces the one given to the overlay in initData. The listener
		// passes the new one to the overlay on every fix.
		locData = new LocationData();

		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Requests a fix every 5000 ms, so the route search reruns about every five seconds while
		// the screen lives.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	private void search()
	{
		MKPlanNode stNode = new MKPlanNode();
		// The start is the latest fix, not the cached location used for navigation.
		stNode.pt = new GeoPoint((int) (locData.latitude * 1E6), (int) (locData.longitude * 1E6));

		MKPlanNode enNode = new MKPlanNode();
		Double localX,localY;
		try
		{
			localY = Double.parseDouble(mCarServiceDetailsBean.getLocalY());
			localX = Double.parseDouble(mCarServiceDetailsBean.getLocalX());
		}
		catch (NumberFormatException e)
		{
			Toast.makeText(this, "商家坐标错误", Toast.LENGTH_SHORT).show();
			return;
		}
		// Here localY is used as latitude and localX as longitude, matching the order of
		// GeoPoint's arguments. If either fails to parse, the toast is shown and no search is
		// made, and this repeats on each fix.
		enNode.pt = new GeoPoint((int) (localY * 1E6), (int) (localX * 1E6));
		
		mSearch.drivingSearch(null, stNode, null, enNode);
	}

	private void addOrDelFavorite()
	{
		HttpParams httpParams = new HttpParams();
		httpParams.put("user_id", BasisApp.mLoginBean.getId());
		httpParams.put("store_id", mCarServiceDetailsBean.getId());
		
		// The current flag picks the call: a favourite is removed and anything else is added. The
		// response's what code tells httpSuccess which flag to store.
		if (mCarServiceDetailsBean.getOftenUse() == 1)
		{
			httpPost("http://www.park.example:80/api.php/store/remove_often", httpParams, HTTP_DEL);
		}
		else
		{
			httpPost("http://www.park.example:80/api.php/store/add_often", httpParams, HTTP_ADD);
		}
	}

	@Override
	public void httpSuccess(int what, Object obj)
	{
		BasisBean basis = (BasisBean) obj;
		Toast.makeText(this, basis.getStatusInfo(), Toast.LENGTH_SHORT).show();
		
		if (what == HTTP_ADD)
		{
			// The flag is 1 after an add and 2 after a remove, and setViews then redraws the icon.
			// RESULT_OK tells the launching screen that something changed.
			mCarServiceDetailsBean.setOftenUse(1);
		}
		else
		{
			mCarServiceDetailsBean.setOftenUse(2);
		}
		setViews();
		setResult(RESULT_OK);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
		outState.putSerializable("ServiceGuideActivity_CarServiceDetailsBean", mCarServiceDetailsBean);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume()
	{
		// The map view is resumed before and paused before the activity's own lifecycle step.
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		// The flag is set first so location or search callbacks that arrive during teardown return
		// early. The client exists only if locate() ran.
		isDestory = true;
		if (mLocClient != null)
		{
			mLocClient.stop();
		}
		mMapView.destroy();
		super.onDestroy();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// Fixes after destruction are dropped so the destroyed map is never refreshed.
			if (location == null || isDestory)
			{
				return;
			}

			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			// 如果不显示定位精度圈，将accuracy赋值为0即可
			locData.accuracy = 0.0f;
			
			locData.direction = location.getDerect();
			// 更新定位数据
			myLocationOverlay.setData(locData);
			// 更新图层数据执行刷新后生效
			mMapView.refresh();
			// 是手动触发请求或首次定位时，移动到定位点
			if (isRequest || isFirstLoc)
			{
				// 移动地图到定位点
				mMapController.animateTo(new GeoPoint((int) (locData.latitude * 1E6),
						(int) (locData.longitude * 1E6)));

				isRequest = false;
			}
			// Any fix ends the first-location phase, whether or not the map moved.
			isFirstLoc = false;
			
			// Every fix triggers a new route search from the updated position.
			search();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation)
		{
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 1)
		{
			if (resultCode == RESULT_OK)
			{
				// A positive result for request 1 is passed on to this screen's caller.
				setResult(RESULT_OK);
			}
		}
		else if (requestCode == 2)
		{
			if (resultCode == RESULT_OK)
			{
				finish();
			}
		}
		else if (requestCode == 3)
		{
			// Returning from the location settings starts locating whatever the result, even if
			// GPS is still off.
			locate();
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private MKSearchListener mkSearchListener = new MKSearchListener()
	{
		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError)
		{
		}
		
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error)
		{
			// A nonzero error code or a missing result shows a toast and leaves the old route in
			// place.
			if (error != 0 || res == null)
			{
				Toast.makeText(ServiceGuideActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				return;
			}
			// Results can arrive after the screen closes, so drawing is skipped once it is
			// finishing or destroyed.
			if (mMapView == null || isFinishing() || isDestory)
			{
				return;
			}
			if (mMapView.getOverlays() != null && routeOverlay != null)
			{
				mMapView.getOverlays().remove(routeOverlay);
			}
			routeOverlay = new RouteOverlay(ServiceGuideActivity.this, mMapView);
			// 此处仅展示一个方案
			routeOverlay.setData(res.getPlan(0).getRoute(0));
			mMapView.getOverlays().add(routeOverlay);
			
			mMapView.refresh();
		}
		
		@Override
		public void onGetAddrResult(MKAddrInfo res, int error)
		{
		}
		
		@Override
		public void onGetPoiDetailSearchResult(int type, int error)
		{
		}
		
		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error)
		{
		}
		
		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int error)
		{
		}
		
		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int type)
		{
		}
		
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error)
		{
		}
		
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error)
		{
		}
	};
}

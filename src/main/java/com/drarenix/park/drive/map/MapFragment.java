/*
 * Shows the user's position, a pin at the chosen address and a marker plus tappable popup for each
 * driver on a Baidu map. initData centres the map on the DriverActivity's AddressBean, starts the
 * location client and draws pin and drivers; location fixes then move only the my-location layer.
 * A long press reverse-geocodes the pressed point, writes the result into that same AddressBean,
 * re-pins it and asks the activity to load drivers again. The map view's save, restore, resume,
 * pause and destroy calls are forwarded from the fragment lifecycle, and onDestroy stops location
 * updates.
 */
package com.drarenix.park.drive.map;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapView.LayoutParams;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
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
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.BasisFragment;
import com.drarenix.park.bean.DriverItemBean;
import com.drarenix.park.bean.DriverListBean;
import com.drarenix.park.drive.AddressBean;
import com.drarenix.park.drive.DriverActivity;
import com.drarenix.park.drive.details.DriverDetailsActivity;

import java.util.ArrayList;

/**
 * @desc 周边代驾地图
 *
 */
public class MapFragment extends BasisFragment implements OnClickListener{

	private MapView mMapView;
	private MapController mMapController;
	
	private LocationClient mLocClient;

	private LocationData locData;
	private MyLocationOverlay myLocationOverlay;
	private MyOverlay mItemOverlay;
	/**
	 * Address pin layer, distinct from mItemOverlay which holds the driver markers.
	 */
	private ItemizedOverlay<OverlayItem> mOverlay;
	/**
	 * Popups added to the map last time, kept so the next setMapAdapter can remove them.
	 */
	private ArrayList<View> mPopViews = new ArrayList<View>();

	private MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Set by the locate button so the next fix pans the map; cleared after one pan.
	 */
	boolean isRequest = false;
	boolean isFirstLoc = false;
	/**
	 * Set in onDestroy so fixes arriving after teardown are ignored.
	 */
	private boolean isDestory = false;
	// 搜索相关
	private MKSearch mMKSearch;
	
	private MKMapTouchListener mapTouchListener = new MKMapTouchListener() {
		
		@Override
		public void onMapLongClick(GeoPoint point) {
			
			showProgress();
			// Panning happens at once while the address lookup runs asynchronously; its result
			// arrives in onGetAddrResult, which also hides this progress.
			mMapView.getController().animateTo(point);
			mMKSearch.reverseGeocode(point);
		}
		@Override
		public void onMapDoubleClick(GeoPoint arg0) {
			
		}
		@Override
		public void onMapClick(GeoPoint arg0) {
			
		}
	};
	
	private MKSearchListener mSearchListener = new MKSearchListener() {
		
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
			
		}
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
			
		}
		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			
		}
		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
			
		}
		
		/**
		 * 根据经纬度得到地址
		 */
		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			
			dismissProgress();
			// On a non-zero error code or missing result the toast shows the code and the
			// AddressBean is left unchanged.
			if (error != 0 || res == null) {
				Toast.makeText(getActivity(), "获取位置信息错误" + error, Toast.LENGTH_LONG).show();
				return;
			}
			
			DriverActivity activity = (DriverActivity) getActivity();
			AddressBean addressBean = activity.getAddressBean();
			// E6 integers become degrees, e.g. 31230416 gives 31.230416.
			addressBean.latitude = res.geoPt.getLatitudeE6() / 1e6;//纬度属性值/1e6
			addressBean.longitude = res.geoPt.getLongitudeE6() / 1e6;//经度属性值/1e6
			addressBean.address = res.strAddr;
			
			// The pin is moved before getDriver so the map shows the new address while drivers
			// reload.
			setLocation();
			activity.getDriver();
		}
		@Override
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
			
		}
		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			
		}
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
			
		}
		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			
		}
	};

	@Override
	public void initViews() {
		
		setContentView(R.layout.fragment_driver_map);
		
		mMapView = (MapView) findViewById(R.id.mapview);
		
		mMapView.regMapTouchListner(mapTouchListener);
		
		findViewById(R.id.iv_location).setOnClickListener(this);
		findViewById(R.id.btn_zoom_in).setOnClickListener(this);
		findViewById(R.id.btn_zoom_out).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
		mMapController = mMapView.getController();
		// Zoom level 14 is the starting scale; the zoom buttons step from there.
		mMapView.getController().setZoom(14);
		mMapView.getController().enableClick(true);

		locData = new LocationData();
			
		// 定位图层初始化
		AddressBean addressBean = ((DriverActivity) getActivity()).getAddressBean();
		locData.latitude = addressBean.latitude;
		locData.longitude = addressBean.longitude;
		myLocationOverlay = new MyLocationOverlay(mMapView);
		myLocationOverlay.setData(locData);

		// 添加定位图层
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();

		// 更新图层数据执行刷新后生效
		setLocation();
		// Degrees go to E6 integers for GeoPoint, e.g. 31.230416 becomes 31230416; the cast
		// truncates any further digits.
		mMapController.setCenter(new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
		mMapView.refresh();
		
		// 初始化地址搜索类, 注册搜索事件监听
		mMKSearch = new MKSearch();
		BasisApp app = (BasisApp)getActivity().getApplication();
		// Search must be initialised with the application's map manager before the first long
		// press can reverse-geocode.
		mMKSearch.init(app.mBMapManager, mSearchListener);
		
		locate();
		
		setMapAdapter();
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.iv_location:// 手动定位
			// Flag is set before the request so the resulting fix pans the map to the user.
			isRequest = true;
			//定位GPS
			mLocClient.requestLocation();
			
			Toast.makeText(getActivity(), "正在定位", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_zoom_in:// 放大
			mMapController.zoomIn();
			break;
		case R.id.btn_zoom_out:// 缩小
			mMapController.zoomOut();
			break;
		default:
			break;
		}
	}

	// 定位
	private void locate() {
		
		//定位GPS
		mLocClient = new LocationClient(getActivity());
		// The listener is registered before start so no fix is missed.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 设置坐标类型
		// Requests a fix every 5000 ms, each delivered to MyLocationListenner.
		option.setScanSpan(5000);//定时定位
		option.setIsNeedAddress(true);
		
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 设置位置信息
	 */
	public void setLocation() {

		// 用给定的数据更新图层
		if (mOverlay == null) {
			// Created on first call and reused afterwards; removeAll keeps exactly one pin on the
			// layer.
			mOverlay = new ItemizedOverlay<OverlayItem>(getResources()
					.getDrawable(R.drawable.ic_pin), mMapView);
			mMapView.getOverlays().add(mOverlay);
		} else {
			mOverlay.removeAll();
		}

		DriverActivity activity = (DriverActivity) getActivity();
		AddressBean addressBean = activity.getAddressBean();
		
		// 用OverlayItem准备Overlay数据
		GeoPoint point = new GeoPoint((int) (addressBean.latitude * 1e6), (int) (addressBean.longitude * 1e6));
		
		OverlayItem item = new OverlayItem(point, "", "");
		
		// 添加一个OverlayItem到mOverlay中
		mOverlay.addItem(item);
		// 执行刷新使生效
		mMapView.refresh();

		// 移动地图到坐标点
		mMapController.animateTo(point);
	}
	
	/**
	 * 设置地图列表适配器
	 */
	public void setMapAdapter() {

		DriverActivity activity = (DriverActivity) getActivity();
		if (activity != null) {
			
			// The address pin is redrawn even when there is no driver list.
			setLocation();
			
			DriverListBean listBean = activity.getDriverListBean();
			if(listBean == null || listBean.getList() == null)
				return;
			
			// 用给定的数据更新图层
			if (mItemOverlay == null) {
				mItemOverlay = new MyOverlay(getResources().getDrawable(R.drawable.ic_driver), mMapView);
				mMapView.getOverlays().add(mItemOverlay);
			} else {
				mItemOverlay.removeAll();
			}
			// 删除视图中可能存在的pop
			for (View view : mPopViews) {
				// Only popups still attached to the map are removed; the list is then cleared
				// either way.
				if (view.getParent() != null) {
					mMapView.removeView(view);
				}
			}
			mPopViews.clear();
			
			for (DriverItemBean itemBean : listBean.getList()) {
				
				GeoPoint point = null;
				try{
					// 用OverlayItem准备Overlay数据
					double latitude = Double.parseDouble(itemBean.getLatitude());
					double longitude = Double.parseDouble(itemBean.getLongitude());
					
					// A driver whose latitude or longitude is not a number leaves point null and
					// is skipped, getting neither marker nor popup.
					point = new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
				}catch (NumberFormatException e) {
					
				}
				
				if(point == null)
					continue;
				
				MyOverlayItem item = new MyOverlayItem(point, "", "");

				// 添加一个OverlayItem到mOverlay中
				mItemOverlay.addItem(item);
				
				// pop
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwin_map_tap, null);
				// The driver travels in the tag, so the shared click handler reads it back from
				// the tapped view.
				view.setTag(itemBean);
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(getActivity(), DriverDetailsActivity.class);
						DriverItemBean selected = (DriverItemBean) v.getTag();
						intent.putExtra("driverItemBean", selected);
						intent.putExtra("address", ((DriverActivity) getActivity()).getAddressBean());
						startActivity(intent);
					}
				});

				// 用户信息
				ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
				TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
				ImageView[] score = new ImageView[5];
											score[0] = (ImageView) view.findViewById(R.id.score1);
											score[1] = (ImageView) view.findViewById(R.id.score2);
											score[2] = (ImageView) view.findViewById(R.id.score3);
											score[3] = (ImageView) view.findViewById(R.id.score4);
											score[4] = (ImageView) view.findViewById(R.id.score5);
				
				// Unlike the list adapter, no DisplayConfig is passed, so no default avatar is set
				// here.
				BasisApp.mBitmapHandler.loadBitmap(ivAvatar, itemBean.getImage());
				tvTitle.setText(itemBean.getName() + " " +itemBean.getDriverId());
				
				// The popup is pinned to the driver's point, bottom-centre aligned and offset (0,
				// -32) from it.
				LayoutParams layoutParam = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, point,
						0, -32, LayoutParams.BOTTOM_CENTER);
				mMapView.addView(view, layoutParam);
				mPopViews.add(view);
			}
			
			// 执行刷新使生效
			mMapView.refresh();
		}
	}

	// The support library of the build (r7) has no onViewStateRestored; it restores the views'
	// state right after onActivityCreated.
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// A fresh start has no bundle, so the map keeps the state set in initData.
		if (savedInstanceState != null)
			mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// Gives the map view its own entries in the bundle read back in onActivityCreated.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {

		super.onResume();
		
		mMapView.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();
		
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		
		// Flag goes up first so any fix delivered while stopping is dropped.
		isDestory = true;
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient = null;
		}

		// After this the map view is null, so no map method may run afterwards.
		mMapView.destroy();
		mMapView = null;
	}
	
	/**
	 * 定位监听，收到新位置时更新定位图层
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || isDestory)
				return;

			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			// Accuracy is forced to 0 whatever the fix reports; direction comes from the fix.
			locData.accuracy = 0.0f;
			locData.direction = location.getDerect();
			myLocationOverlay.setData(locData);
			mMapView.refresh();
			// 手动定位请求或首次定位时：移动到定位点
			if (isRequest || isFirstLoc) {
				mMapController.animateTo(new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)));
				isRequest = false;
			}
			// Cleared after every fix, so at most one fix counts as first.
			isFirstLoc = false;
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Driver marker layer: a marker tap is reported handled and does nothing, while taps on plain
	 * map points are reported unhandled and pass through.
	 */
	public class MyOverlay extends ItemizedOverlay<OverlayItem> {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		protected boolean onTap(int mark) {

			return true;
		}
		
		@Override
		public boolean onTap(GeoPoint arg0, MapView arg1) {
			
			return false;
		}
	}

	/**
	 * Adds nothing to OverlayItem; every driver marker is built as this type.
	 */
	private class MyOverlayItem extends OverlayItem {

		public MyOverlayItem(GeoPoint pt, String title, String snippet) {
			super(pt, title, snippet);
		}
	}
}

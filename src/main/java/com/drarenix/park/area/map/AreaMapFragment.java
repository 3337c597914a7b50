/*
 * Shows nearby car parks as coloured markers on a Baidu map, with an info panel for booking,
 * cancelling a booking or starting navigation to the selected one. initData seeds the map with the
 * last position known to LocationUtils, then starts live location through locate(), either at once
 * or after the GPS prompt. Each time the map finishes loading or moving, getMapAreaList posts the
 * visible bounds, and httpSuccess rebuilds the marker overlay from the reply. Tapping a marker
 * sets mCurrentItem, and changeCurrentView fills the panel from that item's bean. Booking,
 * cancelling and settings results come back through onActivityResult or httpSuccess and reload the
 * list.
 */
package com.drarenix.park.area.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.area.AreaListActivity;
import com.drarenix.park.area.book.BookActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.BasisFragment;
import com.drarenix.park.bean.AreaItemBean;
import com.drarenix.park.bean.AreaListBean;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.gadget.LocationUtils;
import com.drarenix.park.widget.AlertSelectDialog;

public class AreaMapFragment extends BasisFragment implements View.OnClickListener {

	private View mLLInfo;
	private MapView mMapView;
	private MapController mMapController;
	private LocationClient mLocClient;
	private MyOverlay mItemOverlay;
	private MyLocationOverlay myLocationOverlay;
	private LocationData locData;
	private MyLocationListenner myListener = new MyLocationListenner();
	private TextView mTVTitle;
	private TextView mTVSimpleTitle;
	private View mIVOften;
	private TextView mTVDistance;
	private TextView mTVSeat;
	private View mTVHint;
	private ImageView mIVOrder;
	private ImageView mIVGuide;
	private AreaListBean mAreaListBean;
	/**
	 * Used both as the request id of the cancel-booking post and as the request code for the
	 * location-settings screen; HTTP_CANCEL + 1 is the request code for the booking screen.
	 */
	private static final int HTTP_CANCEL = 1;

	/**
	 * Set by the location button and cleared by the next fix, so only that fix moves the map.
	 */
	boolean isRequest = false;
	boolean isFirstLoc = true;
	/**
	 * Cleared by the first reply that yields at least one marker, so only that reply centres the
	 * map and opens the panel.
	 */
	private boolean isFirstRequest = true;
	/**
	 * Marker whose details the panel shows; set by a tap or by the first non-empty list reply.
	 */
	private MyOverlayItem mCurrentItem;
	/**
	 * Set in onDestroy; the location listener and the list reply check it and return early.
	 */
	private boolean isDestory = false;

	@Override
	public void initViews() {
		setContentView(R.layout.fragment_area_map);
		mMapView = (MapView) findViewById(R.id.mapview);
		findViewById(R.id.iv_location).setOnClickListener(this);
		findViewById(R.id.btn_zoom_in).setOnClickListener(this);
		findViewById(R.id.btn_zoom_out).setOnClickListener(this);

		mLLInfo = findViewById(R.id.ll_info);
		mTVTitle = (TextView) findViewById(R.id.tv_title);
		mIVOften = (ImageView) findViewById(R.id.iv_often);

		mTVDistance = (TextView) findViewById(R.id.tv_distance);
		mTVHint = findViewById(R.id.tv_hint);
		mTVSeat = (TextView) findViewById(R.id.tv_seat);
		mTVSimpleTitle = (TextView) findViewById(R.id.tv_simple_title);
		mIVOrder = (ImageView) findViewById(R.id.iv_order);
		mIVOrder.setOnClickListener(this);
		mIVGuide = (ImageView) findViewById(R.id.iv_guide);
		mIVGuide.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mMapController = mMapView.getController();
		mMapView.getController().setZoom(18);
		mMapView.getController().enableClick(true);

		locData = new LocationData();
		myLocationOverlay = new MyLocationOverlay(mMapView);
		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		mMapView.regMapViewListener(BasisApp.getInstance().mBMapManager,
				mkMapViewListener);

		// GeoPoint takes micro-degrees, so a latitude of 39.915 becomes 39915000; the int cast
		// truncates anything past six decimals.
		LocationUtils location = LocationUtils.getInstance(getActivity());
		locData.latitude = location.getLatitude();
		locData.longitude = location.getLongitude();
		mMapController.setCenter(new GeoPoint((int) (location.getLatitude() * 1e6),
				(int) (location.getLongitude() * 1e6)));
		mMapView.refresh();
		LocationManager locationManager = (LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE);
		// Both dialog choices lead to locate(): "open now" launches the settings screen with
		// request code HTTP_CANCEL, and onActivityResult calls locate() on return whatever the
		// result.
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (gps) {
			locate();
		} else {
			new AlertSelectDialog(getActivity(),
					"您未开启GPS模块，这将会影响到您的位置定位，建议您马上开启！",
					"马上开启", new AlertSelectDialog.OnSelectedListener() {

						@Override
						public void onDefine() {
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(intent, HTTP_CANCEL);
						}

						@Override
						public void onCancel() {
							locate();
						}
					}).show();
		}
	}

	// 隐藏信息栏并重新加载地图上的停车场
	public void refresh() {
		// mLLInfo is null until initViews has run, so an early call does nothing.
		if (mLLInfo != null) {
			mLLInfo.setVisibility(View.GONE);
			if (mItemOverlay != null) {
				mItemOverlay.removeAll();
			}
			getMapAreaList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_location:
			// Makes the listener recentre the map on the fix that answers this request.
			isRequest = true;
			mLocClient.requestLocation();
			Toast.makeText(getActivity(), "正在定位", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_zoom_in:
			mMapController.zoomIn();
			break;
		case R.id.btn_zoom_out:
			mMapController.zoomOut();
			break;
		case R.id.iv_guide:
			if (mCurrentItem != null) {
				mLLInfo.setVisibility(View.GONE);
				Activity activity = getActivity();
				LocationUtils location = LocationUtils.getInstance(activity);
				BNaviPoint startPoint = new BNaviPoint(
						location.getLongitude(),
						location.getLatitude(), "我的位置",
						BNaviPoint.CoordinateType.BD09_MC);
				BNaviPoint endPoint = null;
				// localX is passed as the longitude and localY as the latitude. A non-numeric
				// value shows a toast and breaks out without starting guidance, with the panel
				// already hidden.
				try {
					endPoint = new BNaviPoint(
							Double.parseDouble(mCurrentItem.bean.getLocalX()),
							Double.parseDouble(mCurrentItem.bean.getLocalY()),
							mCurrentItem.bean.getTitle(),
							BNaviPoint.CoordinateType.BD09_MC);
				} catch (NumberFormatException e) {
					Toast.makeText(activity, "坐标信息错误", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				AreaListActivity.guide(activity, startPoint, endPoint);
			}
			break;
		case R.id.iv_order:
			if (mCurrentItem != null) {
				// An item whose isBooked is "1" offers cancellation. Otherwise the booking screen
				// opens, and a RESULT_OK from it reloads the list in onActivityResult.
				if ("1".equals(mCurrentItem.bean.getIsBooked())) {
					cancelBook();
				} else {
					mLLInfo.setVisibility(View.GONE);
					Intent intent = new Intent(getActivity(),
							BookActivity.class);
					intent.putExtra("areaTitle", mCurrentItem.bean.getTitle());
					intent.putExtra("areaId", mCurrentItem.bean.getId());
					intent.putExtra("areaInfo", mCurrentItem.bean.getPayTitle());
					startActivityForResult(intent, HTTP_CANCEL + 1);
				}
			}
			break;
		}
	}
	
	/**
	 * Creates a new client and a fresh LocationData on each call. The overlay is handed the new
	 * object on the next fix. The 5000 ms scan span gives repeated fixes in bd09ll degrees.
	 */
	private void locate(){
		mLocClient = new LocationClient(getActivity());
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void getMapAreaList() {
		// Projects the view's corner pixels to map coordinates, giving the top-left and
		// bottom-right corners of the visible area.
		GeoPoint ltPoint = mMapView.getProjection().fromPixels(
				mMapView.getLeft(), mMapView.getTop());
		GeoPoint rbPoint = mMapView.getProjection().fromPixels(
				mMapView.getRight(), mMapView.getBottom());
		HttpParams httpParams = new HttpParams();
		// user_id is sent only when a login exists; the position and bounds are always sent.
		if (BasisApp.mLoginBean != null) {
			httpParams.put("user_id", BasisApp.mLoginBean.getId());
		}
		LocationUtils location = LocationUtils.getInstance(getActivity());
		httpParams.put("local_x", location.getLongitude());
		httpParams.put("local_y", location.getLatitude());
		// Micro-degrees are turned back into degrees, e.g. 116404000 / 1e6 = 116.404.
		httpParams.put("f_local_x", ltPoint.getLongitudeE6() / 1e6);
		httpParams.put("f_local_y", ltPoint.getLatitudeE6() / 1e6);
		httpParams.put("t_local_x", rbPoint.getLongitudeE6() / 1e6);
		httpParams.put("t_local_y", rbPoint.getLatitudeE6() / 1e6);
		httpPost("http://api.parking.example:80/api.php/parking/get_list_for_map", httpParams, AreaListBean.class);
	}

	public void cancelBook() {
		// Asks for confirmation first. On confirm, the panel is hidden and a post carrying the
		// user id and booking id is sent under HTTP_CANCEL. Its reply arrives in the HTTP_CANCEL
		// branch of httpSuccess.
		if (mCurrentItem != null && mCurrentItem.bean != null) {
			new AlertSelectDialog(getActivity(), "确定取消"
					+ mCurrentItem.bean.getTitle() + "的预约车位？",
					new AlertSelectDialog.OnSelectedListener() {

						@Override
						public void onDefine() {
							mLLInfo.setVisibility(View.GONE);
							HttpParams httpParams = new HttpParams();
							httpParams.put("user_id", BasisApp.mLoginBean.getId());
							httpParams.put("book_id", mCurrentItem.bean.getBookId());
							httpPost("http://api.parking.example:80/api.php/parking/do_cancel_book", httpParams,
									HTTP_CANCEL);
						}

						@Override
						public void onCancel() {
						}

					}).show();
		}
	}
	
	@Override
	public boolean httpStart(int what) {
		// Returns false only for the cancel-booking request and true for every other request id.
		return what != HTTP_CANCEL;
	}
	
	@Override
	public boolean httpStop(int what) {
		return what != HTTP_CANCEL;
	}
	
	/**
	 * 定位监听，收到新位置时更新我的位置图层
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that arrive without data, or after the fragment is destroyed, are dropped.
			if (location == null || isDestory)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			// 如果不显示定位精度圈，将accuracy赋值为0即可
			locData.accuracy = 0.0f;// 不显示小蓝点周围的精度圈
			// 设置方向信息
			locData.direction = location.getDerect();
			// 更新定位数据
			myLocationOverlay.setData(locData);
			// 更新图层数据执行刷新后生效
			mMapView.refresh();
			// 是否手动点击定位
			if (isRequest || isFirstLoc) {
				// The map moves on the first fix and when a fix is requested. isRequest is cleared so
				// the periodic 5-second fixes update the dot without moving the map.
				mMapController.animateTo(new GeoPoint((int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)));
				isRequest = false;
			}
			// Cleared after any handled fix, so only the very first one recentres without a button
			// press.
			isFirstLoc = false;
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * Both a finished load and a finished pan trigger a new list request for the area now in view,
	 * so every move sends a request.
	 */
	private MKMapViewListener mkMapViewListener = new MKMapViewListener() {

		@Override
		public void onMapMoveFinish() {
			getMapAreaList();
		}

		@Override
		public void onMapLoadFinish() {
			getMapAreaList();
		}

		@Override
		public void onMapAnimationFinish() {
		}

		@Override
		public void onGetCurrentMap(Bitmap b) {
		}

		@Override
		public void onClickMapPoi(MapPoi mapPoiInfo) {
		}

	};
	
	@Override
	public void httpSuccess(int what, Object obj) {
		// Cancel reply: shows the server's status text, reloads the markers and flags
		// AreaListActivity to refresh when it hosts this fragment.
		if (what == HTTP_CANCEL) {
			BasisBean basis = (BasisBean) obj;
			Toast.makeText(getActivity(), basis.getStatusInfo(),
					Toast.LENGTH_SHORT).show();
			getMapAreaList();
			if (getActivity() != null
					&& getActivity() instanceof AreaListActivity) {
				((AreaListActivity) getActivity()).setRefresh(true);
			}
		} else {
			if (isDestory) {
				return;
			}
			mAreaListBean = (AreaListBean) obj;
			// A reply with a null list returns without changing the markers already shown.
			if (mAreaListBean.getList() != null) {
				Drawable markerRed = getResources().getDrawable(
						R.drawable.ic_map_point_red);
				Drawable markerGreen = getResources().getDrawable(
						R.drawable.ic_map_point_green);
				Drawable markerYellow = getResources().getDrawable(
						R.drawable.ic_map_point_yellow);

				// The overlay is created and added to the map once, with red as its default
				// marker. Later replies clear and refill it, so markers do not pile up.
				if (mItemOverlay == null) {
					mItemOverlay = new MyOverlay(markerRed, mMapView);
					mMapView.getOverlays().add(mItemOverlay);
				} else {
					mItemOverlay.removeAll();
				}
				for (AreaItemBean item : mAreaListBean.getList()) {
					GeoPoint geoPoint = null;
					try {
						// Latitude comes from localY and longitude from localX, matching the
						// request fields. An item whose coordinates do not parse is left off the
						// map.
						geoPoint = new GeoPoint(
								(int) (Double.parseDouble(item.getLocalY()) * 1e6),
								(int) (Double.parseDouble(item.getLocalX()) * 1e6));
					} catch (NumberFormatException e) {
					}
					if (geoPoint != null) {
						MyOverlayItem overlayItem = new MyOverlayItem(geoPoint,
								"", "");
						overlayItem.setBean(item);
						// Marker colour by free seats: 5 or fewer (including negative status
						// codes and an unparsable count, as in the panel) is red, 6 to 14 is
						// yellow, 15 or more is green.
						int num = 0;
						try {
							num = Integer.parseInt(item.getLaveStop());
						} catch (NumberFormatException e) {
						}
						if (num <= 5) {
							overlayItem.setMarker(markerRed);
						} else if (num > 5 && num < 15) {
							overlayItem.setMarker(markerYellow);
						} else {
							overlayItem.setMarker(markerGreen);
						}
						mItemOverlay.addItem(overlayItem);
					}
				}
				mMapView.refresh();
				// On the first reply with markers, an already chosen item is kept; otherwise the
				// first item is used. The map is centred on it and the panel is filled. Later
				// replies leave the view and the panel as they are.
				if (mItemOverlay.getAllItem().size() > 0 && isFirstRequest) {
					isFirstRequest = false;
					if (mCurrentItem == null)
						mCurrentItem = (MyOverlayItem) mItemOverlay.getItem(0);
					mMapController.setCenter(mCurrentItem.getPoint());
					changeCurrentView();
				}
				return;
			}
		}
	}

	/**
	 * onTap(int) selects the tapped marker, animates the map to it and fills the panel, returning
	 * true to consume the tap. The GeoPoint variant returns false, so a tap on empty map is not
	 * consumed here.
	 */
	public class MyOverlay extends ItemizedOverlay<OverlayItem> {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		protected boolean onTap(int i) {
			mCurrentItem = (MyOverlayItem) getItem(i);
			mMapController.animateTo(mCurrentItem.getPoint());
			changeCurrentView();
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			return false;
		}
	}

	/**
	 * Carries the AreaItemBean behind a marker; title and snippet are left empty because the panel
	 * reads the bean.
	 */
	private class MyOverlayItem extends OverlayItem {

		private AreaItemBean bean;

		public MyOverlayItem(GeoPoint pt, String title, String snippet) {
			super(pt, title, snippet);
		}
		
		public void setBean(AreaItemBean bean){
			this.bean = bean;
		}
	}

	/**
	 * Fills the panel from mCurrentItem, which must be non-null with a bean. An unparsable seat
	 * count is treated as 0. The negative values -1 and -2 are status codes that hide the hint and
	 * disable booking; otherwise the colour follows the marker thresholds, e.g. 7 gives yellow.
	 */
	private void changeCurrentView() {
		mLLInfo.setVisibility(View.VISIBLE);
		mTVTitle.setText(mCurrentItem.bean.getTitle());
		// Restores the booking listener that an earlier selection may have cleared.
		mIVOrder.setOnClickListener(this);
		mTVDistance.setText(mCurrentItem.bean.getDistance() + "公里");
		mTVSeat.setText(mCurrentItem.bean.getLaveStop());
		mTVSimpleTitle.setText(mCurrentItem.bean.getPaySimpleTitle());
		int leaveNum = 0;
		try {
			leaveNum = Integer.parseInt(mCurrentItem.bean.getLaveStop());
		} catch (NumberFormatException e) {
		}

		if (leaveNum == -1) {// 待接入
			mTVHint.setVisibility(View.GONE);
			mTVSeat.setTextColor(0xffb40c12);
			mTVSeat.setText("待接入");
			mIVOrder.setImageResource(R.drawable.ic_book_unabled);
			mIVOrder.setOnClickListener(null);
		} else if (leaveNum == -2) {// 暂不对外
			mTVHint.setVisibility(View.GONE);
			mTVSeat.setTextColor(0xffb40c12);
			mTVSeat.setText("暂不对外");
			mIVOrder.setImageResource(R.drawable.ic_book_unabled);
			mIVOrder.setOnClickListener(null);
		} else if (leaveNum <= 5) {
			mTVHint.setVisibility(View.VISIBLE);
			mTVSeat.setTextColor(0xffb40c12);
			mTVSeat.setText(String.valueOf(leaveNum));
			mIVOrder.setImageResource(R.drawable.ic_book);
		} else if (leaveNum < 15) {
			mTVHint.setVisibility(View.VISIBLE);
			mTVSeat.setTextColor(0xfffdbc36);
			mTVSeat.setText(String.valueOf(leaveNum));
			mIVOrder.setImageResource(R.drawable.ic_book);
		} else {
			mTVHint.setVisibility(View.VISIBLE);
			mTVSeat.setTextColor(0xff53971d);
			mTVSeat.setText(String.valueOf(leaveNum));
			mIVOrder.setImageResource(R.drawable.ic_book);
		}
		// Runs after the colour branch and overrides it. For example, "0" seats is first shown in
		// red with booking enabled, then the booking button is disabled here.
		if (leaveNum == 0 || "2".equals(mCurrentItem.bean.getIsBook())
				|| "2".equals(mCurrentItem.bean.getIsLink())) {
			// 没有剩余车位或不可预约
			mIVOrder.setImageResource(R.drawable.ic_book_unabled);
			mIVOrder.setOnClickListener(null);
		}
		// A favourite flag of "1" shows the marker icon; any other value hides it.
		if ("1".equals(mCurrentItem.bean.getIsFavorite())) {
			mIVOften.setVisibility(View.VISIBLE);
		} else {
			mIVOften.setVisibility(View.GONE);
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Map state is restored only when there is a saved bundle.
		if (savedInstanceState != null) {
			mMapView.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set before stopping location so that callbacks still queued are ignored; mMapView is
		// null afterwards.
		isDestory = true;
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient = null;
		}
		mMapView.destroy();
		mMapView = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1, the settings screen, starts location whatever the result. Code 2, the
		// booking screen, reloads only on RESULT_OK. Other codes go to the base class.
		if (requestCode == HTTP_CANCEL) {
			locate();
		} else if (requestCode == HTTP_CANCEL + 1) {
			if (resultCode == Activity.RESULT_OK) {
				getMapAreaList();
				if (getActivity() != null
						&& getActivity() instanceof AreaListActivity) {
					((AreaListActivity) getActivity()).setRefresh(true);
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}

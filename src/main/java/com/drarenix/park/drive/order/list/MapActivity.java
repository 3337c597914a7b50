/*
 * Shows a map with the device's own position and one driver's position, refreshing the driver by
 * polling a server. initData uses the map view found by initViews, centres the map on the cached
 * location, starts device location updates and sends the first driver request. Each successful
 * position response redraws the driver marker and pop-up card in setDriver, then posts a delayed
 * message whose handleMessage sends the next request, so polling runs as a loop. onDestroy stops
 * the location client, destroys the map and drops the pending poll. The intent extras bookingId,
 * driverId and isCancel feed every request, and a successful cancel ends the activity with
 * RESULT_OK.
 */
package com.drarenix.park.drive.order.list;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.DriverPositionBean;
import com.drarenix.park.gadget.LocationUtils;

/**
 * 司机位置地图
 */
public class MapActivity extends BasisActivity implements View.OnClickListener, Handler.Callback {

	/**
	 * Found in initViews and used by every lifecycle forward below; onDestroy destroys it and sets
	 * it to null.
	 */
	private MapView mMapView;
	private MapController mMapController;
	/**
	 * Slots 0 to 4 hold the score1 to score5 views of the pop-up card.
	 */
	private ImageView[] mIVScore = new ImageView[5]; // 评级星星

	/**
	 * Driver marker overlay, created on the first setDriver call and then cleared and reused, so
	 * the map never holds more than one of these overlays.
	 */
	private MyOverlay mItemOverlay;
	private LocationClient mLocClient;
	/**
	 * One LocationData object, seeded in initData and overwritten by each fix, that is handed to
	 * myLocationOverlay every time.
	 */
	private LocationData locData;
	private MyLocationOverlay myLocationOverlay;
	/**
	 * Pop-up card inflated once, then detached and re-added at the driver point on each position
	 * update.
	 */
	private View mPopView;
	private ImageView mIVAvatar;
	private TextView mTVTitle;

	private MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Built with this activity as callback, so the delayed poll messages arrive in handleMessage.
	 */
	private Handler mHandler;

	// --------------------下面方法为地图定位------------------------
	boolean isRequest = false;// 是否手动触发请求定位
	/**
	 * Starts false and is only ever assigned false, so a fix moves the map only after a
	 * location-button request.
	 */
	boolean isFirstLoc = false;// 是否首次定位

	/**
	 * 定义地图 覆盖物idea的点击事件
	 */
	public class MyOverlay extends ItemizedOverlay<OverlayItem> {

		/**
		 * defaultMarker is the drawable the overlay uses for its items; setDriver passes the
		 * driver icon.
		 */
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		/**
		 * A tap on an item is consumed by returning true and does nothing else; the GeoPoint
		 * overload returns false, so taps elsewhere are left to the map.
		 */
		@Override
		protected boolean onTap(int i) {

			return true;
		}

		@Override
		public boolean onTap(GeoPoint geoPoint, MapView mapView) {

			return false;
		}
	}

	/**
	 * 接受定位信息
	 *
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Drops null fixes and fixes that arrive after onDestroy, when mMapView is already null.
		 * Otherwise it copies latitude, longitude and direction into locData, forces accuracy to 0
		 * and redraws the own-position overlay.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || isDestory)
				return;

			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = 0;// 精度
			locData.direction = location.getDerect();
			// 设置定位数据
			myLocationOverlay.setData(locData);
			mMapView.refresh();

			// 移动到目标地点
			if (isRequest || isFirstLoc) {
				// GeoPoint takes microdegrees, for example latitude 39.915 becomes (int)
				// 39915000.0 = 39915000.
				mMapController.animateTo(new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
				isRequest = false;
			}
			isFirstLoc = false;
		}

		/**
		 * POI results are ignored.
		 */
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 定位
	 */
	private void locate() {
		// 定位初始化
		mLocClient = new LocationClient(this);
		// Every fix from this client, periodic or requested by the location button, goes to
		// myListener.
		mLocClient.registerLocationListener(myListener);

		// High-accuracy mode with GPS, coordinates in bd09ll latitude and longitude (matching the
		// GeoPoint conversion), a fix every 5000 ms and address lookup. Updates continue until
		// onDestroy calls stop().
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度
		option.setOpenGps(true);// open gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view keeps its own state, so the bundle is passed on to it after the activity
		// has saved its own.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null)
			mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The map view needs the activity's resume and pause to draw and stop correctly.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		mMapView.onPause();
	}

	/**
	 * Request codes come back as what in httpSuccess; HTTP_POSITION is also the what of the
	 * delayed poll message that onDestroy removes.
	 */
	private final static int HTTP_POSITION = 1;
	private final static int HTTP_CANCEL = 2;
	/**
	 * Read again from the intent on every poll; cancelBook sends it.
	 */
	private String mBookingId;
	/**
	 * Last position response; its polling count builds the next request and its driver fills
	 * setDriver.
	 */
	private DriverPositionBean mDriverPositionBean;
	/**
	 * Read from the intent extra; together with the order state it decides whether the cancel
	 * button is shown.
	 */
	private boolean isCancel;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_order_driver_map);
		setTitle(R.string.driver_local);
		showLeftBack();

		mMapView = (MapView) findViewById(R.id.mapview);
		findViewById(R.id.iv_location).setOnClickListener(this);
		findViewById(R.id.btn_zoom_in).setOnClickListener(this);
		findViewById(R.id.btn_zoom_out).setOnClickListener(this);

		// Inflated with no parent so it can be added later as a child of the map view.
		mPopView = LayoutInflater.from(this).inflate(R.layout.popwin_map_tap, null);
		mIVAvatar = (ImageView) mPopView.findViewById(R.id.iv_avatar);
		mTVTitle = (TextView) mPopView.findViewById(R.id.tv_title);
		mIVScore[0] = (ImageView) mPopView.findViewById(R.id.score1);
		mIVScore[1] = (ImageView) mPopView.findViewById(R.id.score2);
		mIVScore[2] = (ImageView) mPopView.findViewById(R.id.score3);
		mIVScore[3] = (ImageView) mPopView.findViewById(R.id.score4);
		mIVScore[4] = (ImageView) mPopView.findViewById(R.id.score5);
	}

	/**
	 * Zoom 14 is applied before the map is centred on the last position cached by LocationUtils,
	 * so the own-position overlay is shown before the first live fix arrives.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {

		mMapController = mMapView.getController();
		mMapView.getController().setZoom(14);
		mMapView.getController().enableClick(true);

		locData = new LocationData();
		LocationUtils locationUtils = LocationUtils.getInstance(this);
		locData.latitude = locationUtils.getLatitude();
		locData.longitude = locationUtils.getLongitude();
		myLocationOverlay = new MyLocationOverlay(mMapView);
		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		mMapController.setCenter(new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
		mMapView.refresh();

		locate();
		getDriverPosition();

		mHandler = new Handler(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This listener is attached only by showRight in setDriver, when cancelling is allowed.
		case R.id.iv_topbar_right:
			cancelBook();
			break;

		case R.id.iv_location:
			// Makes the fix produced by requestLocation move the map to the device.
			isRequest = true;
			mLocClient.requestLocation();
			Toast.makeText(this, "正在定位", Toast.LENGTH_SHORT).show();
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
	 * The only messages are the delayed HTTP_POSITION polls, so each one sends one driver request;
	 * returning true marks it handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		getDriverPosition();
		return true;
	}

	/**
	 * getIntent().getExtras() must be non-null, as the intent built in OrderListAdapter's
	 * localListener is. pollingCount is 1 on the first request and then the previous response's
	 * count plus one, for example 3 gives 4.
	 */
	private void getDriverPosition() {
		Bundle bundle = getIntent().getExtras();
		mBookingId = bundle.getString("bookingId");
		isCancel = bundle.getBoolean("isCancel");

		HttpParams httpParams = new HttpParams();
		httpParams.put("token", BasisApp.mLoginBean.getToken());
		httpParams.put("bookingId", mBookingId);
		httpParams.put("driverId", bundle.getString("driverId"));
		httpParams.put("gpsType", "baidu");
		httpParams.put("pollingCount", mDriverPositionBean == null ? 1 : mDriverPositionBean.getPollingCount() + 1);
		httpPost("http://api.example:80/api.php/Daijia/driver_position", httpParams, DriverPositionBean.class, HTTP_POSITION);
	}

	/**
	 * mBookingId is set by the first getDriverPosition call in initData. A success is handled in
	 * the HTTP_CANCEL branch.
	 */
	public void cancelBook() {
		HttpParams httpParams = new HttpParams();
		httpParams.put("token", BasisApp.mLoginBean.getToken());
		httpParams.put("bookingId", mBookingId);
		httpPost("http://api.example:80/api.php/Daijia/order_cancel", httpParams, HTTP_CANCEL);
	}

	/**
	 * The poll chain continues only from the HTTP_POSITION branch, so a response that does not
	 * reach it schedules no further poll.
	 */
	@Override
	public void httpSuccess(int what, Object result) {

		switch (what) {
		case HTTP_POSITION:
			mDriverPositionBean = (DriverPositionBean) result;
			setDriver();
			Message msg = new Message();
			msg.what = HTTP_POSITION;
			// The next poll runs 10000 ms after this response. onDestroy removes the pending
			// HTTP_POSITION message.
			mHandler.sendMessageDelayed(msg, 10000);
			break;

		case HTTP_CANCEL:
			Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT).show();
			// RESULT_OK lets OrderListActivity, which started this activity with request code 1,
			// reload its list.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	/**
	 * Replaces the marker, moves the map to the driver, fills the card and then shows or hides the
	 * cancel button from the order state code.
	 */
	void setDriver() {

		if (mItemOverlay == null) {
			mItemOverlay = new MyOverlay(getResources().getDrawable(R.drawable.ic_driver), mMapView);
			mMapView.getOverlays().add(mItemOverlay);
		} else {
			// Clears the old marker so only the latest driver position is drawn.
			mItemOverlay.removeAll();
		}
		GeoPoint point = new GeoPoint((int) (mDriverPositionBean.getDriver().getLatitude() * 1e6), (int) (mDriverPositionBean
				.getDriver().getLongitude() * 1e6));
		OverlayItem overlayItem = new OverlayItem(point, "", "");
		mItemOverlay.addItem(overlayItem);
		mMapView.refresh();
		mMapController.animateTo(point);

		BasisApp.mBitmapHandler.loadBitmap(mIVAvatar, mDriverPositionBean.getDriver().getImageSmall());
		mTVTitle.setText(mDriverPositionBean.getDriver().getName() + " "
				+ mDriverPositionBean.getDriver().getDriverId());

		// BOTTOM_CENTER is Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, so the pop view's bottom
		// center sits on the point, shifted up by 32.
		MapView.LayoutParams layoutParam = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, point, 0, -32, MapView.LayoutParams.BOTTOM_CENTER);
		// A view can have only one parent, and adding it again without removing it would throw
		// IllegalStateException.
		if (mPopView.getParent() != null)
			mMapView.removeView(mPopView);

		mMapView.addView(mPopView, layoutParam);

		// The cancel button is shown only for order state 301 or 302 with isCancel true. In every
		// other case it is hidden and its listener cleared, so a later response can withdraw it.
		if ((mDriverPositionBean.getDriver().getOrderStateCode() == 301 || mDriverPositionBean.getDriver().getOrderStateCode() == 302)
				&& isCancel) {
			showRight(R.drawable.ic_cancel_order, this);
		} else {
			findViewById(R.id.iv_topbar_right).setVisibility(View.INVISIBLE);
			findViewById(R.id.iv_topbar_right).setOnClickListener(null);
		}
	}

	/**
	 * Set in onDestroy so that location callbacks arriving afterwards are ignored.
	 */
	private boolean isDestory = false;

	/**
	 * Stops location updates, destroys the map and removes the pending poll so handleMessage does
	 * not run after the activity is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isDestory = true;

		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient = null;
		}

		mMapView.destroy();
		mMapView = null;

		mHandler.removeMessages(HTTP_POSITION);
	}
}

/*
 * Shows a map screen that guides the driver to one parking area, named by the "guideId" extra. The
 * screen tracks the user's position with the location client and draws a driving route from there
 * to the area. Once the activity is set up, onResume fetches the area details at once and then
 * every 60 seconds; each response, via httpSuccess and guideInfoResult, refreshes the panel in
 * mFlLayout and sets mGuidePoint. Every location fix then calls search(), whose route result
 * redraws the route overlay. The booking, cancel, favorite, login and settings flows return
 * through httpSuccess and onActivityResult, which refetch the details or pass RESULT_OK on to the
 * caller.
 */
package com.drarenix.park.guide;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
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
import com.drarenix.park.area.book.BookActivity;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.AreaInfoBean;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.gadget.LocationUtils;
import com.drarenix.park.user.LoginActivity;
import com.drarenix.park.user.book.BookListActivity;
import com.drarenix.park.widget.AlertSelectDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 诱导
 * 
 */
public class GuideActivity extends BasisActivity implements OnClickListener {

	/**
	 * Request codes passed to httpPost; httpSuccess switches on them to route each response to the
	 * right handler, so each must be distinct.
	 */
	private static final int HTTP_INFO = 1;
	private static final int HTTP_CANCEL = 2;
	private static final int HTTP_FAVORITE = 3;

	private MapView mMapView;
	private LocationClient mLocClient;
	private LocationData locData;
	private MyLocationOverlay myLocationOverlay;
	private MapController mMapController;
	/**
	 * Created with the activity but only registered with the location client inside locate().
	 */
	private MyLocationListenner myListener = new MyLocationListenner();
	private FrameLayout mFlLayout;
	private ImageView mIVUnbookToggle, mIVFreeBookToggle, mIVChargeBookToggle;
	private TextView mTVUnbookInfo;
	private TextView mTVUnbookAddr;
	private TextView mTVUnbookTotal;
	private TextView mTVUnbookTitle;
	private TextView mTVFreeBookTitle;
	private TextView mTVFreeBookInfo;
	private ImageView mIVFreeBookBook;
	private TextView mTVFreeBookHint;
	private View mLLUnbookToggle;
	private View mLLFreeBookToggle;
	private View mLLChargeBookToggle;
	private TextView mTVChargeBookTitle;
	private TextView mTVChargeBookInfo;
	private TextView mTVChargeBookHint;
	private ImageView mIVChargeBookBook;
	private TextView mTVUnbookRemain;
	private View mTVHint;
	private ImageView mIVBook;

	/**
	 * Latest area details from the server; null until the first info response arrives, and
	 * replaced on every refresh.
	 */
	private AreaInfoBean mAreaInfoBean;
	boolean isRequest = false;// 是否手动触发请求定位
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Drives the 60-second info polling; created in onResume and cancelled and nulled in onPause,
	 * so polling stops while the screen is in the background.
	 */
	private Timer mTimer;
	/**
	 * Destination in microdegrees, parsed from the area's coordinates; stays null until the first
	 * info response, or becomes null if those coordinates do not parse, and search() does nothing
	 * while it is null.
	 */
	private GeoPoint mGuidePoint;
	private MKSearch mSearch;
	/**
	 * Area id read from the launching intent; initData finishes the activity when it is absent or
	 * empty, and every info request sends it as "id".
	 */
	private String mGuideId;
	/**
	 * Set first thing in onDestroy so location callbacks and route results that arrive later are
	 * dropped instead of touching the destroyed map.
	 */
	private boolean isDestory = false;

	/**
	 * Besides keeping the screen on, sets up the shared map manager on the application object
	 * before the layout holding the map view is inflated.
	 */
	@Override
	public void initViews() {
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The manager is created and initialised only once per process; later screens reuse the
		// instance stored on the application.
		BasisApp app = (BasisApp) getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplicationContext());
			app.mBMapManager.init(new BasisApp.MyGeneralListener());
		}
		setContentView(R.layout.activity_guide);
		setTitle(R.string.travel_guide);
		showLeftBack();
		mMapView = (MapView) findViewById(R.id.mapview);
		findViewById(R.id.iv_location).setOnClickListener(this);
		findViewById(R.id.btn_zoom_in).setOnClickListener(this);
		findViewById(R.id.btn_zoom_out).setOnClickListener(this);
		mFlLayout = (FrameLayout) findViewById(R.id.fl_layout);
	}

	/**
	 * Requires a non-empty "guideId" extra, otherwise the activity closes at once. It configures
	 * the map at zoom 18, links the route search to mkSearchListener, adds the my-location overlay
	 * and centres on the last position LocationUtils holds. It starts location updates now if GPS
	 * is on, or after the user answers the GPS prompt.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
		} else {
			mGuideId = bundle.getString("guideId");
			if (TextUtils.isEmpty(mGuideId)) {
				finish();
			} else {
				// MapView takes degrees as integer microdegrees, so latitude 31.2 becomes 31200000
				// in the GeoPoint below.
				mMapController = mMapView.getController();
				mMapView.getController().setZoom(18.0f);
				mMapView.getController().enableClick(true);

				mSearch = new MKSearch();
				mSearch.init(BasisApp.getInstance().mBMapManager,
						mkSearchListener);

				locData = new LocationData();
				myLocationOverlay = new MyLocationOverlay(mMapView);
				myLocationOverlay.setData(locData);
				mMapView.getOverlays().add(myLocationOverlay);
				myLocationOverlay.enableCompass();

				// Centres on the cached position so the map shows something sensible before the
				// first fix arrives from the location client.
				LocationUtils location = LocationUtils
						.getInstance(GuideActivity.this);
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				mMapController.setCenter(new GeoPoint(
						(int) (location.getLatitude() * 1E6), (int) (location
								.getLongitude() * 1E6)));
				mMapView.refresh();

				// Only the GPS provider is checked; if it is off, the user gets a dialog that
				// either opens the location settings or starts locating without GPS.
				LocationManager lmManager = (LocationManager) getSystemService(LOCATION_SERVICE);
				boolean gps = lmManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if (gps) {
					locate();
				} else {
					AlertSelectDialog mAlertSelectDialog = new AlertSelectDialog(
							this, "您未开启GPS模块，这将会影响到您的位置定位，建议您马上开启！",
							"马上开启",
							new AlertSelectDialog.OnSelectedListener() {
								@Override
								public void onDefine() {
									Intent intent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									// Request code 3 makes onActivityResult call locate() once the
									// user comes back from the settings screen, whatever the
									// result.
									startActivityForResult(intent, 3);
								}

								@Override
								public void onCancel() {
									// Declining still starts the location client, which can fall
									// back to non-GPS sources in high-accuracy mode.
									locate();
								}
							});
					mAlertSelectDialog.show();
				}

			}
		}
	}

	/**
	 * Handles the top-bar favorite icon (attached by showRight in guideInfoResult), the locate-me
	 * button and the two zoom buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_right:
			// 收藏
			favorite();
			break;
		case R.id.iv_location:
			// Marks the next fix as user-requested so onReceiveLocation animates the map to it
			// even though it is not the first fix.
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
	 * 请求诱导详情信息
	 */
	private void getGuideInfo() {
		// Builds the info request with the area id and the cached position as local_x (longitude)
		// and local_y (latitude); user_id is added only when someone is logged in. onResume's
		// timer calls this every 60 seconds, and httpSuccess calls it after each cancel or
		// favorite.
		HttpParams httpParams = new HttpParams();
		if (BasisApp.mLoginBean != null) {
			httpParams.put("user_id", BasisApp.mLoginBean.getId());
		}
		httpParams.put("id", mGuideId);
		LocationUtils location = LocationUtils.getInstance(this);
		httpParams.put("local_x", location.getLongitude());
		httpParams.put("local_y", location.getLatitude());
		httpPost("http://www.parking.example:80/api.php/parking/get_info",
				httpParams, AreaInfoBean.class, HTTP_INFO);
	}

	/**
	 * 收藏、取消收藏
	 */
	private void favorite() {
		// When nobody is logged in, the login screen opens with request code 4 and no favorite
		// request is sent; the user has to tap again after logging in.
		if (BasisApp.mLoginBean == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 4);
		} else {
			if (mAreaInfoBean != null) {
				HttpParams httpParams = new HttpParams();
				httpParams.put("user_id",
						BasisApp.mLoginBean.getId());
				httpParams.put("parking_id",
						mAreaInfoBean.getId());
				// An isFavorite of "1" means the area is already a favorite, so the tap removes
				// it; any other value adds it. The same HTTP_FAVORITE code is used both ways.
				if ("1".equals(mAreaInfoBean.getIsFavorite())) {
					httpPost("http://www.parking.example:80/api.php/parking/remove_often",
							httpParams, HTTP_FAVORITE);
				} else {
					httpPost("http://www.parking.example:80/api.php/parking/add_often",
							httpParams, HTTP_FAVORITE);
				}
			}
		}
	}

	/**
	 * Asks for confirmation, then posts the cancel with the logged-in user's id and the book id
	 * from mAreaInfoBean. It is reached only from the booked panels, which appear after area
	 * details have loaded.
	 */
	public void cancelBook() {
		AlertSelectDialog mAlertSelectDialog = new AlertSelectDialog(this,
				"确定取消" + mAreaInfoBean.getTitle() + "的预约车位？",
				new AlertSelectDialog.OnSelectedListener() {
					@Override
					public void onDefine() {
						// Runs only on confirm; the HTTP_CANCEL response makes httpSuccess refetch
						// the details, which swaps the panel back to the unbooked view if the
						// server no longer reports a booking.
						HttpParams httpParams = new HttpParams();
						httpParams.put("user_id",
								BasisApp.mLoginBean.getId());
						httpParams.put("book_id",
								mAreaInfoBean.getBookId());
						httpPost("http://www.parking.example:80/api.php/parking/do_cancel_book",
								httpParams, HTTP_CANCEL);
					}

					@Override
					public void onCancel() {
					}
				});
		mAlertSelectDialog.show();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Called by the location client about every 5 seconds (see setScanSpan). It copies the fix
		 * into locData, redraws the location overlay, moves the camera on the first fix or on a
		 * user request, and then asks for a new driving route.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Drops fixes that arrive after onDestroy has begun, because the map view may already
			// be destroyed.
			if (location == null || isDestory) {
				return;
			}
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			// Accuracy is forced to 0, so the overlay draws no accuracy circle around the
			// position.
			locData.accuracy = 0;
			locData.direction = location.getDerect();
			myLocationOverlay.setData(locData);
			mMapView.refresh();
			// 是否手动触发请求定位
			if (isRequest || isFirstLoc) {
				// Converts degrees to microdegrees; for example, longitude 121.5 becomes
				// 121500000.
				mMapController
						.animateTo(new GeoPoint((int) (locData.latitude * 1E6),
								(int) (locData.longitude * 1E6)));
				isRequest = false;
			}
			// Cleared after every fix, so only the first fix or an explicit locate tap moves the
			// camera; later fixes update the marker without panning.
			isFirstLoc = false;
			// Re-plans the route on each fix so it follows the user's movement; nothing is sent
			// until mGuidePoint has been set.
			search();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

	}

	/**
	 * 开启定位
	 */
	private void locate() {
		// Each call builds a new client and locData. The setting scanSpan=5000 asks for a fix
		// every 5000 ms, and bd09ll gives coordinates in the same system as the map.
		mLocClient = new LocationClient(this);
		// The overlay keeps its original LocationData until the first fix, when onReceiveLocation
		// passes it this new object through setData.
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);// 是否打开gps进行定位
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 取得路径规划数据
	 */
	private void search() {
		// Routes from the latest fix in locData to the parking area; the result arrives
		// asynchronously in mkSearchListener.onGetDrivingRouteResult.
		if (mGuidePoint != null) {
			MKPlanNode stNode = new MKPlanNode();
			stNode.pt = new GeoPoint((int) (locData.latitude * 1E6),
					(int) (locData.longitude * 1E6));
			MKPlanNode enNode = new MKPlanNode();
			enNode.pt = mGuidePoint;
			mSearch.drivingSearch(null, stNode, null, enNode);
		}
	}

	/**
	 * HTTP_INFO responses refresh the panel. Cancel and favorite responses show the server's
	 * status message and trigger a fresh info request, and they mark the result OK so the calling
	 * screen knows something changed.
	 */
	@Override
	public void httpSuccess(int what, Object obj) {
		switch (what) {
		case HTTP_INFO:
			guideInfoResult((AreaInfoBean) obj);
			break;
		case HTTP_CANCEL:
		case HTTP_FAVORITE:
			BasisBean basisBean = (BasisBean) obj;
			Toast.makeText(this, basisBean.getStatusInfo(), Toast.LENGTH_SHORT)
					.show();
			getGuideInfo();
			setResult(RESULT_OK);
			break;
		}
	}

	/**
	 * 收费/免费,未预约/已预约
	 * 
	 */
	private void guideInfoResult(AreaInfoBean bean) {
		// Stores the bean, then sets the favorite icon and picks one of three panels: unbooked,
		// booked free (bookType "1") or booked paid (any other type).
		mAreaInfoBean = bean;
		if ("1".equals(mAreaInfoBean.getIsFavorite())) {
			showRight(R.drawable.ic_remove, this);
		} else {
			showRight(R.drawable.ic_add, this);
		}
		if ("1".equals(mAreaInfoBean.getIsBooked())) {
			// 已经预约
			if ("1".equals(mAreaInfoBean.getBookType())) {
				// 预约免费
				setFreeBookView();
			} else {
				// 预约收费
				setChargeBookView();
			}
		} else {
			// 未预约
			setUnbookView();
		}
		// LocalY is the latitude and LocalX the longitude, so the GeoPoint gets (lat*1E6,
		// lng*1E6); if either fails to parse, the destination is cleared and routing stops until a
		// later response parses.
		try {
			mGuidePoint = new GeoPoint(
					(int) (Double.parseDouble(mAreaInfoBean.getLocalY()) * 1E6),
					(int) (Double.parseDouble(mAreaInfoBean.getLocalX()) * 1E6));
		} catch (NumberFormatException e) {
			mGuidePoint = null;
		}
	}

	/**
	 * 显示未预约的样式
	 */
	private void setUnbookView() {
		// The FrameLayout tag records which panel is inflated, so the 60-second refreshes reuse
		// the views, and their expanded or collapsed state, instead of inflating them again.
		String flTag = (String) mFlLayout.getTag();
		if (flTag == null || !flTag.equals("unbook")) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.include_guide_unbook, null);
			view.findViewById(R.id.ll_switch).setOnClickListener(
					mUnbookListener);
			mIVUnbookToggle = (ImageView) view.findViewById(R.id.iv_toggle);
			mIVUnbookToggle.setOnClickListener(mUnbookListener);
			mTVUnbookTitle = (TextView) view.findViewById(R.id.tv_title);
			mTVHint = view.findViewById(R.id.tv_hint);
			mTVUnbookRemain = (TextView) view.findViewById(R.id.tv_remain);
			mIVBook = (ImageView) view.findViewById(R.id.iv_book);
			view.findViewById(R.id.iv_guide).setOnClickListener(
					mUnbookListener);
			mLLUnbookToggle = view.findViewById(R.id.ll_toggle);
			mTVUnbookInfo = (TextView) view.findViewById(R.id.tv_info);
			mTVUnbookAddr = (TextView) view.findViewById(R.id.tv_addr);
			mTVUnbookTotal = (TextView) view.findViewById(R.id.tv_total);
			mFlLayout.removeAllViews();
			mFlLayout.addView(view);
			mFlLayout.setTag("unbook");
		}
		// The values below are rewritten on every refresh, even when the panel was reused.
		mTVUnbookTitle.setText(mAreaInfoBean.getTitle());

		// 显示空闲车位数
		mTVUnbookRemain.setText(mAreaInfoBean.getLaveStop());
		// Resets the book button to enabled first, because a reused panel may still show the
		// disabled state from an earlier refresh.
		mIVBook.setImageResource(R.drawable.ic_book);
		mIVBook.setOnClickListener(mUnbookListener);

		mTVUnbookInfo.setText(mAreaInfoBean.getPayTitle());
		mTVUnbookAddr.setText(mAreaInfoBean.getAddress());
		mTVUnbookTotal.setText("总车位数  " + mAreaInfoBean.getAllStop());

		// A laveStop that cannot be parsed counts as 0; for example, "abc" shows 0 in the first
		// band, and the check at the end then disables booking.
		int remain = 0;
		try {
			remain = Integer.parseInt(mAreaInfoBean.getLaveStop());
		} catch (NumberFormatException e) {
			remain = 0;
		}
		// -1 and -2 are special server codes: the count is replaced by a fixed status label, the
		// hint is hidden and booking is disabled.
		if (remain == -1) {
			mTVHint.setVisibility(View.GONE);
			mTVUnbookRemain.setTextColor(0xffb40c12);
			mTVUnbookRemain.setText("待接入");
			mIVBook.setImageResource(R.drawable.ic_book_unabled);
			mIVBook.setOnClickListener(null);
		} else if (remain == -2) {
			mTVHint.setVisibility(View.GONE);
			mTVUnbookRemain.setTextColor(0xffb40c12);
			mTVUnbookRemain.setText("暂不对外");
			mIVBook.setImageResource(R.drawable.ic_book_unabled);
			mIVBook.setOnClickListener(null);
		} else if (remain <= 5) {
			mTVHint.setVisibility(View.VISIBLE);
			mTVUnbookRemain.setTextColor(0xffb40c12);
			mTVUnbookRemain.setText(String.valueOf(remain));
			mIVBook.setImageResource(R.drawable.ic_book);
		} else if (remain <= 15) {
			mTVHint.setVisibility(View.VISIBLE);
			mTVUnbookRemain.setTextColor(0xfffdbc36);
			mTVUnbookRemain.setText(String.valueOf(remain));
			mIVBook.setImageResource(R.drawable.ic_book);
		} else {
			mTVHint.setVisibility(View.VISIBLE);
			mTVUnbookRemain.setTextColor(0xff53971d);
			mTVUnbookRemain.setText(String.valueOf(remain));
			mIVBook.setImageResource(R.drawable.ic_book);
		}
		// Final override: booking is disabled when no spaces are free or when isBook or isLink is
		// "2", whatever the band above chose.
		if (remain == 0 || "2".equals(mAreaInfoBean.getIsBook())
				|| "2".equals(mAreaInfoBean.getIsLink())) {
			mIVBook.setImageResource(R.drawable.ic_book_unabled);
			mIVBook.setOnClickListener(null);
		}
	}

	/**
	 * 显示已预约免费的样式
	 */
	private void setFreeBookView() {
		String flTag = (String) mFlLayout.getTag();
		if (flTag == null || !flTag.equals("freebook")) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.include_guide_free_book, null);
			view.findViewById(R.id.ll_switch).setOnClickListener(
					mFreeBookListener);
			mIVFreeBookToggle = (ImageView) view.findViewById(R.id.iv_toggle);
			mIVFreeBookToggle.setOnClickListener(mFreeBookListener);
			mTVFreeBookTitle = (TextView) view.findViewById(R.id.tv_title);
			mTVFreeBookHint = (TextView) view.findViewById(R.id.tv_hint);
			mIVFreeBookBook = (ImageView) view.findViewById(R.id.iv_book);
			view.findViewById(R.id.iv_guide).setOnClickListener(
					mFreeBookListener);
			mIVFreeBookBook.setOnClickListener(mFreeBookListener);
			mLLFreeBookToggle = view.findViewById(R.id.ll_toggle);
			mTVFreeBookInfo = (TextView) view.findViewById(R.id.tv_info);
			mFlLayout.removeAllViews();
			mFlLayout.addView(view);
			mFlLayout.setTag("freebook");
		}

		// The title is built from parts; the span starts at the builder's length before the time
		// is appended, so only the time text is coloured.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("请于");
		int length = builder.length();

		// Stays "00:00" when the book end time is missing or not numeric.
		String time = "00:00";
		Calendar c = Calendar.getInstance();
		try {
			// The end time is in seconds, and appending "000" turns it into milliseconds; for
			// example, "123" becomes 123000 ms.
			c.setTimeInMillis(Long.parseLong(mAreaInfoBean
					.getBookEndTime() + "000"));
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm",
					Locale.US);
			time = mSimpleDateFormat.format(c.getTime());
		} catch (NumberFormatException e) {
		}
		builder.append(time);
		// Here length is 2 (the two-character prefix), so the colour covers characters 2 to 7,
		// which is the "HH:mm" text.
		builder.setSpan(new ForegroundColorSpan(0xfff89885), length,
				builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		builder.append("前到达！");
		mTVFreeBookTitle.setText(builder);

		builder = new SpannableStringBuilder();
		builder.append("您已经为您");
		length = builder.length();
		builder.append(mAreaInfoBean.getPlateNumber());
		builder.setSpan(new ForegroundColorSpan(0xff33bc03), length,
				builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append("的车成功预约");
		length = builder.length();
		builder.append(mAreaInfoBean.getTitle());
		builder.setSpan(new ForegroundColorSpan(0xff33bc03), length,
				builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append("车位一个；");
		mTVFreeBookInfo.setText(builder);
	}

	/**
	 * 显示已预约收费的样式
	 */
	private void setChargeBookView() {
		String flTag = (String) mFlLayout.getTag();
		if (flTag == null || !flTag.equals("chargebook")) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.include_guide_charge_book, null);
			view.findViewById(R.id.ll_switch).setOnClickListener(
					mChargeBookListener);
			mIVChargeBookToggle = (ImageView) view.findViewById(R.id.iv_toggle);
			mIVChargeBookToggle.setOnClickListener(mChargeBookListener);
			mTVChargeBookTitle = (TextView) view.findViewById(R.id.tv_title);
			mTVChargeBookTitle.setOnClickListener(mChargeBookListener);
			mTVChargeBookHint = (TextView) view.findViewById(R.id.tv_hint);
			mIVChargeBookBook = (ImageView) view.findViewById(R.id.iv_book);
			view.findViewById(R.id.iv_guide).setOnClickListener(
					mChargeBookListener);
			mIVChargeBookBook.setOnClickListener(mChargeBookListener);
			mLLChargeBookToggle = view.findViewById(R.id.ll_toggle);
			mTVChargeBookInfo = (TextView) view.findViewById(R.id.tv_info);
			mFlLayout.removeAllViews();
			mFlLayout.addView(view);
			mFlLayout.setTag("chargebook");
		}

		// Same span pattern as the free panel: the fee and the hours are each coloured by
		// recording the length before appending them.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("收费");
		int length = builder.length();
		builder.append(mAreaInfoBean.getPayMoney());
		builder.setSpan(new ForegroundColorSpan(0xfff89885), length,
				builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append("元，停车");
		length = builder.length();
		// A missing book hour is shown as "0" instead of being appended as null.
		if (mAreaInfoBean.getBookHour() == null) {
			builder.append("0");
		} else {
			builder.append(mAreaInfoBean.getBookHour());
		}
		builder.setSpan(new ForegroundColorSpan(0xfff89885), length,
				builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append("小时");
		mTVChargeBookTitle.setText(builder);

		builder = new SpannableStringBuilder();
		builder.append("您已经为您");
		length = builder.length();
		builder.append(mAreaInfoBean.getPlateNumber());
		builder.setSpan(new ForegroundColorSpan(0xff33bc03), length,
				builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append("的车成功预约");
		length = builder.length();
		builder.append(mAreaInfoBean.getTitle());
		builder.setSpan(new ForegroundColorSpan(0xff33bc03), length,
				builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append("车位一个；");
		mTVChargeBookInfo.setText(builder);
	}

	/**
	 * 未预约
	 */
	private OnClickListener mUnbookListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Opens the booking screen with request code 1; a successful booking there makes
			// onActivityResult pass RESULT_OK on to this activity's caller.
			case R.id.iv_book:
				// 预约
				if (mAreaInfoBean != null) {
					Intent intent = new Intent(GuideActivity.this,
							BookActivity.class);
					intent.putExtra("areaTitle", mAreaInfoBean.getTitle());
					intent.putExtra("areaId", mAreaInfoBean.getId());
					intent.putExtra("areaInfo", mAreaInfoBean.getPayTitle());
					startActivityForResult(intent, 1);
				}
				break;
			case R.id.iv_guide:
				// 诱导
				LocationUtils location = LocationUtils
						.getInstance(GuideActivity.this);
				// The start is built from the position cached in LocationUtils, not from the last
				// fix in locData, with the longitude given first.
				BNaviPoint startPoint = new BNaviPoint(
						location.getLongitude(), location.getLatitude(), "我的位置",
						BNaviPoint.CoordinateType.BD09_MC);
				System.out.println(location.getLongitude());
				System.out.println(location.getLatitude());
				BNaviPoint endPoint = null;
				// The destination uses LocalX as longitude and LocalY as latitude; coordinates
				// that cannot be parsed show a toast and end this case before navigation starts.
				try {
					endPoint = new BNaviPoint(Double.parseDouble(mAreaInfoBean
							.getLocalX()), Double.parseDouble(mAreaInfoBean
							.getLocalY()), mAreaInfoBean.getTitle(),
							BNaviPoint.CoordinateType.BD09_MC);
				} catch (NumberFormatException e) {
					Toast.makeText(GuideActivity.this, "坐标信息错误",
							Toast.LENGTH_SHORT).show();
					break;
				}
				AreaListActivity.guide(GuideActivity.this, startPoint, endPoint);
				break;
			// Tapping either the bar or the arrow collapses or expands the detail block, and the
			// arrow image changes to match.
			case R.id.ll_switch:
			case R.id.iv_toggle:
				// 显示收缩
				if (mLLUnbookToggle.getVisibility() == View.GONE) {
					mLLUnbookToggle.setVisibility(View.VISIBLE);
					mIVUnbookToggle.setImageResource(R.drawable.img_close_info);
				} else {
					mLLUnbookToggle.setVisibility(View.GONE);
					mIVUnbookToggle.setImageResource(R.drawable.img_open_info);
				}
				break;
			}
		}
	};

	/**
	 * 预约免费
	 */
	private OnClickListener mFreeBookListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Cancel goes through the confirmation in cancelBook(); the guide case matches the
			// unbooked panel's.
			case R.id.iv_book:
				// 取消预约
				cancelBook();
				break;
			case R.id.iv_guide:
				// 诱导
				LocationUtils location = LocationUtils
						.getInstance(GuideActivity.this);
				BNaviPoint startPoint = new BNaviPoint(
						location.getLongitude(), location.getLatitude(), "我的位置",
						BNaviPoint.CoordinateType.BD09_MC);
				BNaviPoint endPoint = null;
				try {
					endPoint = new BNaviPoint(Double.parseDouble(mAreaInfoBean
							.getLocalX()), Double.parseDouble(mAreaInfoBean
							.getLocalY()), mAreaInfoBean.getTitle(),
							BNaviPoint.CoordinateType.BD09_MC);
				} catch (NumberFormatException e) {
					Toast.makeText(GuideActivity.this, "坐标信息错误",
							Toast.LENGTH_SHORT).show();
					break;
				}
				AreaListActivity.guide(GuideActivity.this, startPoint, endPoint);
				break;
			// Unlike the unbooked panel, collapsing here also hides the hint and the cancel button
			// along with the details.
			case R.id.ll_switch:
			case R.id.iv_toggle:
				// 显示收缩
				if (mLLFreeBookToggle.getVisibility() == View.GONE) {
					mLLFreeBookToggle.setVisibility(View.VISIBLE);
					mTVFreeBookHint.setVisibility(View.VISIBLE);
					mIVFreeBookBook.setVisibility(View.VISIBLE);
					mIVFreeBookToggle
							.setImageResource(R.drawable.img_close_info);
				} else {
					mLLFreeBookToggle.setVisibility(View.GONE);
					mTVFreeBookHint.setVisibility(View.GONE);
					mIVFreeBookBook.setVisibility(View.GONE);
					mIVFreeBookToggle.setImageResource(R.drawable.img_open_info);
				}
				break;
			}
		}
	};

	/**
	 * 预约收费
	 */
	private OnClickListener mChargeBookListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Opens the booking list with request code 2; if that screen returns RESULT_OK,
			// onActivityResult closes this screen too.
			case R.id.tv_title:
				// 定时预约情况
				startActivityForResult(new Intent(GuideActivity.this, BookListActivity.class), 2);
				break;
			case R.id.iv_book:
				// 取消预约
				cancelBook();
				break;
			case R.id.iv_guide:
				// 诱导
				LocationUtils location = LocationUtils
						.getInstance(GuideActivity.this);
				BNaviPoint startPoint = new BNaviPoint(
						location.getLongitude(), location.getLatitude(), "我的位置",
						BNaviPoint.CoordinateType.BD09_MC);
				BNaviPoint endPoint = null;
				try {
					endPoint = new BNaviPoint(Double.parseDouble(mAreaInfoBean
							.getLocalX()), Double.parseDouble(mAreaInfoBean
							.getLocalY()), mAreaInfoBean.getTitle(),
							BNaviPoint.CoordinateType.BD09_MC);
				} catch (NumberFormatException e) {
					Toast.makeText(GuideActivity.this, "坐标信息错误",
							Toast.LENGTH_SHORT).show();
					break;
				}
				AreaListActivity.guide(GuideActivity.this, startPoint, endPoint);
				break;
			case R.id.ll_switch:
			case R.id.iv_toggle:
				// 点击收缩
				if (mLLChargeBookToggle.getVisibility() == View.GONE) {
					mLLChargeBookToggle.setVisibility(View.VISIBLE);
					mTVChargeBookHint.setVisibility(View.VISIBLE);
					mIVChargeBookBook.setVisibility(View.VISIBLE);
					mIVChargeBookToggle
							.setImageResource(R.drawable.img_close_info);
				} else {
					mLLChargeBookToggle.setVisibility(View.GONE);
					mTVChargeBookHint.setVisibility(View.GONE);
					mIVChargeBookBook.setVisibility(View.GONE);
					mIVChargeBookToggle
							.setImageResource(R.drawable.img_open_info);
				}
				break;
			}
		}
	};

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

	/**
	 * Resumes the map, then restarts polling: the task runs at once (delay 0) and then every 60
	 * seconds.
	 */
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		// Cancels any timer left from before, so there is never more than one polling task
		// running.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				getGuideInfo();
			}
		}, 0, 60 * 1000);
	}

	/**
	 * Stops polling when the screen leaves the foreground; onResume starts it again.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Sets the flag first so callbacks that are still pending see it, then stops the location
	 * client and the map.
	 */
	@Override
	protected void onDestroy() {
		isDestory = true;
		if (mLocClient != null)
			mLocClient.stop();
		mMapView.destroy();
		super.onDestroy();
	}

	/**
	 * The route currently drawn; it is kept so the next result can remove it before adding its
	 * replacement, and only one route is shown at a time.
	 */
	RouteOverlay routeOverlay = null;

	/**
	 * Only the driving-route callback is used; search() is the only caller of the search object
	 * here.
	 */
	private MKSearchListener mkSearchListener = new MKSearchListener() {

		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int error) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult dres, int error) {
			// A failed search shows a toast on every attempt, and since search runs on each fix,
			// this can repeat about every 5 seconds.
			if (error != 0 || dres == null) {
				Toast.makeText(GuideActivity.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Results that arrive while the activity is finishing or being destroyed are ignored.
			if (mMapView == null || isFinishing() || isDestory) {
				return;
			}
			// Removes the old route before adding the new one, so repeated fixes do not stack
			// overlays.
			if (mMapView.getOverlays() != null && routeOverlay != null) {
				mMapView.getOverlays().remove(routeOverlay);
			}
			// Draws only the first route of the first plan.
			routeOverlay = new RouteOverlay(GuideActivity.this, mMapView);
			// 此处仅展示一個方案作为示例
			routeOverlay.setData(dres.getPlan(0).getRoute(0));
			mMapView.getOverlays().add(routeOverlay);
			mMapView.refresh();
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {

		}

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int error) {
		}

	};

	/**
	 * Request codes: 1 booking screen, 2 booking list, 3 location settings, 4 login; other codes
	 * go to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful booking only marks this screen's result OK; the panel changes at the next
		// info poll.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		} else if (requestCode == 3) {
			// Starts locating after returning from the settings screen, whether or not GPS was
			// turned on.
			locate();
		} else if (requestCode == 4) {
			// After a successful login only the result is set; the favorite action is not
			// repeated.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}

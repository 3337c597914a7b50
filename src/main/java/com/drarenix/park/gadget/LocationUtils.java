/*
 * Keeps one shared location client that reports a position every 5000 ms in bd09ll coordinates
 * with address details, and caches the latest latitude and longitude plus the first province, city
 * code and city name it sees. getInstance builds the client once on the application context and
 * restarts it on every call. The inner listener stores each fix, stops the client, and starts it
 * again only while no address string has come back. Until a fix arrives, the getters return the
 * preset coordinates and null for the text fields.
 */
package com.drarenix.park.gadget;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

// 定位工具类
public class LocationUtils {
	private static LocationUtils INSTANCE;
	LocationClient mLocClient;
	/**
	 * Registered with the client in the constructor; every cached value below is written only from
	 * its callback.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Preset coordinates that the getters return until the first fix replaces them.
	 */
	private double latitude = 24.489231;
	private double longitude = 118.103886;
	private String provinceName;
	private String cityCode;
	private String cityName;
	private String address;

	private LocationUtils(Context context) {
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 是否打开gps进行定位
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setIsNeedAddress(true);
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
	}

	public static final LocationUtils getInstance(Context context) {
		if (INSTANCE == null)
			INSTANCE = new LocationUtils(context.getApplicationContext());
		// Runs on every call, so fetching the instance also restarts updates that the listener
		// stopped after its last fix.
		INSTANCE.start();
		return INSTANCE;
	}

	public void start() {
		mLocClient.start();
	}

	public void stop() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	// 定位结果回调
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// 获取经纬度
				setLatitude(location.getLatitude());
				setLongitude(location.getLongitude());
				// 停止定位
				stop();

				if (TextUtils.isEmpty(provinceName)
						&& !TextUtils.isEmpty(location.getProvince())) {
					// Keeps all but the last character, e.g. a five-character name becomes four.
					// It is only set while still empty, so the first non-empty value wins for the
					// life of the process.
					provinceName = location.getProvince().substring(0,
							location.getProvince().length() - 1);
				}
				if (TextUtils.isEmpty(cityCode)
						&& !TextUtils.isEmpty(location.getCityCode())) {
					cityCode = location.getCityCode();
				}
				if (TextUtils.isEmpty(cityName)
						&& !TextUtils.isEmpty(location.getCity())) {
					cityName = location.getCity().substring(0,
							location.getCity().length() - 1);
				}
				// Unlike the fields above, the address is overwritten on every fix, even with an
				// empty value.
				address = location.getAddrStr();
				// 地址未取到时重新定位
				if (TextUtils.isEmpty(address))
					start();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAddress() {
		return address;
	}
}

// Stand-in for the Baidu location SDK's client; the device's position is a setting. The fix is
// read, when it is delivered, from the system properties "baidu.location" ("longitude,latitude" in
// bd09ll degrees, e.g. "118.103886,24.489231"), "baidu.location.address",
// "baidu.location.province" and "baidu.location.city" (each with its one-character suffix, e.g.
// "福建省", "厦门市") and "baidu.location.citycode". Without "baidu.location" there is no fix and
// the listeners get null. Fixes are posted on the main looper: after start(), one at once (a
// client that has delivered before waits one scan span), then one each scan span of 1000 ms or
// more until stop(); requestLocation() adds one at once.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Runnable scan = this::scan;
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private boolean delivered;

	/**
	 * The context is ignored here; the real client uses it to bind the SDK's location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		handler.postDelayed(scan, delivered ? Math.max(1000, option.scanSpan) : 0);
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	public int requestLocation() {
		if (!started)
			return 1;
		handler.post(this::deliver);
		return 0;
	}

	private void scan() {
		if (option.scanSpan >= 1000)
			handler.postDelayed(scan, option.scanSpan);
		deliver();
	}

	private void deliver() {
		delivered = true;
		BDLocation location = fix();
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
			listener.onReceiveLocation(location);
	}

	private static BDLocation fix() {
		String[] position = System.getProperty("baidu.location", "").split(",");
		if (position.length != 2)
			return null;
		BDLocation location = new BDLocation();
		try {
			location.longitude = Double.parseDouble(position[0].trim());
			location.latitude = Double.parseDouble(position[1].trim());
		} catch (NumberFormatException e) {
			return null;
		}
		location.address = System.getProperty("baidu.location.address");
		location.province = System.getProperty("baidu.location.province");
		location.city = System.getProperty("baidu.location.city");
		location.cityCode = System.getProperty("baidu.location.citycode");
		return location;
	}
}

// Stand-in for the Baidu navigation SDK, a host program that can't run here. initEngine starts
// the engine, but the key check is a licence server: onAuthResult always reports the key refused.
// launchNavigator accepts the points and answers onJumpToNavigator with a Bundle of the route:
// "start_longitude", "start_latitude", "start_name", "end_longitude", "end_latitude", "end_name"
// (the last point is the end), "strategy", "real_gps", "traffic". Everything is posted on the
// main looper.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

import java.util.List;

public class BaiduNaviManager {
	private static final int KEY_REFUSED = -1;
	private static BaiduNaviManager instance;

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	public static synchronized BaiduNaviManager getInstance() {
		if (instance == null)
			instance = new BaiduNaviManager();
		return instance;
	}

	public void initEngine(Activity activity, String sdcardDir,
			final BNaviEngineManager.NaviEngineInitListener engineListener,
			final LBSAuthManagerListener authListener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			engineListener.engineInitStart();
			engineListener.engineInitSuccess();
			authListener.onAuthResult(KEY_REFUSED, "key refused");
		});
	}

	public void launchNavigator(Activity activity, List<BNaviPoint> points, int strategy, boolean realGps,
			int traffic, final OnStartNavigationListener listener) {
		// Fewer than two points give no callback at all, and points between the first and the last
		// never reach the Bundle.
		if (points.size() < 2)
			return;
		BNaviPoint start = points.get(0), end = points.get(points.size() - 1);
		final Bundle route = new Bundle();
		route.putDouble("start_longitude", start.longitude);
		route.putDouble("start_latitude", start.latitude);
		route.putString("start_name", start.name);
		route.putDouble("end_longitude", end.longitude);
		route.putDouble("end_latitude", end.latitude);
		route.putString("end_name", end.name);
		route.putInt("strategy", strategy);
		route.putBoolean("real_gps", realGps);
		route.putInt("traffic", traffic);
		new Handler(Looper.getMainLooper()).post(() -> listener.onJumpToNavigator(route));
	}
}

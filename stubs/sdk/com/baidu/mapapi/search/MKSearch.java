// Stand-in for the Baidu map SDK's search, an outside server that can't be had here. It computes
// its answers from the request and posts them on the main looper to the listener given to init:
// an address made from the coordinates ("纬度24.489231,经度118.103886"), which geocode reads back
// (other text is not found); suggestions made from the keyword and city; a driving route straight
// from start to end with its great-circle length.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MKSearch {
	private static final int NOT_FOUND = 100;
	private static final Pattern ADDRESS = Pattern.compile("纬度(-?[0-9.]+),经度(-?[0-9.]+)");
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int reverseGeocode(GeoPoint point) {
		MKAddrInfo info = new MKAddrInfo();
		info.geoPt = point;
		info.strAddr = String.format(Locale.US, "纬度%.6f,经度%.6f", point.getLatitudeE6() / 1e6,
				point.getLongitudeE6() / 1e6);
		return post(() -> listener.onGetAddrResult(info, 0));
	}

	public int geocode(String address, String city) {
		Matcher m = ADDRESS.matcher(address == null ? "" : address);
		if (!m.find())
			return post(() -> listener.onGetAddrResult(null, NOT_FOUND));
		MKAddrInfo info = new MKAddrInfo();
		info.geoPt = new GeoPoint((int) (Double.parseDouble(m.group(1)) * 1e6),
				(int) (Double.parseDouble(m.group(2)) * 1e6));
		info.strAddr = address;
		return post(() -> listener.onGetAddrResult(info, 0));
	}

	public int suggestionSearch(String key, String city) {
		MKSuggestionResult result = new MKSuggestionResult();
		MKSuggestionInfo info = new MKSuggestionInfo();
		// Only one suggestion comes back: the keyword, with the city put in front unless the
		// keyword already starts with it.
		info.key = city == null || key.startsWith(city) ? key : city + key;
		result.suggestions.add(info);
		return post(() -> listener.onGetSuggestionResult(result, 0));
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		if (start == null || start.pt == null || end == null || end.pt == null)
			return post(() -> listener.onGetDrivingRouteResult(null, NOT_FOUND));
		MKRoute route = new MKRoute(start.pt, end.pt, distance(start.pt, end.pt));
		MKDrivingRouteResult result = new MKDrivingRouteResult(
				Collections.singletonList(new MKRoutePlan(Collections.singletonList(route))));
		return post(() -> listener.onGetDrivingRouteResult(result, 0));
	}

	/** Great-circle distance in metres. */
	private static int distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1e6), lat2 = Math.toRadians(b.getLatitudeE6() / 1e6);
		double dLat = lat2 - lat1, dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	private int post(Runnable answer) {
		if (listener == null)
			return -1;
		handler.post(answer);
		return 0;
	}
}

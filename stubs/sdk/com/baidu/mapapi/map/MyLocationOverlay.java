// Stand-in for the Baidu map SDK's my-location overlay: keeps the location data it is given.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	/** The data last given to setData (null until then). */
	public LocationData getMyLocation() {
		return data;
	}

	public boolean enableCompass() {
		return true;
	}

	/** A tap on the location marker; true consumes it. */
	protected boolean dispatchTap() {
		return false;
	}
}

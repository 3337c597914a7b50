// Stand-in for the Baidu navigation SDK's route point; the coordinates and their type are kept as
// given: BD09_MC for Baidu Mercator metres, BD09LL for Baidu (bd09ll) degrees.
package com.baidu.navisdk;

public class BNaviPoint {
	public enum CoordinateType {
		BD09_MC, BD09LL
	}

	final double longitude;
	final double latitude;
	final String name;
	final CoordinateType type;

	public BNaviPoint(double longitude, double latitude, String name, CoordinateType type) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
		this.type = type;
	}
}

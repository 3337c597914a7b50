// Stand-in for the Baidu location SDK's fix (see LocationClient for where it comes from).
package com.baidu.location;

public class BDLocation {
	double latitude;
	double longitude;
	String address;
	String province;
	String city;
	String cityCode;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Heading in degrees; the stand-in's fix does not move. */
	public float getDerect() {
		return 0;
	}

	/** Accuracy radius in metres; the stand-in's fix is exact. */
	public float getRadius() {
		return 0;
	}

	public String getAddrStr() {
		return address;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}
}

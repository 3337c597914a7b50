// Stand-in for the Baidu location SDK's options; the stand-in client reads the scan span.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setIsNeedAddress(boolean need) {
	}

	public void setScanSpan(int millis) {
		scanSpan = millis;
	}

	public void setLocationMode(LocationMode mode) {
	}
}

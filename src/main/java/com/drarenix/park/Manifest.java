/*
 * Permission name constants for this app: one for the Baidu location service and one for the app's
 * own JPush message permission.
 */
package com.drarenix.park;

public final class Manifest {

	public static final class permission {
		public static final java.lang.String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
		public static final java.lang.String JPUSH_MESSAGE="com.drarenix.park.permission.JPUSH_MESSAGE";
	}

}

/*
 * Helpers for the driver-service tests. signIn registers PHONE on the current backend and installs
 * it as the signed-in bean, so call it after Backend.reset. locate places the device at the given
 * coordinates.
 */
package com.drarenix.park.drive;

import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.LoginBean;



import support.Backend;
import support.Device;

/** The signed-in customer and the located device that the driver screens start from. */
public final class Customer {
	public static final String PHONE = "13800138000";

	private Customer() {
	}

	/** A new user, signed in as the login screen leaves it: no driver-service token yet. */
	public static void signIn() {
		LoginBean bean = new LoginBean();
		// The id comes from the current backend server. The bean's token is left unset.
		bean.setId(Backend.server().addUser(PHONE, "e10adc3949ba59abbe56e057f20f883e"));
		bean.setMobile(PHONE);
		BasisApp.mLoginBean = bean;
	}

	/** The device at "longitude,latitude" in Beijing, as LocationUtils has read it. */
	public static void locate(String lonLat) {
		Device.locate(lonLat, "北京市东城区东长安街");
	}
}

/*
 * Shared setup for the car-service tests: one call resets the backend, places the device at a
 * fixed point, signs in a new user and returns the server so tests can seed or read its state.
 */
package com.drarenix.park.service;



import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.LoginBean;
import com.drarenix.park.gadget.LocationUtils;



import backend.Server;
import support.Backend;
import support.Device;

/** For the car-service tests: the backend, the device's position, a signed-in user. */
public final class Services {

	/** The device stands in the west of the city: the seed's stores 2, 6 and 3 are the nearest of their types. */
	public static final double LON = 116.36, LAT = 39.905;

	private Services() {
	}

	/** Resets the backend, puts the device at (LON, LAT), which LocationUtils takes, and signs in a new user. */
	public static Server start(String phone) {
		Server server = Backend.reset();
		// The position goes in as a "longitude,latitude" string built from the constants, together
		// with a district name.
		Device.locate(LON + "," + LAT, "北京市西城区");
		BasisApp.mLoginBean = new LoginBean();
		BasisApp.mLoginBean.setId(server.addUser(phone, "pwd"));
		return server;
	}
}

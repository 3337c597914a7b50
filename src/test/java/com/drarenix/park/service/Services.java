package com.drarenix.park.service;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.LoginBean;
import com.drarenix.park.gadget.LocationUtils;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.Server;
import support.Backend;

/** For the car-service tests: the backend, the device's position, a signed-in user. */
public final class Services {

	/** The device stands in the west of the city: the seed's stores 2, 6 and 3 are the nearest of their types. */
	public static final double LON = 116.36, LAT = 39.905;

	private Services() {
	}

	/** Resets the backend, puts the device at (LON, LAT), which LocationUtils takes, and signs in a new user. */
	public static Server start(String phone) {
		Server server = Backend.reset();
		System.setProperty("baidu.location", LON + "," + LAT);
		System.setProperty("baidu.location.address", "北京市西城区");
		LocationUtils location = LocationUtils.getInstance(RuntimeEnvironment.getApplication());
		location.stop();
		location.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		BasisApp.mLoginBean = new LoginBean();
		BasisApp.mLoginBean.setId(server.addUser(phone, "pwd"));
		return server;
	}
}

package com.drarenix.park.drive;

import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.LoginBean;
import com.drarenix.park.gadget.LocationUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import support.Backend;
import support.MainLooper;

/** The signed-in customer and the located device that the driver screens start from. */
public final class Customer {
	public static final String PHONE = "13800138000";

	private Customer() {
	}

	/** A new user, signed in as the login screen leaves it: no driver-service token yet. */
	public static void signIn() {
		LoginBean bean = new LoginBean();
		bean.setId(Backend.server().addUser(PHONE, "e10adc3949ba59abbe56e057f20f883e"));
		bean.setMobile(PHONE);
		BasisApp.mLoginBean = bean;
	}

	/** The device at "longitude,latitude" in Beijing, as LocationUtils has read it. */
	public static void locate(String lonLat) {
		System.setProperty("baidu.location", lonLat);
		System.setProperty("baidu.location.address", "北京市东城区东长安街");
		System.setProperty("baidu.location.province", "北京市");
		System.setProperty("baidu.location.city", "北京市");
		System.setProperty("baidu.location.citycode", "131");
		LocationUtils location = LocationUtils.getInstance(RuntimeEnvironment.getApplication());
		location.stop();
		location.start();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		MainLooper.runUntil(() -> lonLat.equals(location.getLongitude() + "," + location.getLatitude()));
	}
}

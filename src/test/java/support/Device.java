/*
 * Feeds a position to the app's location helper through the system properties the location client
 * reads on each fix, then waits until the helper reports it.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drarenix.park.gadget.LocationUtils;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The device's position, as the location stand-in delivers it. */
public final class Device {

	private Device() {
	}

	/**
	 * Puts the device at "longitude,latitude" in Beijing, at that address, and has LocationUtils take
	 * the fix: its one instance outlives each test and stops after its first fix, so it is restarted.
	 */
	public static LocationUtils locate(String lonLat, String address) {
		System.setProperty("baidu.location", lonLat);
		System.setProperty("baidu.location.address", address);
		System.setProperty("baidu.location.province", "北京市");
		System.setProperty("baidu.location.city", "北京市");
		System.setProperty("baidu.location.citycode", "131");
		LocationUtils location = LocationUtils.getInstance(RuntimeEnvironment.getApplication());
		location.stop();
		location.start();
		// idle() alone never advances the clock. This runs fixes delayed by up to six seconds,
		// such as a restarted client's wait of one scan span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		String[] at = lonLat.split(",");
		// Exact comparison works because both sides parse the same text, e.g. "118.103886" gives
		// the same double on each side.
		MainLooper.runUntil(() -> location.getLongitude() == Double.parseDouble(at[0])
				&& location.getLatitude() == Double.parseDouble(at[1]));
		return location;
	}
}

/*
 * Tests the nearby-driver screen for a located, signed-in customer. It lists idle drivers near the
 * address and shows them on the map as markers and pop-ups. A long press moves the address and
 * fetches drivers again. Where no driver is near, a tip shows until another address is picked. A
 * signed-out user is sent to login, and the screen closes when login is cancelled. setUp resets
 * the backend and signs in; each test then sets its own position.
 */
package com.drarenix.park.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.DriverItemBean;
import com.drarenix.park.drive.details.DriverDetailsActivity;
import com.drarenix.park.drive.order.DriveAddressActivity;
import com.drarenix.park.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Backend;
import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class DriverActivityTest {

	@Before
	public void setUp() {
		Backend.reset();
		Customer.signIn();
	}

	private static String title(View row) {
		// Reads the title of a row that the adapter builds.
		return ((TextView) row.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void idleDriversNearTheUserOnTheListAndTheMap() {
		// A position with four seeded idle drivers near it.
		Customer.locate("116.404,39.915");
		DriverActivity activity = Robolectric.buildActivity(DriverActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.listview);
		// Rows arrive asynchronously, so the test waits for all four.
		MainLooper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertEquals("张师傅 BJ1001", title(list.getAdapter().getView(0, null, list)));
		assertEquals("赵师傅 BJ1004", title(list.getAdapter().getView(3, null, list)));
		// ll_asked shows once drivers are found, unlike the no-driver case below.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_asked).getVisibility());

		// The right top-bar button switches to the map, which is added after the click, so the
		// test waits for mapview to exist.
		activity.findViewById(R.id.iv_topbar_right).performClick();
		MainLooper.runUntil(() -> activity.findViewById(R.id.mapview) != null);
		MapView map = activity.findViewById(R.id.mapview);
		// the address pin, then one marker and one pop-up a driver
		ItemizedOverlay<?> drivers = (ItemizedOverlay<?>) map.getOverlays().get(map.getOverlays().size() - 1);
		assertEquals(4, drivers.getAllItem().size());
		// Coordinates are compared in microdegrees, built the same way: (int) (39.92 * 1e6), about
		// 39920000.
		assertEquals((int) (39.92 * 1e6), drivers.getItem(1).getPoint().getLatitudeE6());
		// One pop-up child view per driver, so 4 children for 4 drivers.
		assertEquals(4, map.getChildCount());
		assertEquals("李师傅 BJ1002", ((TextView) map.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
		// Tapping the second pop-up opens the details screen with that driver's bean.
		map.getChildAt(1).performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(DriverDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("BJ1002", ((DriverItemBean) details.getSerializableExtra("driverItemBean")).getDriverId());

		// a long press on the map moves the address there and fetches the drivers near it
		map.longPress(new GeoPoint(39940000, 116440000));
		MainLooper.runUntil(() -> ((TextView) activity.findViewById(R.id.tv_location)).getText().toString().contains("39.94"));
		// The same overlay object is refilled. Item 0 now sitting at 39.94 shows the drivers were
		// fetched for the new point, not kept from the first fetch.
		MainLooper.runUntil(() -> drivers.getAllItem().size() == 4 && drivers.getItem(0).getPoint().getLatitudeE6() == (int) (39.94 * 1e6));
	}

	@Test
	public void noDriverNearTheAddressShowsTheTipUntilAnotherAddressIsPicked() {
		// A position with no seeded driver near it.
		Customer.locate("118.103886,24.489231");
		DriverActivity activity = Robolectric.buildActivity(DriverActivity.class).setup().get();
		View tip = activity.findViewById(R.id.ll_tip);
		// The tip appears after the empty answer arrives. The driver views and the ask button are
		// then hidden.
		MainLooper.runUntil(() -> tip.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.fl_view).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_asked).getVisibility());

		activity.findViewById(R.id.tv_relocation).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(DriveAddressActivity.class.getName(), pick.getComponent().getClassName());
		// The result is built by hand in the form the address picker returns, an AddressBean under
		// "address".
		Intent picked = new Intent().putExtra("address", new AddressBean("北京站", 116.427, 39.903));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
		// Drivers near the picked point hide the tip again, and the picked name becomes the
		// location text.
		MainLooper.runUntil(() -> tip.getVisibility() == View.GONE);
		assertEquals("北京站", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_asked).getVisibility());
	}

	@Test
	public void withoutASignInTheScreenAsksForOneAndClosesWhenItIsCancelled() {
		// Overrides setUp's sign-in, so the screen opens signed out.
		BasisApp.mLoginBean = null;
		DriverActivity activity = Robolectric.buildActivity(DriverActivity.class).setup().get();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// A cancelled login with no data finishes the screen.
		shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}
}

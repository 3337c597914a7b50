/*
 * Drives the area guide screen under Robolectric against the server that Parking.start returns,
 * with a user logged in before every test. open() builds the screen from the same extras an area
 * list passes and waits on MainLooper until its details are shown, because they arrive after
 * setup() returns. Each test then clicks views and polls MainLooper.runUntil until the screen
 * reacts, and only then checks the server's rows. Every read of server.state() holds that object's
 * monitor.
 */
package com.drarenix.park.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.area.Parking;
import com.drarenix.park.area.guide.BNavigatorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Server;
import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	/**
	 * Fresh for each test; favourite() and cancelsTheBooking read its rows.
	 */
	private Server server;
	/**
	 * Id of the logged-in user, used to find that user's rows in the "often" table.
	 */
	private String userId;

	@Before
	public void setUp() {
		// The server has to exist before login, because Parking.login takes it as an argument.
		server = Parking.start();
		userId = Parking.login(server, "13800000001");
	}

	/** The guide of area 1, opened as the area list opens it, once its details have arrived. */
	private GuideActivity open() {
		// The coordinates are passed as strings; the navigation test expects 116.4108 back as a
		// double extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("guideId", "1")
				.putExtra("longitude", "116.4108").putExtra("latitude", "39.9139");
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		// tv_title stays null until the details arrive, so its presence means the screen has its
		// data.
		MainLooper.runUntil(() -> guide.findViewById(R.id.tv_title) != null);
		return guide;
	}

	/**
	 * True while at least one "often" row belongs to the user, whatever area it names; this is
	 * enough because only area 1 is ever added here.
	 */
	private boolean favourite() {
		synchronized (server.state()) {
			return !server.state().where("often", "user_id", userId).isEmpty();
		}
	}

	/**
	 * Gives the drawable resource an ImageView was set from, so an icon can be compared with an
	 * R.drawable constant.
	 */
	private static int icon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheAreaAndAddsAndRemovesItAsAFavourite() {
		GuideActivity guide = open();
		// The expected title, address and remaining count are area 1's details as the server
		// returns them.
		assertEquals("王府井地下停车场", ((TextView) guide.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("东城区王府井大街88号", ((TextView) guide.findViewById(R.id.tv_addr)).getText().toString());
		assertEquals("42", ((TextView) guide.findViewById(R.id.tv_remain)).getText().toString());
		ImageView right = guide.findViewById(R.id.iv_topbar_right);
		// An area that is not yet a favourite shows the add icon.
		assertEquals(R.drawable.ic_add, icon(right));

		// The icon flips only after the request completes, so the test waits for the flip before
		// it checks the server row.
		right.performClick();
		MainLooper.runUntil(() -> icon(right) == R.drawable.ic_remove);
		assertTrue(favourite());
		// A second click on the same view removes the favourite, and the icon returns to add.
		right.performClick();
		MainLooper.runUntil(() -> icon(right) == R.drawable.ic_add);
		assertFalse(favourite());
	}

	@Test
	public void navigatesToTheAreaThroughTheNavigator() {
		GuideActivity guide = open();
		// The navigator starts asynchronously, so the started intent is polled for.
		guide.findViewById(R.id.iv_guide).performClick();
		Intent[] started = new Intent[1];
		// The one-slot array lets the lambda keep the intent it read, since getNextStartedActivity
		// hands each intent out once.
		MainLooper.runUntil(() -> (started[0] = shadowOf(guide).getNextStartedActivity()) != null);
		assertEquals(BNavigatorActivity.class.getName(), started[0].getComponent().getClassName());
		// 116.4108 has arrived as a double under end_longitude.
		assertEquals(116.4108, started[0].getDoubleExtra("end_longitude", 0), 1e-9);

		// Building the navigator from the captured intent shows the route label it makes from that
		// intent.
		BNavigatorActivity navigator = Robolectric.buildActivity(BNavigatorActivity.class, started[0]).setup().get();
		TextView route = (TextView) ((android.view.ViewGroup) navigator.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("我的位置 → 王府井地下停车场", route.getText().toString());
	}

	@Test
	public void cancelsTheBooking() {
		// The booking test gives the user a plate first; the plate text later shows the booking
		// has loaded.
		server.addPlate(userId, "京A12345", 100);
		Parking.book(false);
		GuideActivity guide = open();
		// The info line names the plate only once the booking has loaded, which is the point at
		// which the book button acts on it.
		MainLooper.runUntil(() -> ((TextView) guide.findViewById(R.id.tv_info)).getText().toString().contains("京A12345"));

		// The click is followed at once by Parking.answer(true), before the looper runs again.
		guide.findViewById(R.id.iv_book).performClick();
		Parking.answer(true);
		MainLooper.runUntil(() -> guide.findViewById(R.id.tv_remain) != null);
		synchronized (server.state()) {
			// Books row 0 is the only booking made in this test; after the cancel its active flag
			// is false.
			assertFalse((Boolean) server.state().table("books").get(0).get("active"));
		}
	}
}

/*
 * Covers my-location: setUp opens the screen visibly, waits for the popup over the centred fix to
 * show HERE, then follows its send button to SendLocationActivity. The tests use that send screen:
 * a valid mobile stores a message for that user, a short mobile is refused with a toast, and a
 * picked contact fills the mobile field. One test uses the location controller directly to check
 * popup replacement and cleanup on destroy.
 */
package com.drarenix.park.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.area.Parking;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.Server;
import support.Contacts;
import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

	/** The map search stand-in's address of the device's position. */
	private static final String HERE = "纬度39.913900,经度116.410800";

	private Server server;
	/**
	 * Kept so one test can drive the location screen through pause, stop and destroy.
	 */
	private ActivityController<LocationActivity> controller;
	private SendLocationActivity send;

	/** My location, from the home screen: its popup's send button opens the send screen. */
	@Before
	public void setUp() {
		server = Parking.start();
		Parking.login(server, "13800000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class);
		// visible() attaches the window, which showing a PopupWindow needs.
		controller = Robolectric.buildActivity(LocationActivity.class, intent).setup().visible();
		LocationActivity location = controller.get();
		// The map centres on the fix; the popup names what lies under the centre.
		View[] pop = new View[1];
		MainLooper.runUntil(() -> {
			// The latest popup is null until one is shown, so every poll starts by checking for
			// null.
			PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			pop[0] = window == null ? null : window.getContentView();
			return pop[0] != null && ((TextView) pop[0].findViewById(R.id.tv_addr)).getText().toString().equals(HERE);
		});
		// ll_define in the popup starts the send screen, which is then built from the captured
		// intent.
		pop[0].findViewById(R.id.ll_define).performClick();
		Intent[] started = new Intent[1];
		MainLooper.runUntil(() -> (started[0] = shadowOf(location).getNextStartedActivity()) != null);
		send = Robolectric.buildActivity(SendLocationActivity.class, started[0]).setup().get();
		assertEquals(HERE, ((TextView) send.findViewById(R.id.tv_addr)).getText().toString());
	}

	@Test
	public void sendsMyPositionToSomeone() {
		// The recipient must exist on the server for the message to be stored under their id.
		String friend = server.addUser("13900000002", "");
		((EditText) send.findViewById(R.id.edit_mobile)).setText("13900000002");
		send.findViewById(R.id.btn_send).performClick();
		// The send screen finishes once the message is sent.
		MainLooper.runUntil(send::isFinishing);
		synchronized (server.state()) {
			List<Map<String, Object>> messages = server.state().where("messages", "user_id", friend);
			// local_x is stored as a string and must parse to Parking.LON within 1e-5.
			assertEquals(Parking.LON, Double.parseDouble((String) messages.get(0).get("local_x")), 1e-5);
			assertEquals(HERE, messages.get(0).get("title"));
		}
	}

	@Test
	public void aNewPopupTakesTheOldOnesPlaceAndNoneOutlivesTheScreen() {
		// This is the popup setUp waited for.
		PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		controller.get().findViewById(R.id.iv_pin).performClick();
		MainLooper.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != first);
		// Clicking the pin makes a new popup, and the previous one is no longer showing.
		assertFalse(first.isShowing());
		PopupWindow second = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Destroying the screen leaves no popup showing.
		controller.pause().stop().destroy();
		assertFalse(second.isShowing());
	}

	@Test
	public void aPickedContactsNumberIsTheMobile() {
		// Contacts.install provides the contact data the pick result points to.
		Contacts contacts = Contacts.install();
		send.findViewById(R.id.iv_contact).performClick();
		Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
		// The result carries Contacts.PICKED, the same as a real contact picker's reply.
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Contacts.PICKED));
		assertEquals("13900000002", ((EditText) send.findViewById(R.id.edit_mobile)).getText().toString());
		// The phone cursor the screen opened has been closed.
		assertTrue(contacts.phones.get(0).isClosed());
	}

	@Test
	public void aWrongMobileIsNotSent() {
		((EditText) send.findViewById(R.id.edit_mobile)).setText("1390000");
		send.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// Refused input keeps the screen open and adds nothing to the messages table.
		assertFalse(send.isFinishing());
		synchronized (server.state()) {
			assertTrue(server.state().table("messages").isEmpty());
		}
	}
}

/*
 * Tests the driver order screen as the driver details open it. Picking a contact fills the contact
 * phone. Choosing a suggested address and passing the SMS code places an order on the backend and
 * saves the driver-service token. A wrong code is refused, with no token and no order. Asking
 * leads to a CodeDialog, where the backend's code for the phone is typed in. A confirming
 * AlertSelectDialog follows, after which the screen finishes with RESULT_OK.
 */
package com.drarenix.park.drive.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.DriverItemBean;
import com.drarenix.park.bean.LoginBean;
import com.drarenix.park.drive.AddressBean;
import com.drarenix.park.drive.CodeDialog;
import com.drarenix.park.drive.Customer;
import com.drarenix.park.widget.AlertSelectDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.Server;
import support.Backend;
import support.Contacts;
import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class DriveOrderActivityTest {

	@Before
	public void setUp() {
		Backend.reset();
		Customer.signIn();
		Customer.locate("116.404,39.915");
	}

	/** The screen as the driver's details open it. */
	private static DriveOrderActivity open() {
		DriverItemBean driver = new DriverItemBean();
		driver.setDriverId("BJ1003");
		driver.setName("王师傅");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DriveOrderActivity.class)
				.putExtra("driverItemBean", driver).putExtra("address", new AddressBean("北京市东城区东长安街", 116.404, 39.915));
		return Robolectric.buildActivity(DriveOrderActivity.class, intent).setup().get();
	}

	/** Asks for a driver and answers the code dialog that comes up with the code sent, or a wrong one. */
	private static void askWithCode(DriveOrderActivity activity, boolean right) {
		// signIn left no token, so asking brings up the code dialog first.
		activity.findViewById(R.id.btn_asked).performClick();
		MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() instanceof CodeDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_code)).setText(right ? Backend.server().driverCode(Customer.PHONE) : "x");
		dialog.findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void aPickedContactsNumberIsTheContactPhone() {
		// The returned handle keeps the cursors it gave out, so the test can check them
		// afterwards.
		Contacts contacts = Contacts.install();
		DriveOrderActivity activity = open();
		activity.findViewById(R.id.iv_tel).performClick();
		// The contact pick is started for a result, so it is read from the for-result queue.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The reply carries Contacts.PICKED as its data, as a contact picker would.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Contacts.PICKED));
		// The edit field gets the number stored for the picked contact.
		assertEquals("13900000002", ((EditText) activity.findViewById(R.id.edit_tel)).getText().toString());
		// The phone cursor must be closed after it has been read.
		assertTrue(contacts.phones.get(0).isClosed());
	}

	@Test
	public void orderTheDriverAtASuggestedAddressAfterTheSmsSignIn() {
		DriveOrderActivity activity = open();
		// iv_add starts out disabled.
		assertFalse(activity.findViewById(R.id.iv_add).isEnabled());
		activity.findViewById(R.id.ll_address).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		// The picker is built from the intent it was started with, so it receives the same extras.
		DriveAddressActivity address = Robolectric.buildActivity(DriveAddressActivity.class, pick).setup().get();
		ListView list = address.findViewById(R.id.listview);
		((EditText) address.findViewById(R.id.edit_address)).setText("纬度39.903000,经度116.427000");
		// The typed coordinates yield two rows, and the test waits for both to load.
		MainLooper.runUntil(() -> list.getAdapter().getCount() == 2);
		// Row 1 is the suggestion taken, and its text starts with 北京.
		String suggestion = ((AddressBean) list.getAdapter().getItem(1)).address;
		assertTrue(suggestion, suggestion.startsWith("北京"));
		list.performItemClick(null, 1, 1);
		MainLooper.runUntil(address::isFinishing);
		// The picker's result is passed back to the order screen by hand.
		shadowOf(activity).receiveResult(pick, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		assertEquals(suggestion, ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());

		askWithCode(activity, true);
		MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertSelectDialog);
		// OK on the confirm dialog places the order.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		MainLooper.runUntil(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The token in memory matches the one LoginBean.read loads, so the sign-in was saved.
		assertEquals(BasisApp.mLoginBean.getToken(), LoginBean.read(activity).getToken());
		Server server = Backend.server();
		synchronized (server.state()) {
			List<Map<String, Object>> orders = server.state().table("driver_orders");
			// Exactly one order was stored, for the suggested address and its latitude of 39.903,
			// to within 1e-6.
			assertEquals(1, orders.size());
			assertEquals(suggestion, orders.get(0).get("address"));
			assertEquals(39.903, (Double) orders.get(0).get("latitude"), 1e-6);
			// The order's drivers list starts with the driver the screen was opened for.
			assertEquals("BJ1003", ((List<Map<String, Object>>) orders.get(0).get("drivers")).get(0).get("driverId"));
		}
	}

	@Test
	public void aWrongCodeIsRefused() {
		DriveOrderActivity activity = open();
		// "x" is never the code the backend sent.
		askWithCode(activity, false);
		MainLooper.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The token set by signIn stays null, because the refused code signs nothing in.
		assertNull(BasisApp.mLoginBean.getToken());
		assertFalse(activity.isFinishing());
		synchronized (Backend.server().state()) {
			// The order table is read under the state lock, and no order was made.
			assertTrue(Backend.server().state().table("driver_orders").isEmpty());
		}
	}
}

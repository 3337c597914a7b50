/*
 * Robolectric tests of the booking screen against the backend. They check that the chosen plate
 * reaches the stored booking, that a low balance stops the booking and leads to recharge, and that
 * a user with no plates is sent to add one. Each test starts from Parking.start and a new
 * signed-in user. It then reads the books rows filtered by that user's id to see what was stored.
 */
package com.drarenix.park.area.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.area.Parking;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import backend.Server;
import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {

	private Server server;
	/**
	 * Set in setUp and used to pick out this user's bookings from the backend state.
	 */
	private String userId;

	@Before
	public void setUp() {
		server = Parking.start();
		userId = Parking.login(server, "13800000001");
	}

	private List<Map<String, Object>> books() {
		// Reads under the state's own lock, the same lock the other tests take around backend
		// state, so rows are not read while they change.
		synchronized (server.state()) {
			return server.state().where("books", "user_id", userId);
		}
	}

	@Test
	public void booksAPlaceForOneOfTheUsersPlates() {
		// The first plate added is the one the screen shows first, as the assert below confirms. A
		// balance of 100 is enough to book.
		server.addPlate(userId, "京A12345", 100);
		String plateId = server.addPlate(userId, "京B67890", 100);
		BookActivity book = Robolectric.buildActivity(BookActivity.class, Parking.bookIntent()).setup().get();
		TextView plate = book.findViewById(R.id.tv_plate);
		MainLooper.runUntil(() -> plate.length() > 0);
		assertEquals("京A12345", plate.getText().toString());

		book.findViewById(R.id.ll_change).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 1, 1);
		assertEquals("京B67890", plate.getText().toString());
		book.findViewById(R.id.ll_book).performClick();
		Parking.answer(true);
		MainLooper.runUntil(book::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
		// Only one booking exists, so row 0 is the one just made, and it must carry the plate
		// picked in the dialog.
		assertEquals(plateId, books().get(0).get("plate_id"));
		assertEquals("2", books().get(0).get("book_type"));
	}

	@Test
	public void aBalanceTooLowIsRefusedAndOffersARecharge() {
		// A balance of 1 is too low; the refusal dialog below proves it.
		server.addPlate(userId, "京A12345", 1);
		BookActivity book = Robolectric.buildActivity(BookActivity.class, Parking.bookIntent()).setup().get();
		TextView plate = book.findViewById(R.id.tv_plate);
		MainLooper.runUntil(() -> plate.length() > 0);
		book.findViewById(R.id.ll_free_book).performClick();
		Parking.answer(true);
		// The first answer confirms the booking. The screen then stays open and shows a refusal
		// whose text starts with 账户余额不足.
		MainLooper.runUntil(() -> Parking.dialogText().startsWith("账户余额不足"));
		assertFalse(book.isFinishing());
		assertTrue(books().isEmpty());

		// OK on the refusal dialog starts the recharge screen. It is checked by class name only,
		// so the class is not imported.
		Parking.answer(true);
		assertEquals("com.drarenix.park.user.plate.pay.PlateRechargeActivity", shadowOf(book).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutAPlateItAsksToAddOne() {
		// No plate is added for this user, so the screen asks to add one instead of showing a
		// plate.
		BookActivity book = Robolectric.buildActivity(BookActivity.class, Parking.bookIntent()).setup().get();
		MainLooper.runUntil(() -> Parking.dialogText().startsWith("您尚未添加任何车牌"));
		Parking.answer(true);
		Intent add = shadowOf(book).getNextStartedActivity();
		assertEquals("com.drarenix.park.user.plate.edit.PlateAddActivity", add.getComponent().getClassName());
		// The add screen is told the new plate must become the default.
		assertTrue(add.getBooleanExtra("isMustDefault", false));
	}
}

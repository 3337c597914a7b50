/*
 * Robolectric test of the timed bookings list reached from the parking guide. It starts the
 * parking backend, logs in, adds a plate and books. It opens the guide for id "1", taps its title
 * and builds the list from the intent that tap started. It then cancels the booking in the list
 * and checks the backend row, the list's result, and that the guide closes on that result.
 */
package com.drarenix.park.user.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.area.Parking;
import com.drarenix.park.guide.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Server;
import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class BookListActivityTest {

	@Test
	public void theTimedBookingsListOpensFromTheGuideAndCancelsABooking() {
		Server server = Parking.start();
		String userId = Parking.login(server, "13800000001");
		server.addPlate(userId, "京A12345", 100);
		Parking.book(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("guideId", "1");
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		// The guide's views appear only once it has loaded, so the title view is awaited before it
		// is tapped.
		MainLooper.runUntil(() -> guide.findViewById(R.id.tv_title) != null);
		guide.findViewById(R.id.tv_title).performClick();
		Intent started = shadowOf(guide).getNextStartedActivity();

		BookListActivity list = Robolectric.buildActivity(BookListActivity.class, started).setup().get();
		ListView listView = list.findViewById(R.id.listview);
		// Three rows are the header, the single booking and the footer, so the booking sits at
		// position 1.
		MainLooper.runUntil(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 3);
		View row = listView.getAdapter().getView(1, null, listView);
		assertEquals("王府井地下停车场", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("京A12345", ((TextView) row.findViewById(R.id.plate)).getText().toString());
		assertEquals("已消费10.00元；停车1小时", ((TextView) row.findViewById(R.id.info)).getText().toString());

		// Cancelling through the row's button drops the list from three rows to two. The backend
		// keeps the booking and marks it inactive.
		row.findViewById(R.id.book).performClick();
		MainLooper.runUntil(() -> listView.getAdapter().getCount() == 2);
		synchronized (server.state()) {
			assertFalse((Boolean) server.state().table("books").get(0).get("active"));
		}
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		// Passing the list's RESULT_OK back to the guide makes the guide finish.
		shadowOf(guide).receiveResult(started, Activity.RESULT_OK, null);
		assertTrue(guide.isFinishing());
	}
}

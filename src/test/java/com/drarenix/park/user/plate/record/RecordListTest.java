/*
 * Seeds 25 money records for one plate and checks that the record screen shows the plate's totals
 * and lists the records twenty at a time, newest first. The list is a RefreshListView whose
 * adapter is wrapped in a HeaderViewListAdapter, so the helpers unwrap it to reach
 * RecordListAdapter. Scrolling near the end and reporting an idle scroll loads the next page.
 */
package com.drarenix.park.user.plate.record;

import static com.drarenix.park.user.plate.Plates.open;
import static com.drarenix.park.user.plate.Plates.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.belvebex.library.basis.widget.RefreshListView;
import com.drarenix.park.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.Server;
import support.Backend;
import support.MainLooper;

/** A plate's money records, newest first, a page at a time, under the plate's totals. */
@RunWith(RobolectricTestRunner.class)
public class RecordListTest {

	@Test
	public void recordsArePagedUnderThePlatesTotals() throws Exception {
		Server server = Backend.reset();
		// The plate starts with a balance of 5, shown as "￥5.00".
		String plateId = server.addPlate(signIn(server, "13900000030", "pwd"), "京G11111", 5);
		synchronized (server.state()) {
			for (int i = 1; i <= 25; i++) {
				Map<String, Object> log = new HashMap<String, Object>();
				log.put("plate_id", plateId);
				// Records 5, 10, 15, 20 and 25 get type "2" and the other twenty get "1", all at
				// 1.00. That gives the recharge total "￥20.00" and the consumer total "￥5.00",
				// while the record count shows all 25.
				log.put("type", i % 5 == 0 ? "2" : "1");
				log.put("title", "记录" + i);
				log.put("money", "1.00");
				// Every record has the same time, so the newest-first order must follow insertion
				// order, which puts record 25 first.
				log.put("create_time", "1700000000");
				server.state().add("money_log", log);
			}
		}
		Activity screen = open(R.id.record);
		RefreshListView list = (RefreshListView) screen.findViewById(R.id.listview);
		// The first page holds 20 of the 25 records.
		MainLooper.runUntil(() -> records(list) == 20);
		assertEquals("记录25", ((RecordListAdapter) adapter(list)).getItem(0).getTitle());
		assertEquals("￥5.00", text(screen, R.id.balance));
		assertEquals("￥20.00", text(screen, R.id.recharge_money));
		assertEquals("￥5.00", text(screen, R.id.consumer_money));
		assertEquals("25", text(screen, R.id.consumer_records));

		// Selects the second-to-last row and idles so that the selection settles, then reports
		// SCROLL_STATE_IDLE by hand. That must load the last 5 records, ending with record 1 at
		// index 24.
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		MainLooper.runUntil(() -> records(list) == 25);
		assertEquals("记录1", ((RecordListAdapter) adapter(list)).getItem(24).getTitle());
	}

	private static Object adapter(RefreshListView list) {
		// Returns null before the first load; otherwise it unwraps the header adapter.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static int records(RefreshListView list) {
		return adapter(list) == null ? 0 : ((RecordListAdapter) adapter(list)).getCount();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}

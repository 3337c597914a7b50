/*
 * Drives CarServiceListActivity for each store type with the device placed by Services.start. It
 * checks that stores arrive nearest first and that a row opens CarServiceDetailsActivity with its
 * type and id. It also checks that the list pages 20 at a time and narrows by keyword, and that a
 * signed-out user is sent to LoginActivity, with the screen closing when that is cancelled. The
 * helpers count only the rows of the adapter wrapped inside the RefreshListView's
 * HeaderViewListAdapter, so header and footer never enter a count.
 */
package com.drarenix.park.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;

import com.belvebex.library.basis.widget.RefreshListView;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.service.details.CarServiceDetailsActivity;
import com.drarenix.park.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Server;
import support.MainLooper;
import support.Screens;

/** Stores of each type near the user, nearest first, a page at a time, found by name. */
@RunWith(RobolectricTestRunner.class)
public class CarServiceListTest {

	private static CarServiceListActivity open(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarServiceListActivity.class).putExtra("type", type);
		return Robolectric.buildActivity(CarServiceListActivity.class, intent).setup().get();
	}

	/**
	 * The wait ends only on exactly count wrapped rows, then returns that adapter, so a paging or
	 * filter result of any other size never lets the test go on.
	 */
	private static ServiceListAdapter adapter(CarServiceListActivity screen, int count) {
		RefreshListView list = (RefreshListView) screen.findViewById(R.id.listview);
		MainLooper.runUntil(() -> list.getAdapter() != null
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == count);
		return (ServiceListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static List<String> ids(ServiceListAdapter adapter) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			ids.add(adapter.getItem(i).getId());
		}
		return ids;
	}

	@Test
	public void eachTypeListsItsStoresNearestFirstAndOpensOne() throws Exception {
		Services.start("13900000040");
		// Expected ids for types 1 to 3, nearest first from the device position in Services, with
		// two stores per type.
		String[][] nearest = { { "2", "1" }, { "3", "4" }, { "6", "5" } };
		for (int type = 1; type <= 3; type++) {
			CarServiceListActivity screen = open(type);
			assertEquals(List.of(nearest[type - 1]), ids(adapter(screen, 2)));
		}
		// This screen must send serviceType 3, and its nearest store, 6, is the third row of
		// nearest.
		CarServiceListActivity screen = open(CarServiceListActivity.TYPE_RESCUE);
		RefreshListView list = (RefreshListView) screen.findViewById(R.id.listview);
		adapter(screen, 2);
		// Position 1 is the first wrapped row after the header, which is store 6.
		shadowOf(list).performItemClick(1);
		Intent details = Screens.next(screen);
		assertEquals(CarServiceDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(3, details.getIntExtra("serviceType", 0));
		assertEquals("6", details.getStringExtra("serviceId"));
	}

	@Test
	public void storesComeAPageAtATimeAndByName() {
		Server server = Services.start("13900000041");
		synchronized (server.state()) {
			for (int i = 0; i < 21; i++) {
				// Each copy is store 4 without its id, so the backend gives it a new one, and it
				// gets its own title; with stores 3 and 4 already of this type there are 23 wash
				// stores.
				Map<String, Object> store = new HashMap<String, Object>(server.state().find("stores", "id", "4"));
				store.remove("id");
				store.put("title", "连锁洗车" + i);
				server.state().add("stores", store);
			}
		}
		CarServiceListActivity screen = open(CarServiceListActivity.TYPE_WASHCAR);
		RefreshListView list = (RefreshListView) screen.findViewById(R.id.listview);
		adapter(screen, 20);
		// Selecting the second-to-last item puts the last row in view with the footer after it;
		// the idle scroll then loads the second page, taking 20 to 23.
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		adapter(screen, 23);

		((EditText) screen.findViewById(R.id.edit_keyword)).setText("精致");
		screen.findViewById(R.id.iv_search).performClick();
		// Of all these titles only store 3's contains the keyword, so the search leaves one row.
		assertEquals(List.of("3"), ids(adapter(screen, 1)));
	}

	@Test
	public void signedOutTheUserSignsInFirst() throws Exception {
		Services.start("13900000042");
		// Clearing the login after Services.start makes the screen start LoginActivity as soon as
		// it is created.
		BasisApp.mLoginBean = null;
		CarServiceListActivity screen = open(CarServiceListActivity.TYPE_MAINTAIN);
		Intent login = Screens.next(screen);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// A cancelled sign-in result is what finishes the list screen.
		shadowOf(screen).receiveResult(login, android.app.Activity.RESULT_CANCELED, null);
		assertTrue(screen.isFinishing());
	}
}

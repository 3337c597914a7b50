/*
 * Tests the area search screen. setUp opens the area list and captures the intent its search
 * button sends, so each search screen is built the way the app opens it. The test runs a search,
 * then reopens the screen to find the keyword among the saved records. Finally it clears the
 * records through the last row, and a third screen confirms they stay cleared.
 */
package com.drarenix.park.area.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.area.AreaListActivity;
import com.drarenix.park.area.Parking;
import com.drarenix.park.bean.AreaItemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class AreaSearchActivityTest {

	private Intent searchIntent;

	@Before
	public void setUp() {
		Parking.start();
		AreaListActivity list = Robolectric.buildActivity(AreaListActivity.class).setup().get();
		// Waits until the list's layout has the search button before clicking it.
		MainLooper.runUntil(() -> list.findViewById(R.id.ll_search) != null);
		list.findViewById(R.id.ll_search).performClick();
		// The list started the search screen, so the intent is read from the application's started
		// activities.
		searchIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String text(ListView list, int position) {
		// Builds a fresh row view from the adapter, passing no view to reuse, and reads its
		// content text.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.content)).getText().toString();
	}

	@Test
	public void searchesAreasByNameAndKeepsTheSearchesUntilCleared() {
		AreaSearchActivity search = Robolectric.buildActivity(AreaSearchActivity.class, searchIntent).setup().get();
		((EditText) search.findViewById(R.id.edit_keyword)).setText("东单");
		search.findViewById(R.id.iv_search).performClick();
		ListView result = search.findViewById(R.id.listview_result);
		// A search for 东单 gives three rows. The test waits for that count, since results arrive
		// asynchronously.
		MainLooper.runUntil(() -> result.getAdapter() != null && result.getAdapter().getCount() == 3);
		assertEquals("东单公共停车场", ((AreaItemBean) result.getItemAtPosition(1)).getTitle());

		// A new screen still shows the keyword, so the records outlive the screen that saved them.
		search = Robolectric.buildActivity(AreaSearchActivity.class, searchIntent).setup().get();
		ListView records = search.findViewById(R.id.listview_record);
		assertEquals(2, records.getAdapter().getCount());
		assertEquals("东单", text(records, 0));
		// The last row is the clear action, not a record, so one saved search makes 2 rows.
		assertEquals(search.getString(R.string.clear_the_search_records), text(records, 1));

		// Clicking position 1, the clear row, empties the list at once. The next screen shows the
		// clearing was stored as well.
		records.performItemClick(null, 1, 1);
		assertEquals(0, records.getAdapter().getCount());
		search = Robolectric.buildActivity(AreaSearchActivity.class, searchIntent).setup().get();
		assertTrue(((ListView) search.findViewById(R.id.listview_record)).getAdapter().isEmpty());
	}
}

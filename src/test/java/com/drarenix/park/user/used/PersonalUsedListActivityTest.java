/*
 * Checks the user's own list of used-car listings against the shared test server. setUp seeds the
 * server and waits for the rows. Each test acts through a row's buttons, then checks the stored
 * listing through listing(id) and the screen through rows(). Deleting must remove the listing;
 * editing goes through the publish screen and must change the price but keep the stored pictures.
 */
package com.drarenix.park.user.used;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.used.UsedCars;
import com.drarenix.park.used.publish.UsedPublishActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

import backend.State;
import support.Backend;
import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class PersonalUsedListActivityTest {

	private String older, newer;
	private PersonalUsedListActivity mine;
	private ListView list;

	@Before
	public void setUp() {
		Backend.reset();
		UsedCars.seed(UsedCars.login("13800000009"), "2", "11", "6", "1");
		String me = UsedCars.login("13800000001");
		older = UsedCars.seed(me, "2", "11", "6", "1", "/Public/seed/a.png", "/Public/seed/b.png");
		newer = UsedCars.seed(me, "1", "11", "9", "1");
		mine = Robolectric.buildActivity(PersonalUsedListActivity.class).setup().get();
		list = (ListView) mine.findViewById(R.id.listview);
		// Rows arrive from a background request. Only this login's two listings count, not the one
		// seeded for the other login.
		MainLooper.runUntil(() -> rows() != null && rows().getCount() == 2);
	}

	private ListAdapter rows() {
		// The app's adapter sits inside a HeaderViewListAdapter. Null means the list has not been
		// filled yet, which the wait in setUp must allow.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static Map<String, Object> listing(String id) {
		State state = Backend.server().state();
		synchronized (state) {
			return state.find("used", "id", id);
		}
	}

	@Test
	public void myListingIsDeleted() {
		// Row 0 is the newer listing: the deletion below removes newer from the server.
		View row = rows().getView(0, null, list);
		assertEquals("9万", ((TextView) row.findViewById(R.id.price)).getText().toString());
		row.findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		MainLooper.runUntil(() -> rows().getCount() == 1);
		assertEquals(null, listing(newer));
		assertEquals(older, ((com.drarenix.park.bean.UsedItemBean) rows().getItem(0)).getId());
	}

	@Test
	public void anEditedListingKeepsItsPictures() {
		rows().getView(1, null, list).findViewById(R.id.edit).performClick();
		// Peek leaves the request queued, so the next line can take it.
		MainLooper.runUntil(() -> shadowOf(mine).peekNextStartedActivityForResult() != null);
		Intent sent = shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals(UsedPublishActivity.class.getName(), sent.getComponent().getClassName());
		// Robolectric only records the started intent, so the publish screen is built from it
		// here.
		UsedPublishActivity publish = Robolectric.buildActivity(UsedPublishActivity.class, sent).setup().get();
		assertEquals("大众", ((TextView) publish.findViewById(R.id.tv_brand)).getText().toString());
		EditText price = (EditText) publish.findViewById(R.id.edit_price);
		assertEquals("6", price.getText().toString());
		price.setText("5.5");
		publish.findViewById(R.id.btn_define).performClick();
		MainLooper.runUntil(publish::isFinishing);

		assertEquals("5.5", listing(older).get("price"));
		assertEquals(Arrays.asList("/Public/seed/a.png", "/Public/seed/b.png"), listing(older).get("image_list"));
		// receiveResult finds the request code from the intent sent; the list must then show the
		// new price.
		shadowOf(mine).receiveResult(sent, Activity.RESULT_OK, null);
		MainLooper.runUntil(() -> "5.5万".equals(((TextView) rows().getView(1, null, list).findViewById(R.id.price)).getText().toString()));
	}
}

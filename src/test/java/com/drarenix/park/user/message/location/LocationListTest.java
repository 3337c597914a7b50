/*
 * Checks that a position message sent to the signed-in user shows in the location list and that
 * clicking it opens the guide screen with that message's coordinates. The test resets the fake
 * backend, adds a user and marks it signed in, then seeds one message of type 1. It pumps the main
 * looper until the list has loaded, then checks the row title, clicks the row and reads back the
 * intent it started.
 */
package com.drarenix.park.user.message.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.LoginBean;
import com.drarenix.park.location.GuideLocationActivity;
import com.drarenix.park.push.PushBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.Server;
import support.Backend;
import support.MainLooper;
import support.Screens;

/** The position messages a user was sent, each opening its place. */
@RunWith(RobolectricTestRunner.class)
public class LocationListTest {

	@Test
	public void aPositionMessageOpensItsPlace() throws Exception {
		Server server = Backend.reset();
		String me = server.addUser("13900000015", "pwd");
		// The screen takes the user id from the static BasisApp.mLoginBean, so the bean must be
		// set before buildActivity runs.
		BasisApp.mLoginBean = new LoginBean();
		BasisApp.mLoginBean.setId(me);
		server.addMessage(me, 1, new HashMap<String, Object>(Map.of("nickname", "小李", "mobile", "13900000016",
				"local_x", "116.4108", "local_y", "39.9139")));
		LocationListActivity screen = Robolectric.buildActivity(LocationListActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// One message was seeded, yet the list is expected to hold three items, with that
		// message's row at adapter position 1.
		MainLooper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("小李 位置信息", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title)).getText().toString());
		// The click must start GuideLocationActivity with a serialized PushBean under
		// "locationInfo", whose local x and y equal the seeded local_x and local_y strings
		// unchanged.
		shadowOf(list).performItemClick(1);
		Intent place = Screens.next(screen);
		assertEquals(GuideLocationActivity.class.getName(), place.getComponent().getClassName());
		PushBean bean = (PushBean) place.getSerializableExtra("locationInfo");
		assertEquals("116.4108", bean.getLocalX());
		assertEquals("39.9139", bean.getLocalY());
	}
}

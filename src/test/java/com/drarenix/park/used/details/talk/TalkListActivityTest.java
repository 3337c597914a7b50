/*
 * Robolectric tests of the private chat between a buyer and a listing's seller. Setup resets the
 * backend, logs the seller in and seeds one listing by them. The tests open the listing's details,
 * tap the chat entry and follow the intent it starts. One test puts a greeting from the seller
 * straight into the backend's "chats" table, sends a reply and checks the rows and the stored
 * count. The other checks that the seller cannot chat about their own listing and that a
 * logged-out user is passed on to the login screen.
 */
package com.drarenix.park.used.details.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.used.UsedCars;
import com.drarenix.park.used.details.UsedDetailsActivity;
import com.drarenix.park.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.State;
import support.Backend;
import support.MainLooper;
import support.Screens;

@RunWith(RobolectricTestRunner.class)
public class TalkListActivityTest {

	private String seller, carId;

	@Before
	public void setUp() {
		Backend.reset();
		seller = UsedCars.login("13800000001");
		carId = UsedCars.seed(seller, "2", "11", "6", "1");
	}

	/**
	 * Builds the details screen for the seeded listing and waits until its title is filled, which
	 * means the listing has loaded.
	 */
	private UsedDetailsActivity details() {
		UsedDetailsActivity details = Robolectric.buildActivity(UsedDetailsActivity.class,
				new Intent().putExtra("usedId", carId)).setup().get();
		MainLooper.runUntil(() -> ((TextView) details.findViewById(R.id.tv_title)).length() > 0);
		return details;
	}

	/**
	 * Reads a text view from a message row. The position is shifted by one because adapter row 0
	 * is the header, so position 0 is the first message.
	 */
	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position + 1, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void aMessageToTheSellerJoinsTheConversation() throws ClassNotFoundException {
		String buyer = UsedCars.login("13800000002");
		// The greeting is added under the state's lock before the chat screen opens, so the
		// conversation already has one message when the screen loads.
		State state = Backend.server().state();
		synchronized (state) {
			Map<String, Object> hello = new HashMap<>();
			hello.put("from_user_id", seller);
			hello.put("to_user_id", buyer);
			hello.put("content", "欢迎看车");
			hello.put("create_time", "1400000000");
			state.add("chats", hello);
		}
		UsedDetailsActivity details = details();
		details.findViewById(R.id.ll_chat).performClick();
		TalkListActivity talk = (TalkListActivity) Screens.start(Screens.next(details));
		ListView list = (ListView) talk.findViewById(R.id.listview);
		MainLooper.runUntil(() -> list.getAdapter() != null);
		// The title shows the other party's phone, here the seller's.
		assertEquals("13800000001", ((TextView) talk.findViewById(R.id.tv_topbar_title)).getText().toString());
		assertEquals("欢迎看车", text(list, 0, R.id.content));

		((EditText) talk.findViewById(R.id.edit_content)).setText("周末能看吗");
		talk.findViewById(R.id.ll_send).performClick();
		// Waiting for four rows means the sent message has been added after the greeting.
		MainLooper.runUntil(() -> list.getAdapter().getCount() == 4); // header, 2 messages, footer
		// Message 1 sits at adapter position 2, and the current user's own messages carry the name
		// 我.
		assertEquals("我", text(list, 1, R.id.name));
		assertEquals("周末能看吗", text(list, 1, R.id.content));
		synchronized (state) {
			assertEquals(2, state.table("chats").size());
		}
	}

	@Test
	public void theSellerOrNoLoginDoesNotTalk() throws ClassNotFoundException {
		UsedDetailsActivity details = details();
		details.findViewById(R.id.ll_chat).performClick();
		// The seller is still logged in from setup, so tapping chat on their own listing only
		// shows a toast and starts nothing.
		assertEquals("无法给自己留言", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(details).getNextStartedActivity());

		// With no login the chat screen still starts, and it is the chat screen that goes on to
		// LoginActivity.
		BasisApp.mLoginBean = null;
		details.findViewById(R.id.ll_chat).performClick();
		TalkListActivity talk = (TalkListActivity) Screens.start(Screens.next(details));
		assertEquals(LoginActivity.class.getName(), Screens.next(talk).getComponent().getClassName());
	}
}

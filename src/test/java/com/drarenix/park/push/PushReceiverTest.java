/*
 * Delivers JSON payloads through JPushInterface.deliver as received messages and checks what each
 * payload type makes the app do. Type 2 starts the news details with the given id. Type 5 shows
 * its title in an AlertDialog and starts nothing. Unreadable JSON starts nothing and logs an error
 * with a throwable under the tag PushReceiver. Type 3 sends a signed-in user to HomeActivity with
 * isExit, which clears the login. setUp resets the backend and signs in a fresh user before each
 * test.
 */
package com.drarenix.park.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.LoginBean;
import com.drarenix.park.home.HomeActivity;
import com.drarenix.park.news.NewsDetailsActivity;
import com.drarenix.park.widget.AlertDialog;
import com.drarenix.park.widget.AlertSelectDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.JPushInterface;
import support.Backend;
import support.MainLooper;
import support.Screens;

/** A push through the JPush stand-in reaches PushReceiver, which opens what its type says. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	private Application app;

	@Before
	public void setUp() {
		Backend.reset();
		app = RuntimeEnvironment.getApplication();
		// The type 3 case needs someone signed in, so the login takes the id of a user added to
		// the just-reset backend.
		BasisApp.mLoginBean = new LoginBean();
		BasisApp.mLoginBean.setId(Backend.server().addUser("13900000015", "pwd"));
	}

	/**
	 * Asserts the delivery succeeded, runs the main looper for 100 ms so the receiver can act,
	 * then takes the next started activity intent, which is null when nothing was started; each
	 * call removes that intent from the queue.
	 */
	private Intent push(String json) {
		assertTrue(JPushInterface.deliver(app, JPushInterface.ACTION_MESSAGE_RECEIVED, json));
		MainLooper.runFor(100);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void newsOpensItsPageAndANoticeShowsInADialog() {
		Intent news = push("{\"type\":2,\"news_id\":\"3\"}");
		assertEquals(NewsDetailsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("3", news.getStringExtra("newsId"));

		// A notice starts no activity, so the push returns null and its title lands in the latest
		// dialog's tv_content.
		assertNull(push("{\"type\":5,\"title\":\"您的预约即将到期\"}"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals("您的预约即将到期", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());

		// a push that cannot be read opens nothing, and says why in the log
		assertNull(push("{\"type\":"));
		assertTrue(ShadowLog.getLogsForTag("PushReceiver").stream().anyMatch(log -> log.type == Log.ERROR && log.throwable != null));
	}

	@Test
	public void signedInElsewhereSignsTheUserOut() throws Exception {
		Intent home = push("{\"type\":3}");
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("isExit", false));
		// The sign-out happens only once HomeActivity runs with isExit: the login is null only
		// after the screen starts, and the screen then shows an AlertSelectDialog.
		Screens.start(home);
		assertNull(BasisApp.mLoginBean);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertSelectDialog);

		// With mLoginBean now null, a second type 3 push starts nothing.
		assertNull("nobody to sign out", push("{\"type\":3}"));
	}
}

/*
 * Tests BasisActivity through a small subclass that appends every callback's argument to a shared
 * list. A request the server accepts reaches httpSuccess with the parsed bean. One it refuses
 * reaches httpFailure after the base class shows the server's message. An unknown action reaches
 * httpError. The top-bar test uses the same list to see the right button's click. setUp clears the
 * list and resets the backend, so indexes into events start at 0 in each test.
 */
package com.drarenix.park.basis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.bean.LoginBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Server;
import support.Backend;
import support.MainLooper;

/** The app's base window: answers parsed and routed by their status, and the top bar. */
@RunWith(RobolectricTestRunner.class)
public class BasisActivityTest {
	private static final String API = "http://www.park.example:80/api.php/";

	/**
	 * Static, because Robolectric creates Screen without any link to the test instance. Every add
	 * and read goes through the synchronized wrapper.
	 */
	static final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());

	/**
	 * Public and static so Robolectric can create it from the class alone. It also serves as the
	 * right button's click listener.
	 */
	public static class Screen extends BasisActivity implements View.OnClickListener {
		@Override
		public void initViews() {
			// Uses the activity_webview layout, which holds the top-bar views the second test
			// finds.
			setContentView(R.layout.activity_webview);
		}

		@Override
		public void initData(Bundle savedInstanceState) {
		}

		@Override
		public void httpSuccess(int what, Object obj) {
			events.add(obj);
		}

		@Override
		public void httpFailure(int what, Object obj) {
			// super runs first, so the base class still shows the server's message as the toast
			// checked below.
			super.httpFailure(what, obj);
			events.add(obj);
		}

		@Override
		public void httpError(int what, Throwable e) {
			super.httpError(what, e);
			events.add(e);
		}

		@Override
		public void onClick(View v) {
			// Records only the id, which the top-bar test matches against iv_topbar_right.
			events.add(v.getId());
		}
	}

	private Server server;

	@Before
	public void setUp() {
		events.clear();
		server = Backend.reset();
	}

	@Test
	public void successRefusalAndTransportErrorEachReachTheirCallback() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		HttpParams params = new HttpParams();
		// A real user id from the backend, so this request succeeds.
		params.put("user_id", server.addUser("13900000001", "pwd"));
		// LoginBean.class sets the type the answer is parsed into, and 1 is the request code.
		screen.httpPost(API + "member/info", params, LoginBean.class, 1);
		MainLooper.runUntil(() -> events.size() == 1);
		assertEquals("13900000001", ((LoginBean) events.get(0)).getMobile());

		// refused: the bean (a BasisBean when no class is given) reaches httpFailure and its info is told
		params.put("user_id", "0");
		// User id "0" matches no user, so the server refuses the request.
		screen.httpPost(API + "member/info", params, 2);
		MainLooper.runUntil(() -> events.size() == 2);
		BasisBean refused = (BasisBean) events.get(1);
		assertEquals(BasisBean.class, refused.getClass());
		assertFalse(refused.isSuccess());
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());

		// no such action: the server answers 404, which reaches httpError
		screen.httpPost(API + "member/nothing", 3);
		MainLooper.runUntil(() -> events.size() == 3);
		assertTrue(events.get(2) instanceof Throwable);
	}

	@Test
	public void topBarShowsTitleBackAndRightButton() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		// R.string.more resolves to 更多.
		screen.setTitle(R.string.more);
		assertEquals("更多", ((TextView) screen.findViewById(R.id.tv_topbar_title)).getText().toString());
		View right = screen.findViewById(R.id.iv_topbar_right);
		// The right button stays hidden until showRight is called.
		assertEquals(View.GONE, right.getVisibility());
		// The screen itself is the listener, so the click adds the button's id as the first event.
		screen.showRight(R.drawable.ic_user, screen);
		right.performClick();
		assertEquals(R.id.iv_topbar_right, events.get(0));

		screen.showLeftBack();
		screen.findViewById(R.id.iv_topbar_left).performClick();
		// The back button finishes the screen.
		assertTrue(screen.isFinishing());
	}
}

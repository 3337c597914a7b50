/*
 * Drives the library's HTTP activity, fragment activity and fragment under Robolectric against a
 * LocalServer. It checks the order of their init hooks, when the loading dialog is shown and
 * hidden, and which callback each answer reaches. The subclasses Screen, Host and Page write into
 * the shared static events list. Each test reads that list after pumping the main looper with
 * MainLooper until an expected entry appears. The /ok route blocks on the answer latch, so a test
 * can see the dialog while a request is still open and then release it.
 */
package com.belvebex.library.basis.win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.belvebex.library.basis.widget.LoadingDialog;
import com.belvebex.library.core.AsyncTask;
import com.belvebex.library.http.HttpAsyncTask;
import com.drarenix.park.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import support.LocalServer;
import support.MainLooper;

/** Windows built on the library's base windows, as the app's screens are. */
@RunWith(RobolectricTestRunner.class)
public class HttpWindowTest {
	/**
	 * Every request addresses this host on port 80, and the tests expect their answers to come
	 * from the LocalServer routes registered in setUp.
	 */
	private static final String BASE = "http://api.example:80";
	/** A request whose progress the screen shows itself. */
	private static final int QUIET = 7;

	/**
	 * Static, because the window classes are static nested classes built by Robolectric and cannot
	 * reach a test instance. Synchronized so adds from any thread are kept. setUp clears it so
	 * each test starts empty.
	 */
	static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Stays closed so /ok stays unanswered until a test counts it down. Each test instance gets a
	 * fresh latch, and tearDown always opens it.
	 */
	private final CountDownLatch answer = new CountDownLatch(1);
	private LocalServer server;

	@Before
	public void setUp() throws IOException {
		events.clear();
		server = new LocalServer();
		server.on("/ok", exchange -> {
			try {
				// If the server thread is interrupted while waiting, the exchange returns with no
				// reply at all.
				answer.await();
			} catch (InterruptedException e) {
				return;
			}
			LocalServer.reply(exchange, 200, "body".getBytes());
		});
		// Answers with the literal text null, which Screen.httpHandleResult maps to a null object;
		// the second test expects that to reach httpFailure.
		server.on("/null", exchange -> LocalServer.reply(exchange, 200, "null".getBytes()));
		// A 500 with an empty body, which the second test expects to reach httpError.
		server.on("/error", exchange -> LocalServer.reply(exchange, 500, new byte[0]));
	}

	@After
	public void tearDown() {
		// Released before close so a server thread still parked in the /ok handler can reply and
		// return.
		answer.countDown();
		server.close();
	}

	/**
	 * Records each init hook and each HTTP callback, so a test can compare the order with a list.
	 */
	public static class Screen extends HttpActivity {
		@Override
		public void initConfig(Bundle savedInstanceState) {
			// Calls the base hook first; the first test expects mHttpHandler to be non-null by the
			// time initData runs.
			super.initConfig(savedInstanceState);
			events.add("config");
		}

		@Override
		public void initViews() {
			events.add("views");
		}

		@Override
		public void initData(Bundle savedInstanceState) {
			events.add("data handler=" + (mHttpHandler != null));
		}

		@Override
		public boolean httpStart(int what) {
			// Returning true is what keeps the loading dialog from being created, as the second
			// test checks; only QUIET gets it.
			return what == QUIET;
		}

		@Override
		public Object httpHandleResult(String result, Class<?> clazz) {
			// Maps the text null to a null object, so the /null answer goes to httpFailure rather
			// than httpSuccess.
			return "null".equals(result) ? null : result;
		}

		@Override
		public void httpSuccess(int what, Object obj) {
			events.add("success " + what + " " + obj);
		}

		@Override
		public void httpFailure(int what, Object obj) {
			events.add("failure " + what + " " + obj);
		}

		@Override
		public void httpError(int what, Throwable throwable) {
			// The base call is kept because the second test expects the error toast, and this
			// override adds nothing that would show it.
			super.httpError(what, throwable);
			events.add("error " + what);
		}
	}

	/**
	 * Hosts two Page fragments in a FrameLayout built in code, and shows list first.
	 */
	public static class Host extends HttpFragmentActivity {
		final Page list = new Page();
		final Page map = new Page();

		@Override
		public void initViews() {
			FrameLayout container = new FrameLayout(this);
			// The container needs this id so setFragmentViewId can point the fragment manager at a
			// view to attach pages to.
			container.setId(R.id.fl_layout);
			setContentView(container);
			setFragmentViewId(R.id.fl_layout);
		}

		@Override
		public void initData(Bundle savedInstanceState) {
			changeFragment(list);
		}

		@Override
		public Object httpHandleResult(String result, Class<?> clazz) {
			return result;
		}

		@Override
		public void httpSuccess(int what, Object obj) {
			events.add("host success " + what + " " + obj);
		}
	}

	/**
	 * Records whether it had its activity in initConfig, and whether R.id.head_tipsTextView could
	 * be found after R.layout.ptr_head was inflated.
	 */
	public static class Page extends HttpFragment {
		@Override
		public void initConfig(Bundle savedInstanceState) {
			super.initConfig(savedInstanceState);
			events.add("page config activity=" + (getActivity() != null));
		}

		@Override
		public void initViews() {
			setContentView(R.layout.ptr_head);
			events.add("page views");
		}

		@Override
		public void initData(Bundle savedInstanceState) {
			events.add("page data view=" + (findViewById(R.id.head_tipsTextView) != null));
		}

		@Override
		public Object httpHandleResult(String result, Class<?> clazz) {
			return result;
		}

		@Override
		public void httpSuccess(int what, Object obj) {
			events.add("page success " + what + " " + obj);
		}
	}

	@Test
	public void activityStartsInOrderAndShowsTheDialogWhileItsRequestRuns() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		// The hooks must run config, views, data in that order, with the handler already present
		// by data.
		assertEquals(Arrays.asList("config", "views", "data handler=true"), events);

		screen.httpGet(BASE + "/ok", 5);
		// The request starts off the test thread, so the looper is pumped until the dialog exists.
		MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LoadingDialog);
		assertTrue(dialog.isShowing());

		// Opening the latch lets /ok reply body, which Screen records as success 5 body; the
		// dialog must be hidden by then.
		answer.countDown();
		MainLooper.runUntil(() -> events.contains("success 5 body"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void httpStartTrueKeepsTheDialogAwayAndBadAnswersReachFailureAndError() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		// QUIET stops the dialog, and the null answer must end in httpFailure; no dialog may have
		// been created at all.
		screen.httpPost(BASE + "/null", QUIET);
		MainLooper.runUntil(() -> events.contains("failure 7 null"));
		assertNull(ShadowDialog.getLatestDialog());

		// What 8 does show a dialog. After the 500 reaches httpError, the base class's
		// network-error toast must be the latest toast and the dialog must be hidden.
		screen.httpPost(BASE + "/error", 8);
		MainLooper.runUntil(() -> events.contains("error 8"));
		assertEquals("网络请求错误，请检查网络", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void fragmentActivityKeepsItsPagesAliveAndBothRequestWithTheirWhat() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		MainLooper.runFor(50);
		// After setup only the list page has run its hooks, with its activity attached and its
		// view inflated.
		assertEquals(Arrays.asList("page config activity=true", "page views", "page data view=true"), events);

		// Switching to map and back must hide pages rather than rebuild them. list is visible, map
		// is hidden, and both views share one parent.
		host.changeFragment(host.map);
		MainLooper.runFor(50);
		host.changeFragment(host.list);
		MainLooper.runFor(50);
		assertFalse(host.list.isHidden());
		assertTrue(host.map.isHidden());
		assertSame(host.list.getView().getParent(), host.map.getView().getParent());
		// Two page views means list and map were each inflated once; a rebuilt list would make it
		// three.
		assertEquals(2, Collections.frequency(events, "page views"));

		// The latch is opened first, so both /ok requests answer at once. Host and page each get
		// their own what and their own dialog, two shown in all, and both are hidden by the end.
		answer.countDown();
		host.httpPost(BASE + "/ok", 3);
		host.list.httpPost(BASE + "/ok", 4);
		MainLooper.runUntil(() -> events.contains("host success 3 body") && events.contains("page success 4 body"));
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing());
	}

	@Test
	public void pageRemovedWhileItsRequestRunsLeavesNoDialogShowing() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		MainLooper.runFor(50);
		HttpAsyncTask task = host.list.httpPost(BASE + "/ok", 4);
		MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// Removes list while its request is held, then lets the request finish: the dialog must
		// close and the page's success callback must not run.
		host.getSupportFragmentManager().beginTransaction().remove(host.list).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		answer.countDown();
		// Waits on the task status, because no callback event is expected to mark the end.
		MainLooper.runUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertFalse(dialog.isShowing());
		assertFalse(events.contains("page success 4 body"));
	}
}

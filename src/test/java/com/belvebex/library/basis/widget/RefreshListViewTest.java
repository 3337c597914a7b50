/*
 * Drives RefreshListView through a real list activity under Robolectric, with HTTP answers from a
 * local test server. ListScreen connects the list to HttpActivity the way app screens do.
 * ptrHttpList starts the request for a page, the activity's HTTP callbacks forward to the list,
 * and the list calls ptrHttpResult back with that page. Each step is logged into events, and the
 * tests check the order to cover refresh, pull-down, paging, a retry after failure and dropping a
 * superseded request.
 */
package com.belvebex.library.basis.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.belvebex.library.basis.win.HttpActivity;
import com.belvebex.library.http.HttpAsyncTask;
import com.drarenix.park.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import support.LocalServer;
import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class RefreshListViewTest {
	private static final String BASE = "http://api.example:80";

	/**
	 * Static so the activity that Robolectric builds can write to it; setUp clears it before each
	 * test.
	 */
	static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * When set, ptrHttpList starts no request and returns null.
	 */
	static volatile boolean offline;
	private final AtomicInteger served = new AtomicInteger();
	/**
	 * Holds back the first served request while holdFirst is set, until the test or tearDown
	 * counts it down.
	 */
	private final CountDownLatch firstAnswer = new CountDownLatch(1);
	private volatile boolean holdFirst;
	/**
	 * The page that gets one 500 reply; 0 means none, because pages start at 1.
	 */
	private volatile int failPage;
	private LocalServer server;
	private ListScreen screen;

	/** Three pages of two rows. */
	static class Rows extends RefreshListAdapter {
		final List<String> rows = new ArrayList<>();

		@Override
		public boolean hasMore(int page) {
			// Pages 1 to 3 exist, so after page 3 the list asks for no more.
			return page < 3;
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public String getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = new TextView(parent.getContext());
			view.setText(rows.get(position));
			return view;
		}
	}

	/** A list screen as the app writes them. */
	public static class ListScreen extends HttpActivity implements RefreshListView.OnPtrHttpListener {
		RefreshListView list;
		Rows rows;

		@Override
		public void initViews() {
			list = new RefreshListView(this, null);
			setContentView(list);
			list.setOnPtrHttpListener(this);
		}

		@Override
		public void initData(Bundle savedInstanceState) {
		}

		@Override
		public HttpAsyncTask ptrHttpList(int page) {
			events.add("list " + page);
			// Null means no request was started; the pull test expects the header to close at once
			// in that case.
			return offline ? null : httpGet(BASE + "/list/" + page, 1);
		}

		@Override
		public void ptrHttpResult(Object result, int page) {
			events.add("result " + page + " " + result);
			// The first page replaces the adapter, so a refresh starts over instead of appending.
			if (page == list.getInitPage()) {
				rows = new Rows();
				list.setListAdapter(rows);
			}
			// Each page adds two rows, its body plus a and b: body p2 gives p2a and p2b.
			rows.rows.addAll(Arrays.asList(result + "a", result + "b"));
			rows.notifyDataSetChanged();
		}

		@Override
		public boolean httpStart(int what) {
			// Logs the inverse of the list's answer: refresh() logs dialog=true, while pull-down
			// and paging log dialog=false, as the tests assert.
			events.add("start dialog=" + !list.httpStart());
			return list.httpStart();
		}

		@Override
		public boolean httpStop(int what) {
			return list.httpStop();
		}

		@Override
		public Object httpHandleResult(String result, Class<?> clazz) {
			// The raw body is the result, so the pages arrive as p1, p2 and so on.
			return result;
		}

		@Override
		public void httpSuccess(int what, Object obj) {
			list.httpSuccess(obj);
		}

		@Override
		public void httpError(int what, Throwable throwable) {
			events.add("error");
			list.httpFailure();
		}
	}

	@Before
	public void setUp() throws IOException {
		events.clear();
		offline = false;
		server = new LocalServer();
		server.on("/list/", exchange -> {
			// The page number is the part of the path after /list/, so /list/2 is page 2.
			int page = Integer.parseInt(exchange.getRequestURI().getPath().substring("/list/".length()));
			// Only the very first request of a test can be held; later ones are answered at once.
			if (served.getAndIncrement() == 0 && holdFirst) {
				try {
					firstAnswer.await();
				} catch (InterruptedException e) {
					// An interrupted wait ends without sending any reply.
					return;
				}
			}
			if (page == failPage) {
				// Reset so that the next request for the same page succeeds.
				failPage = 0;
				LocalServer.reply(exchange, 500, new byte[0]);
			} else {
				LocalServer.reply(exchange, 200, ("p" + page).getBytes());
			}
		});
		screen = Robolectric.buildActivity(ListScreen.class).setup().get();
	}

	@After
	public void tearDown() {
		// Releases a held first request so its handler does not stay blocked after the test.
		firstAnswer.countDown();
		server.close();
	}

	private void layout() {
		// Runs 100 ms of main-looper work so posted layout and UI tasks complete.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private void scrollToEnd() {
		layout();
		// The list reads an idle scroll state as having reached the end and takes it as the cue to
		// load the next page.
		screen.list.onScrollStateChanged(screen.list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private void pull() {
		long t = SystemClock.uptimeMillis();
		// A drag from y 5 to y 900 in two moves, long enough that releasing it starts a refresh.
		screen.list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		screen.list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
		screen.list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 900, 0));
		screen.list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 900, 0));
	}

	private View header(int id) {
		return screen.list.findViewById(id);
	}

	@Test
	public void refreshLoadsTheFirstPageWithTheDialogBelowOneHeaderRow() {
		screen.list.refresh();
		MainLooper.runUntil(() -> events.contains("result 1 p1"));
		assertEquals(Arrays.asList("list 1", "start dialog=true", "result 1 p1"), events);

		layout();
		assertEquals(1, screen.list.getHeaderViewsCount());
		// Position 0 is the header row, so the first data row sits at position 1.
		assertEquals("p1a", screen.list.getItemAtPosition(1));
		assertEquals("p1a", ((TextView) screen.list.getChildAt(1)).getText().toString());
	}

	@Test
	public void pullDownRefreshesWithTheHeaderInsteadOfTheDialog() {
		pull();
		// The header's progress bar shows while the request runs and hides once the page arrives,
		// and the header is then pushed back above the top.
		assertEquals(View.VISIBLE, header(R.id.head_progressBar).getVisibility());
		MainLooper.runUntil(() -> events.contains("result 1 p1"));
		assertEquals(Arrays.asList("list 1", "start dialog=false", "result 1 p1"), events);
		assertEquals(View.GONE, header(R.id.head_progressBar).getVisibility());
		assertTrue(header(R.id.head_contentLayout).getPaddingTop() < 0);

		// No request started: the header goes away at once.
		offline = true;
		pull();
		assertEquals(View.GONE, header(R.id.head_progressBar).getVisibility());
	}

	@Test
	public void pullDownCallsTheRefreshListenerUntilItCompletes() {
		RefreshListView list = new RefreshListView(screen, null);
		screen.setContentView(list);
		list.setOnRefreshListener(() -> events.add("refresh"));
		layout();
		// Assigned so that pull() drags this new list instead of the old one.
		screen.list = list;
		pull();
		assertEquals(Arrays.asList("refresh"), events);
		assertEquals(View.VISIBLE, list.findViewById(R.id.head_progressBar).getVisibility());
		// The progress bar stays visible until onRefreshComplete is called.
		list.onRefreshComplete();
		assertEquals(View.GONE, list.findViewById(R.id.head_progressBar).getVisibility());
	}

	@Test
	public void reachingTheEndLoadsTheNextPagesUntilTheAdapterHasNoMore() {
		screen.list.refresh();
		MainLooper.runUntil(() -> events.contains("result 1 p1"));
		for (int page = 2; page <= 3; page++) {
			scrollToEnd();
			String result = "result " + page + " p" + page;
			MainLooper.runUntil(() -> events.contains(result));
		}
		assertEquals(Arrays.asList("p1a", "p1b", "p2a", "p2b", "p3a", "p3b"), screen.rows.rows);
		assertTrue(events.contains("start dialog=false"));

		// Page 3 was the last page, so another scroll must start no request within 300 ms.
		scrollToEnd();
		MainLooper.runFor(300);
		assertEquals(3, events.stream().filter(e -> e.startsWith("list ")).count());
	}

	@Test
	public void aFailedPageIsAskedForAgainOnTheNextScroll() {
		screen.list.refresh();
		MainLooper.runUntil(() -> events.contains("result 1 p1"));
		failPage = 2;
		scrollToEnd();
		MainLooper.runUntil(() -> events.contains("error"));
		scrollToEnd();
		MainLooper.runUntil(() -> events.contains("result 2 p2"));
		// Exactly two requests for page 2 are expected: the failed one and the retry.
		assertEquals(2, Collections.frequency(events, "list 2"));
	}

	@Test
	public void refreshWhileLoadingDropsTheRunningRequest() {
		holdFirst = true;
		screen.list.refresh();
		// Waits until the held request reaches the server, so the second refresh really overlaps
		// it.
		MainLooper.runUntil(() -> served.get() == 1);
		screen.list.refresh();
		MainLooper.runUntil(() -> events.contains("result 1 p1"));
		firstAnswer.countDown();
		MainLooper.runFor(500);
		// The late answer to the first request is dropped: there is one result, and only the
		// second request's rows are kept.
		assertEquals(1, Collections.frequency(events, "result 1 p1"));
		assertEquals(Arrays.asList("p1a", "p1b"), screen.rows.rows);
	}
}

/*
 * Robolectric tests of the comment screen for a used-car listing, reached through the app's own
 * navigation. Each test resets the fake backend, seeds one listing under a first phone, opens that
 * listing's details, taps its comment entry and starts the screen the tap asked for. The tests
 * then type into the comment box and check the list, the toasts and the dialogs. They count rows
 * in the backend's "retail" table to see whether a comment was stored.
 */
package com.drarenix.park.used.details.comment;

import static org.junit.Assert.assertEquals;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.used.UsedCars;
import com.drarenix.park.used.details.UsedDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;
import support.Backend;
import support.MainLooper;
import support.Screens;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

	private String carId;

	@Before
	public void setUp() {
		// The reset comes first, so the listing seeded after it is the only data each test starts
		// with.
		Backend.reset();
		carId = UsedCars.seed(UsedCars.login("13800000001"), "2", "11", "6", "1");
	}

	/** The comment screen as the listing's details open it. */
	private CommentListActivity open() throws ClassNotFoundException {
		UsedDetailsActivity details = Robolectric.buildActivity(UsedDetailsActivity.class,
				new Intent().putExtra("usedId", carId)).setup().get();
		// The details load asynchronously. Waiting for a non-empty title ensures the listing has
		// arrived before its comment entry is tapped.
		MainLooper.runUntil(() -> ((TextView) details.findViewById(R.id.tv_title)).length() > 0);
		details.findViewById(R.id.ll_comment).performClick();
		// Screens.next takes the intent the tap started and Screens.start builds that screen, so
		// the comment screen gets exactly the extras the details passed it.
		return (CommentListActivity) Screens.start(Screens.next(details));
	}

	/**
	 * Counts the stored comments, reading the backend state under its own lock as every test here
	 * does.
	 */
	private static int retails() {
		State state = Backend.server().state();
		synchronized (state) {
			return state.table("retail").size();
		}
	}

	@Test
	public void aCommentShowsInTheList() throws ClassNotFoundException {
		// A second phone logs in before the screen opens, so the comment is sent by a user other
		// than the one who seeded the listing.
		UsedCars.login("13800000002");
		CommentListActivity comments = open();
		ListView list = (ListView) comments.findViewById(R.id.listview);
		MainLooper.runUntil(() -> list.getAdapter() != null);
		((EditText) comments.findViewById(R.id.edit_content)).setText("车况如何？");
		comments.findViewById(R.id.ll_comment).performClick();
		// The list's adapter wraps the comment adapter with header and footer rows. Counting the
		// wrapped adapter leaves those out, so 1 means exactly the new comment.
		MainLooper.runUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
		TextView content = (TextView) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list)
				.findViewById(R.id.content);
		assertEquals("车况如何？", content.getText().toString());
		// After a successful send the box is emptied, and the backend holds exactly one comment.
		assertEquals("", ((EditText) comments.findViewById(R.id.edit_content)).getText().toString());
		assertEquals(1, retails());
	}

	@Test
	public void anEmptyCommentOrNoLoginSendsNothing() throws ClassNotFoundException {
		CommentListActivity comments = open();
		// With an empty box the tap only shows a toast.
		comments.findViewById(R.id.ll_comment).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

		// Without a login bean the next tap asks in a dialog whether to log in, instead of
		// sending.
		BasisApp.mLoginBean = null;
		((EditText) comments.findViewById(R.id.edit_content)).setText("车况如何？");
		comments.findViewById(R.id.ll_comment).performClick();
		assertEquals("您尚未登录，是否立刻登录？",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
		// Running the looper for a while gives any send the taps started time to reach the
		// backend, so the zero count shows nothing was stored.
		MainLooper.runFor(300);
		assertEquals(0, retails());
	}
}

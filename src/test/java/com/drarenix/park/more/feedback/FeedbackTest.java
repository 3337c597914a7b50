/*
 * Tests the feedback list, its post form and a post's comment screen, signed in as one user who is
 * created in setUp. The list holds two tabs, all and mine, each a fragment found by its tag. tab()
 * waits until a tab's adapter counts the expected rows plus two extra rows. Tests check paging by
 * scrolling to the end, check that praise and comment counts reach the server, and deliver the
 * form's result through the controller's pause and resume so the mine tab reloads.
 */
package com.drarenix.park.more.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.FeedbackItemBean;
import com.drarenix.park.bean.LoginBean;
import com.drarenix.park.more.feedback.comment.CommentListActivity;
import com.drarenix.park.widget.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.Server;
import support.Backend;
import support.MainLooper;
import support.Screens;

/** Feedback: the tabs (all, mine), posting, and a post's comments and praise. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	private Server server;
	private String me;
	/**
	 * Kept so the result from the post form can be delivered between pause and resume.
	 */
	private ActivityController<FeedbackListActivity> controller;
	private FeedbackListActivity screen;

	@Before
	public void setUp() {
		server = Backend.reset();
		// The user must exist on the server and be in BasisApp.mLoginBean before the screen loads
		// mine.
		me = server.addUser("13900000015", "pwd");
		BasisApp.mLoginBean = new LoginBean();
		BasisApp.mLoginBean.setId(me);
		BasisApp.mLoginBean.setMobile("13900000015");
		controller = Robolectric.buildActivity(FeedbackListActivity.class).setup();
		screen = controller.get();
	}

	/** The list of tab i, loaded with rows + the list's own header and footer rows. */
	private ListView tab(int i, int rows) {
		// FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id and page
		// position.
		ListView list = (ListView) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView().findViewById(R.id.listview);
		// With 2 rows the adapter reports 4, the rows plus the list's header and footer.
		MainLooper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
		return list;
	}

	@Test
	public void allAndMineArePagedAndAPraiseCountsUp() {
		synchronized (server.state()) {
			// Adds 21 of my posts, all under review (audit 0) with no praise, so mine needs more
			// than one page.
			for (int i = 1; i <= 21; i++) {
				server.state().add("feedback", new HashMap<String, Object>(Map.of("member_id", me, "mobile", "13900000015",
						"content", "我的意见" + i, "audit", 0, "create_time", "1399000000", "praise", 0, "comment", 0)));
			}
		}
		// After these 21 are added, the all tab is expected to hold 2 rows.
		ListView all = tab(0, 2);
		// Position 1 is the first post, right after the header row.
		FeedbackItemBean post = (FeedbackItemBean) all.getAdapter().getItem(1);
		all.getAdapter().getView(1, null, all).findViewById(R.id.sup).performClick();
		// The bean's praise count rises to 2, and the server row stores the same number.
		MainLooper.runUntil(() -> post.getPraise() == 2);
		assertEquals(2.0, ((Number) server.state().find("feedback", "id", post.getId()).get("praise")).doubleValue(), 0);

		screen.findViewById(R.id.ll_personal).performClick();
		// The first page of mine holds 20 of the 21 posts.
		ListView mine = tab(1, 20);
		// A height of 100000 lays out every row, so the list is at its end when scrolling stops.
		mine.layout(0, 0, 480, 100000); // every row in view: the end is reached
		((AbsListView.OnScrollListener) mine).onScrollStateChanged(mine, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The idle scroll loads the next page, bringing the count to 21.
		tab(1, 21);
		// My posts are under review, so their money field shows the pending text.
		TextView pending = (TextView) mine.getAdapter().getView(1, null, mine).findViewById(R.id.money);
		assertEquals("审核中", pending.getText().toString());

		// a row that showed a bonus, reused for a post under review, looks like a new row
		View rewarded = all.getAdapter().getView(2, null, all);
		assertEquals("￥50", ((TextView) rewarded.findViewById(R.id.money)).getText().toString());
		TextView reused = (TextView) mine.getAdapter().getView(1, rewarded, mine).findViewById(R.id.money);
		// Reusing a bonus row for a pending post leaves the same text colour as a fresh pending
		// row.
		assertEquals(pending.getCurrentTextColor(), reused.getCurrentTextColor());
	}

	@Test
	public void postingRefusesAnEmptyTextAndReloadsMine() throws Exception {
		screen.findViewById(R.id.ll_personal).performClick();
		// Mine starts empty for this user.
		tab(1, 0);
		screen.findViewById(R.id.ll_publish).performClick();
		Intent publish = shadowOf(screen).getNextStartedActivityForResult().intent;
		Activity form = Screens.start(publish);
		// Submitting with no text only shows a toast.
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.edit_content)).setText("夜间照明不足");
		form.findViewById(R.id.btn_submit).performClick();
		MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		Map<String, Object> saved = server.state().find("feedback", "member_id", me);
		assertEquals("夜间照明不足", saved.get("content"));
		// The form sets RESULT_OK before its dialog is dismissed, and OK then finishes it.
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(form.isFinishing());

		// The result arrives between pause and resume, as it would on return from a real form, and
		// mine then reloads with the new post.
		controller.pause();
		shadowOf(screen).receiveResult(publish, Activity.RESULT_OK, null);
		controller.resume();
		tab(1, 1);
	}

	@Test
	public void aCommentShowsUnderThePostAndAPraiseCountsOnce() throws Exception {
		ListView all = tab(0, 2);
		// Clicking position 1 opens the comments of the first post, which is passed as a
		// serializable extra.
		shadowOf(all).performItemClick(1);
		Intent intent = Screens.next(screen);
		assertEquals(CommentListActivity.class.getName(), intent.getComponent().getClassName());
		String id = ((FeedbackItemBean) intent.getSerializableExtra("feedbackItemBean")).getId();
		CommentListActivity comments = (CommentListActivity) Screens.start(intent);
		ListView list = (ListView) comments.findViewById(R.id.listview);
		// The comment list starts with 3 adapter rows and gains one when a comment is sent.
		MainLooper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

		comments.findViewById(R.id.iv_send).performClick();
		// An empty comment is refused with a toast.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) comments.findViewById(R.id.edit_content)).setText("同意");
		comments.findViewById(R.id.iv_send).performClick();
		MainLooper.runUntil(() -> list.getAdapter().getCount() == 4);
		// The new comment appears at position 2, and the post's comment count on the server
		// becomes 1.
		assertEquals("同意", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.content)).getText().toString());
		assertEquals(1.0, ((Number) server.state().find("feedback", "id", id).get("comment")).doubleValue(), 0);

		TextView thumb = (TextView) comments.findViewById(R.id.thumb);
		comments.findViewById(R.id.sup).performClick();
		MainLooper.runUntil(() -> "2".equals(thumb.getText().toString()));
		// A praise makes the comment screen return RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(comments).getResultCode());
		comments.findViewById(R.id.sup).performClick();
		// A second praise from the same user brings a toast and leaves the count at 2.
		MainLooper.runUntil(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", thumb.getText().toString());
	}
}

/*
 * Robolectric test of the message centre's three tabs: pushed system messages, chats, and comments
 * left on the user's own listings. Setup resets the backend, adds two users and sets the login
 * bean to the first one directly instead of signing in. The test seeds one item for each tab and
 * sets the new-message and new-chat flags on the bean. It then opens the screen and walks the
 * tabs, checking each list's first row, the unread dots, and the screen each row starts.
 */
package com.drarenix.park.user.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.LoginBean;
import com.drarenix.park.news.NewsDetailsActivity;
import com.drarenix.park.used.details.UsedDetailsActivity;
import com.drarenix.park.used.details.talk.TalkListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Server;
import support.Backend;
import support.MainLooper;
import support.Screens;

/** The message centre (system messages, chats, comments on my listings). */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

	private Server server;
	private String me;
	private String friend;

	@Before
	public void setUp() {
		server = Backend.reset();
		// These users never sign in, so their stored password is never checked.
		me = server.addUser("13900000015", "pwd");
		friend = server.addUser("13900000016", "pwd");
		// A bean holding only the id is enough for the screen to load its lists.
		BasisApp.mLoginBean = new LoginBean();
		BasisApp.mLoginBean.setId(me);
	}

	/** The list of tab i once it holds that many rows (+ its own header and footer rows). */
	private static ListView rows(MessageCenterActivity screen, int i, int rows) {
		// A FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>",
		// which is how tab i's fragment is found.
		ListView list = (ListView) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView().findViewById(R.id.listview);
		// The count includes a header and a footer, so one row means an adapter count of 3.
		MainLooper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
		return list;
	}

	private static String text(ListView list, int id) {
		// Position 1 is the first data row, just after the header.
		return ((TextView) list.getAdapter().getView(1, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void systemMessagesChatsAndCommentsOnMyListings() {
		// The message carries the news id and title that the row shows and its click passes on.
		server.addMessage(me, 2, new HashMap<String, Object>(Map.of("news_id", "1", "news_title", "城市停车新规实施", "des", "")));
		synchronized (server.state()) {
			server.state().add("chats", new HashMap<String, Object>(Map.of("from_user_id", friend, "to_user_id", me, "content", "车还在吗",
					"create_time", "1399000000", "read", false)));
			// add returns the stored row with its assigned id, and the comment below refers to the
			// listing by that id.
			Map<String, Object> car = server.state().add("used", new HashMap<String, Object>(Map.of("user_id", me,
					"image_list", List.of("/Public/seed/car.png"))));
			server.state().add("retail", new HashMap<String, Object>(Map.of("user_id", friend, "oldcar_id", car.get("id"),
					"content", "价格能谈吗", "create_time", 1399000000L)));
		}
		// These flags drive the unread dots, so both start shown.
		BasisApp.mLoginBean.setNewMessage("1");
		BasisApp.mLoginBean.setNewChat("1");
		MessageCenterActivity screen = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		// The chat dot is visible before the chat tab is opened.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_talk_news).getVisibility());

		ListView push = rows(screen, 0, 1);
		assertEquals("城市停车新规实施", text(push, R.id.title));
		// Showing the push tab hides its dot.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_push_news).getVisibility());
		shadowOf(push).performItemClick(1);
		Intent news = Screens.next(screen);
		assertEquals(NewsDetailsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("1", news.getStringExtra("newsId"));

		screen.findViewById(R.id.ll_talk).performClick();
		ListView chats = rows(screen, 1, 1);
		// Opening the chat tab hides the chat dot.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_talk_news).getVisibility());
		assertEquals("13900000016", text(chats, R.id.name));
		// The count 1 comes from the single chat seeded with read set to false.
		assertEquals("1", text(chats, R.id.count));
		shadowOf(chats).performItemClick(1);
		Intent talk = Screens.next(screen);
		assertEquals(TalkListActivity.class.getName(), talk.getComponent().getClassName());
		assertEquals(friend, talk.getStringExtra("toUserId"));

		screen.findViewById(R.id.ll_comment).performClick();
		ListView comments = rows(screen, 2, 1);
		// A comment row names the listing's owner as 你 because it is the current user.
		assertEquals("评论了 你 的帖子", text(comments, R.id.desc));
		assertEquals("价格能谈吗", text(comments, R.id.content));
		shadowOf(comments).performItemClick(1);
		Intent used = Screens.next(screen);
		assertEquals(UsedDetailsActivity.class.getName(), used.getComponent().getClassName());
		// The comment row opens the listing the comment was left on, passing its id as usedId.
		assertEquals(server.state().find("used", "user_id", me).get("id"), used.getStringExtra("usedId"));
	}
}

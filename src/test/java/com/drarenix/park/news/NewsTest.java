/*
 * Seeds nineteen news rows on a freshly reset backend and opens the news list by tapping its entry
 * on the More screen. It checks that the first page holds 20 rows and that an idle scroll at the
 * end loads the rest. It then taps the first row and follows the started intent into the details
 * screen, whose WebView must load that item's HTML.
 */
package com.drarenix.park.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.drarenix.park.R;
import com.drarenix.park.more.MoreActivity;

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

/** News: the list from More, 20 a page, newest first, and an item's page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Test
	public void theListPagesAndAnItemShowsItsPage() throws Exception {
		Server server = Backend.reset();
		synchronized (server.state()) {
			// Ids 4 to 22 make 19 rows, and the expected total of 22 means three more were already
			// there after the reset, so the first page of 20 is full and a second page adds 2.
			for (int i = 4; i <= 22; i++) {
				server.state().add("news", new HashMap<String, Object>(Map.of("id", String.valueOf(i), "title", "资讯" + i,
						"content", "<p>第" + i + "条</p>")));
			}
		}
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.ll_news).performClick();
		NewsListActivity news = (NewsListActivity) Screens.start(Screens.next(more));
		ListView list = (ListView) news.findViewById(R.id.listview);
		// One extra item sits on each side of the 20 rows, and waiting on this exact count covers
		// the asynchronous first load.
		MainLooper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 20 + 1);

		list.layout(0, 0, 480, 100000); // every row in view: the end is reached
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// An idle scroll state with the end in view asks for the next page, which brings all 22
		// rows.
		MainLooper.runUntil(() -> list.getAdapter().getCount() == 1 + 22 + 1);

		// Position 1 is the first row after the leading extra item, and with newest first that is
		// id 22, the highest one seeded.
		shadowOf(list).performItemClick(1);
		Intent intent = Screens.next(news);
		assertEquals("22", intent.getStringExtra("newsId"));
		NewsDetailsActivity details = (NewsDetailsActivity) Screens.start(intent);
		WebView page = (WebView) details.findViewById(R.id.webview);
		// The page is filled asynchronously, so wait until loadDataWithBaseURL has been called
		// before reading its data.
		MainLooper.runUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("第22条"));
	}
}

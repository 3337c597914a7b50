/*
 * Tests the home screen against a server that Backend.reset clears for each test. Banners are
 * loaded into a ViewPager; the test clicks each page and matches the screen each one opens with
 * its row in the "banners" table. A sign-in is simulated by putting only an id into the static
 * BasisApp.mLoginBean before building the screen, then waiting until the screen fills in the rest.
 * A final table-driven test clicks every entry and checks the class and "type" extra of the intent
 * it starts.
 */
package com.drarenix.park.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.area.AreaListActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.WebViewActivity;
import com.drarenix.park.bean.LoginBean;
import com.drarenix.park.bean.PlateItemBean;
import com.drarenix.park.drive.DriverActivity;
import com.drarenix.park.location.LocationActivity;
import com.drarenix.park.more.MoreActivity;
import com.drarenix.park.more.feedback.FeedbackListActivity;
import com.drarenix.park.news.NewsDetailsActivity;
import com.drarenix.park.service.CarServiceListActivity;
import com.drarenix.park.used.UsedListActivity;
import com.drarenix.park.user.CenterActivity;
import com.drarenix.park.user.LoginActivity;
import com.drarenix.park.user.plate.record.RecordListActivity;
import com.drarenix.park.widget.AlertListDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Server;
import support.Backend;
import support.MainLooper;
import support.Screens;

/** Home: the server's banners, the signed-in user's info and plates, and an entry for each screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private Server server;

	@Before
	public void setUp() {
		// Each test starts from a freshly reset server, so rows added by one test never reach
		// another.
		server = Backend.reset();
	}

	@Test
	public void bannersFromTheServerOpenTheirNewsOrWebPage() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		// Two pages means both banner rows have been turned into views.
		MainLooper.runUntil(() -> pager.getChildCount() == 2);
		// Intents are keyed by target class, so the test does not depend on which page comes
		// first.
		Map<String, Intent> opened = new HashMap<String, Intent>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			// Screens.next takes the intent just started, so each loop pass sees only its own
			// click's intent.
			Intent intent = Screens.next(home);
			opened.put(intent.getComponent().getClassName(), intent);
		}
		List<Map<String, Object>> banners = server.state().table("banners");
		// Banner 0 opens a news page whose newsId is its article_id; banner 1 opens a web page
		// whose url is its api value.
		assertEquals(banners.get(0).get("article_id"), opened.get(NewsDetailsActivity.class.getName()).getStringExtra("newsId"));
		Intent web = opened.get(WebViewActivity.class.getName());
		assertEquals(banners.get(1).get("api"), web.getStringExtra("url"));

		// The web page is actually started, to check that it shows the banner title and loads the
		// same URL.
		Activity page = Screens.start(web);
		assertEquals(banners.get(1).get("title"), ((TextView) page.findViewById(R.id.tv_topbar_title)).getText().toString());
		assertEquals(banners.get(1).get("api"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void theSignedInUserSeesTheirInfoAndPlates() {
		String id = server.addUser("13900000002", "pwd");
		server.addPlate(id, "闽A12345", 100);
		// A type-2 message for this user is expected to light the info badge, while the location
		// badge stays invisible.
		server.addMessage(id, 2, new HashMap<String, Object>());
		// Only the id is set; the screen fetches the profile, and a filled-in mobile shows the
		// fetch is done.
		BasisApp.mLoginBean = new LoginBean();
		BasisApp.mLoginBean.setId(id);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		MainLooper.runUntil(() -> "13900000002".equals(BasisApp.mLoginBean.getMobile()));
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_info_news).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.iv_location_news).getVisibility());

		// a single plate opens its records
		home.findViewById(R.id.iv_remain).performClick();
		Intent records = Screens.next(home);
		assertEquals(RecordListActivity.class.getName(), records.getComponent().getClassName());
		assertEquals("闽A12345", ((PlateItemBean) records.getSerializableExtra("plateItemBean")).getPlate());

		// with more plates the user picks one
		server.addPlate(id, "闽B54321", 0);
		home.findViewById(R.id.iv_remain).performClick();
		MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertListDialog);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the second plate; the opened records must carry that row's plate.
		shadowOf(list).performItemClick(1);
		Intent picked = Screens.next(home);
		assertEquals(RecordListActivity.class.getName(), picked.getComponent().getClassName());
		assertEquals(((PlateItemBean) list.getAdapter().getItem(1)).getPlate(),
				((PlateItemBean) picked.getSerializableExtra("plateItemBean")).getPlate());
	}

	@Test
	public void eachEntryOpensItsScreen() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Each row holds the view to click, the screen it must open and the expected "type" extra.
		Object[][] entries = {
				{ R.id.iv_guide, AreaListActivity.class, 0 },
				{ R.id.iv_maintain, CarServiceListActivity.class, 1 },
				{ R.id.ll_wash, CarServiceListActivity.class, 2 },
				{ R.id.iv_rescue, CarServiceListActivity.class, 3 },
				{ R.id.ll_location, LocationActivity.class, 0 },
				{ R.id.ll_drive, DriverActivity.class, 0 },
				{ R.id.ll_used, UsedListActivity.class, 0 },
				{ R.id.ll_feedback, FeedbackListActivity.class, 0 },
				{ R.id.ll_more, MoreActivity.class, 0 },
				{ R.id.iv_topbar_right, CenterActivity.class, 0 },
				// signed out, the plates ask for a sign-in first
				{ R.id.iv_remain, LoginActivity.class, 0 } };
		for (Object[] entry : entries) {
			home.findViewById((Integer) entry[0]).performClick();
			Intent intent = Screens.next(home);
			assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
			// getIntExtra defaults to 0, so a row expecting 0 also passes when the screen sets no
			// type at all.
			assertEquals(entry[2], intent.getIntExtra("type", 0));
		}
	}
}

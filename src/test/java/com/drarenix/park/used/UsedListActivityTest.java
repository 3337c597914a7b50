/*
 * Seeds used-car listings through UsedCars and drives UsedListActivity, whose view pager holds one
 * list fragment per tab, found by the tag the pager's fragment adapter gives it. The tests check
 * that the all tab pages 20 at a time. They check that the intermediary tab shows is_mediation "1"
 * listings and the personal tab "2". They also check that a FilterActivity result replaces the
 * list and that the located city is the default filter and sets the province in the filter screen.
 * Counts come from the adapter wrapped inside each RefreshListView's HeaderViewListAdapter.
 */
package com.drarenix.park.used;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belvebex.library.basis.widget.RefreshListView;
import com.drarenix.park.R;
import com.drarenix.park.bean.UsedItemBean;
import com.drarenix.park.used.filter.FilterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import support.Backend;
import support.Device;
import support.MainLooper;
import support.Screens;

@RunWith(RobolectricTestRunner.class)
public class UsedListActivityTest {

	private ActivityController<UsedListActivity> controller;
	private UsedListActivity activity;

	@Before
	public void setUp() {
		Backend.reset();
	}

	private void open() {
		controller = Robolectric.buildActivity(UsedListActivity.class).setup().visible();
		activity = controller.get();
	}

	/** The list of the page (0 all, 1 personal, 2 intermediary). */
	private RefreshListView page(int position) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// this works only once the pager has created that page and its view.
		Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
		return (RefreshListView) page.getView().findViewById(R.id.listview);
	}

	private static ListAdapter rows(RefreshListView list) {
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static int count(RefreshListView list) {
		// -1 tells "no adapter yet" apart from an empty list.
		return rows(list) == null ? -1 : rows(list).getCount();
	}

	private static String title(RefreshListView list, int position) {
		// Builds the row view afresh from the adapter, so the text is what the adapter binds,
		// whatever is on screen.
		return ((TextView) rows(list).getView(position, null, list).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void eachTabShowsItsTypePaged() {
		String seller = UsedCars.login("13800000001");
		// 21 personal listings and one intermediary listing make 22 on the all tab: a full page of
		// 20, then a second page of 2.
		for (int i = 0; i < 21; i++) {
			UsedCars.seed(seller, "2", "11", "6", "1");
		}
		UsedCars.seed(seller, "1", "11", "9", "1");
		open();
		RefreshListView all = page(0);
		MainLooper.runUntil(() -> count(all) == 20);

		// the last row in view loads the next page
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		all.setSelection(all.getCount() - 2); // the last row; the footer follows it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// An idle scroll with the last row in view asks for the next page.
		all.onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		MainLooper.runUntil(() -> count(all) == 22);

		activity.findViewById(R.id.ll_intermediary).performClick();
		RefreshListView intermediary = page(2);
		MainLooper.runUntil(() -> count(intermediary) == 1);
		// The intermediary row is the listing seeded with price "9", shown as 9万.
		assertEquals("9万", ((TextView) rows(intermediary).getView(0, null, intermediary).findViewById(R.id.price)).getText().toString());
		// The selected tab's label takes color_22.
		assertEquals(activity.getResources().getColor(R.color.color_22), ((TextView) activity.findViewById(R.id.tv_intermediary)).getCurrentTextColor());

		activity.findViewById(R.id.ll_personal).performClick();
		RefreshListView personal = page(1);
		// Only the first 20 of the 21 personal listings load until a further scroll.
		MainLooper.runUntil(() -> count(personal) == 20);
		assertEquals("大众 帕萨特 2013款 1.8T 自动", title(personal, 0));
	}

	@Test
	public void theFilterChangesTheResult() {
		String seller = UsedCars.login("13800000001");
		// Each other listing differs from the wanted one in one field: city 11, price 30 or type
		// 2, so only the wanted one fits all four picks below.
		UsedCars.seed(seller, "2", "11", "6", "1");
		String wanted = UsedCars.seed(seller, "2", "21", "6", "1");
		UsedCars.seed(seller, "2", "21", "30", "1");
		UsedCars.seed(seller, "2", "21", "6", "2");
		open();
		MainLooper.runUntil(() -> count(page(0)) >= 1);

		activity.findViewById(R.id.iv_topbar_right).performClick();
		// The filter is started for a result; its intent is taken from the queue so the filter
		// screen can be built by hand and its result fed back.
		Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The list is paused while the filter runs and resumed after the result, in the order the
		// platform would use.
		controller.pause();
		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, sent).setup().get();
		UsedCars.pick(filter.findViewById(R.id.tv_province), 1); // 河北省
		UsedCars.pick(filter.findViewById(R.id.tv_city), 0); // 石家庄市
		UsedCars.pick(filter.findViewById(R.id.tv_range), 2); // 5-8万
		UsedCars.pick(filter.findViewById(R.id.tv_rank), 0); // 轿车
		assertEquals("石家庄市", ((TextView) filter.findViewById(R.id.tv_city)).getText().toString());
		// Confirming sets the filter's result intent, which is read back below.
		filter.findViewById(R.id.btn_define).performClick();

		// Delivers the filter's result to the list as if the platform returned it.
		shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		controller.resume();
		RefreshListView all = page(0);
		// (a located Beijing may have shown one row before)
		MainLooper.runUntil(() -> count(all) == 1 && wanted.equals(((UsedItemBean) rows(all).getItem(0)).getId()));
	}

	@Test
	public void theLocatedCityIsTheDefaultFilter() throws ClassNotFoundException {
		String seller = UsedCars.login("13800000001");
		String beijing = UsedCars.seed(seller, "2", "11", "6", "1");
		UsedCars.seed(seller, "2", "21", "6", "1");
		// With the device located in Beijing at city code 131, only the listing with city 11
		// shows, with no choice made by the user.
		assertEquals("131", Device.locate("116.40,39.91", "北京市东城区东长安街").getCityCode());
		open();
		RefreshListView all = page(0);
		MainLooper.runUntil(() -> count(all) == 1);
		assertEquals(beijing, ((UsedItemBean) rows(all).getItem(0)).getId());

		// the filter finds the located province by its name, then its cities
		activity.findViewById(R.id.iv_topbar_right).performClick();
		FilterActivity filter = (FilterActivity) Screens.start(Screens.next(activity));
		assertEquals("北京", ((TextView) filter.findViewById(R.id.tv_province)).getText().toString());
		UsedCars.pick(filter.findViewById(R.id.tv_city), 0);
		assertEquals("北京市", ((TextView) filter.findViewById(R.id.tv_city)).getText().toString());
		// Clears the location keys so that later tests in the same process start without a located
		// city.
		for (String key : new String[] { "baidu.location", "baidu.location.address", "baidu.location.province",
				"baidu.location.city", "baidu.location.citycode" }) {
			System.clearProperty(key);
		}
	}
}

/*
 * Checks the favourite-services screen: each page of its ViewPager lists the signed-in user's
 * favourite stores of one type, and a page's add entry opens the service catalogue for that type.
 * Services.start supplies the server and the signed-in user. Two store_often rows, for stores "1"
 * and "3", are then added under the state lock.
 */
package com.drarenix.park.user.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.CarServiceItemBean;
import com.drarenix.park.service.CarServiceListActivity;
import com.drarenix.park.service.Services;
import com.drarenix.park.user.message.MessagePagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.Server;
import support.MainLooper;
import support.Screens;

/** My favourite services, a tab a type, and the way to add more. */
@RunWith(RobolectricTestRunner.class)
public class ServiceListTest {

	private static View page(ServiceListActivity screen, int page) {
		// Reaches the fragment behind a pager page through MessagePagerAdapter and returns its
		// view, which exists only once that page has been created.
		return ((MessagePagerAdapter) ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter()).getItem(page).getView();
	}

	private static CarServiceItemBean first(ServiceListActivity screen, int page) {
		ListView list = (ListView) page(screen, page).findViewById(R.id.listview);
		// The list has a header, so the count is read on the wrapped adapter; waits for exactly
		// one favourite.
		MainLooper.runUntil(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
		return (CarServiceItemBean) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(0);
	}

	@Test
	public void eachTabListsTheFavouritesOfItsType() {
		Server server = Services.start("13900000070");
		synchronized (server.state()) {
			for (String store : new String[] { "1", "3" }) {
				Map<String, Object> often = new HashMap<String, Object>();
				often.put("user_id", BasisApp.mLoginBean.getId());
				often.put("store_id", store);
				server.state().add("store_often", often);
			}
		}
		ServiceListActivity screen = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
		// Store "1" is expected on page 0; tapping ll_wash must bring page 2 up, where store "3"
		// is expected.
		assertEquals("1", first(screen, 0).getId());
		screen.findViewById(R.id.ll_wash).performClick();
		assertEquals("3", first(screen, 2).getId());

		page(screen, 2).findViewById(R.id.ll_store).performClick();
		Intent add = Screens.next(screen);
		assertEquals(CarServiceListActivity.class.getName(), add.getComponent().getClassName());
		// The add entry on page 2 must open CarServiceListActivity with type 2.
		assertEquals(2, add.getIntExtra("type", 0));
	}
}

/*
 * Opens CarServiceDetailsActivity the way the store list does, by serviceType and serviceId. For
 * store 1 it checks the title, the phone line and the hidden pay row, toggles the top-bar
 * favourite and places a call. For store 3 it follows the guide screen through its route overlay,
 * its own favourite toggle and the navigator intent. Favourites are confirmed in the backend's
 * store_often rows for the signed-in user and calls in its calls table, and every read of
 * server.state() is synchronized on that state.
 */
package com.drarenix.park.service.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static support.Dialogs.pick;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.drarenix.park.R;
import com.drarenix.park.area.guide.BNavigatorActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.CarServiceDetailsBean;
import com.drarenix.park.service.ServiceGuideActivity;
import com.drarenix.park.service.Services;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.Server;
import support.MainLooper;
import support.Screens;

/** A store's details: favourite on and off, call it, see it on the map and go there. */
@RunWith(RobolectricTestRunner.class)
public class CarServiceDetailsTest {

	private Server server;

	@Before
	public void setUp() {
		server = Services.start("13900000050");
	}

	/** The details of the store as the store list opens them, once shown. */
	static CarServiceDetailsActivity open(int type, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarServiceDetailsActivity.class)
				.putExtra("serviceType", type).putExtra("serviceId", id);
		CarServiceDetailsActivity screen = Robolectric.buildActivity(CarServiceDetailsActivity.class, intent).setup().get();
		// The title is filled only after the details answer, so a non-empty title marks the screen
		// as loaded.
		MainLooper.runUntil(() -> ((TextView) screen.findViewById(R.id.tv_title)).length() > 0);
		return screen;
	}

	/**
	 * Returns the signed-in user's store_often row for that store, or null when there is none,
	 * scanning under the state's lock.
	 */
	private Map<String, Object> favourite(String storeId) {
		synchronized (server.state()) {
			for (Map<String, Object> row : server.state().where("store_often", "user_id", BasisApp.mLoginBean.getId())) {
				if (storeId.equals(row.get("store_id"))) {
					return row;
				}
			}
			return null;
		}
	}

	/**
	 * Compares the resource the drawable was created from, since the icon is the only visible sign
	 * of the favourite state.
	 */
	private static boolean shows(ImageView view, int drawable) {
		return shadowOf(view.getDrawable()).getCreatedFromResId() == drawable;
	}

	@Test
	public void theStoreIsAFavouriteOnAndOffAndCalled() {
		CarServiceDetailsActivity screen = open(1, "1");
		assertEquals("东城汽车保养中心", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("一键预约 / 010-65550101|13800000101", ((TextView) screen.findViewById(R.id.tv_type)).getText().toString());
		// Store 1 is of type 1, whose details hide the pay row, while WashPayTest pays through
		// store 3 of type 2.
		assertEquals(View.GONE, screen.findViewById(R.id.ll_pay).getVisibility());

		ImageView right = (ImageView) screen.findViewById(R.id.iv_topbar_right);
		right.performClick();
		// The icon changes only after the server answers, so the test waits for it before checking
		// the row; the second tap must remove the row again.
		MainLooper.runUntil(() -> shows(right, R.drawable.ic_remove));
		assertNotNull(favourite("1"));
		right.performClick();
		MainLooper.runUntil(() -> shows(right, R.drawable.ic_add));
		assertNull(favourite("1"));

		// Row 1 of the phone dialog is the second number in tv_type, 13800000101; dialing it must
		// also log a call of call_type "1" for this user.
		pick(screen, R.id.ll_tel, 1);
		Intent call = Screens.next(screen);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000101", call.getDataString());
		synchronized (server.state()) {
			Map<String, Object> logged = server.state().find("calls", "store_id", "1");
			assertEquals(BasisApp.mLoginBean.getId(), logged.get("user_id"));
			assertEquals("1", logged.get("call_type"));
		}
	}

	@Test
	public void theStoreOnTheMapWithTheRouteToIt() throws Exception {
		CarServiceDetailsActivity details = open(2, "3");
		details.findViewById(R.id.ll_guide).performClick();
		Intent intent = Screens.next(details);
		// The guide gets the whole details bean, not just the id.
		assertEquals("3", ((CarServiceDetailsBean) intent.getSerializableExtra("CarServiceDetailsBean")).getId());

		ServiceGuideActivity screen = (ServiceGuideActivity) Screens.start(intent);
		assertEquals("王府井精致洗车", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		MapView map = (MapView) screen.findViewById(R.id.mapview);
		// The route is drawn asynchronously, and any RouteOverlay on the map shows that routing
		// has finished.
		MainLooper.runUntil(() -> map.getOverlays().stream().anyMatch(o -> o instanceof RouteOverlay));

		ImageView favorite = (ImageView) screen.findViewById(R.id.iv_favorite);
		favorite.performClick();
		// This screen uses its own ic_favourite and ic_unfavourite icons but writes the same
		// store_often rows as the details screen.
		MainLooper.runUntil(() -> shows(favorite, R.drawable.ic_favourite));
		assertNotNull(favourite("3"));
		favorite.performClick();
		MainLooper.runUntil(() -> shows(favorite, R.drawable.ic_unfavourite));
		assertNull(favourite("3"));

		screen.findViewById(R.id.iv_guide).performClick();
		Intent navigator = Screens.next(screen);
		assertEquals(BNavigatorActivity.class.getName(), navigator.getComponent().getClassName());
		assertEquals("王府井精致洗车", navigator.getStringExtra("end_name"));
		// The navigator gets store 3's name and longitude 116.41, compared within 1e-6.
		assertEquals(116.41, navigator.getDoubleExtra("end_longitude", 0), 1e-6);
	}
}

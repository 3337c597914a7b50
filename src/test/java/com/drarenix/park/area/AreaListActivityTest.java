/*
 * Robolectric tests of AreaListActivity against the server that Parking.start returns. Areas are
 * seeded into the server state, the activity is opened through resume and made visible, and
 * MainLooper.runUntil runs queued work until the list or the map reaches the expected state. The
 * list tests count data rows only, and the map tests find markers by longitude among the MapView
 * overlays. The last two tests change the device position or the GPS setting before opening.
 */
package com.drarenix.park.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.belvebex.library.basis.widget.RefreshListView;
import com.drarenix.park.R;
import com.drarenix.park.bean.AreaItemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Server;
import support.Device;
import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class AreaListActivityTest {

	private Server server;

	@Before
	public void setUp() {
		server = Parking.start();
	}

	private AreaListActivity open() {
		Context app = RuntimeEnvironment.getApplication();
		// setup() runs the activity through create and resume, and visible() attaches its window,
		// so views lay out and take clicks.
		return Robolectric.buildActivity(AreaListActivity.class, new Intent(app, AreaListActivity.class)).setup().visible().get();
	}

	/**
	 * Counts data rows only: the adapter count minus header and footer views, e.g. 8 items with
	 * one header and one footer gives 6. It is 0 while no adapter is set, so it can be polled
	 * before loading ends.
	 */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void listsTheAreasNearTheDeviceNearestFirstPageByPage() {
		// All 20 areas are added while holding the state's monitor, so code locking the same
		// object sees them as one change.
		synchronized (server.state()) {
			for (int i = 1; i <= 20; i++) {
				Map<String, Object> area = new LinkedHashMap<>();
				area.put("title", "停车场" + i);
				// Area i lies i × 0.01° east of Parking.LON at the same latitude, so distance
				// grows with i and 停车场20 is the farthest.
				area.put("local_x", String.valueOf(Parking.LON + i * 0.01));
				area.put("local_y", String.valueOf(Parking.LAT));
				area.put("all_stop", "50");
				area.put("surplus_stop", "20");
				server.state().add("areas", area);
			}
		}
		RefreshListView list = open().findViewById(R.id.listview);
		MainLooper.runUntil(() -> rows(list) > 0);
		// The first page holds 20 rows; the nearest, at index 1, is an area already in the
		// server's data, 0.00 km from the device.
		assertEquals(20, rows(list));
		assertEquals("王府井地下停车场", ((AreaItemBean) list.getItemAtPosition(1)).getTitle());
		assertEquals("0.00公里", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.distance)).getText().toString());

		// Scrolls one list height at a time, at most 20 times, until the last item is visible; the
		// idle scroll state then requests the next page.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
		}
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Six more rows arrive, and the farthest seeded area comes last, at position 26.
		MainLooper.runUntil(() -> rows(list) == 26);
		assertEquals("停车场20", ((AreaItemBean) list.getItemAtPosition(26)).getTitle());
	}

	@Test
	public void theMapShowsTheAreasNearTheDeviceAndATapShowsThatAreasPopup() {
		AreaListActivity activity = open();
		// The top-bar right button opens the map; the popup title gets text once the first area is
		// shown.
		activity.findViewById(R.id.iv_topbar_right).performClick();
		MainLooper.runUntil(() -> activity.findViewById(R.id.tv_title) != null && ((TextView) activity.findViewById(R.id.tv_title)).length() > 0);
		MapView map = activity.findViewById(R.id.mapview);
		TextView title = activity.findViewById(R.id.tv_title);
		assertEquals("王府井地下停车场", title.getText().toString());

		// Zooming out four steps brings the marker at longitude 116.4180 into the overlays.
		for (int i = 0; i < 4; i++) {
			activity.findViewById(R.id.btn_zoom_out).performClick();
		}
		MainLooper.runUntil(() -> marker(map, 116.4180) != null);
		map.tap(marker(map, 116.4180).getPoint());
		assertEquals("东单公共停车场", title.getText().toString());
		assertEquals("5", ((TextView) activity.findViewById(R.id.tv_seat)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_info).getVisibility());
	}

	/** The area marker at that longitude, or null. */
	private static OverlayItem marker(MapView map, double longitude) {
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof ItemizedOverlay) {
				for (OverlayItem item : ((ItemizedOverlay<?>) overlay).getAllItem()) {
					// Longitudes are compared in millionths of a degree, with a tolerance of 2 to
					// absorb rounding; e.g. 116.4180 gives 116418000.
					if (Math.abs(item.getPoint().getLongitudeE6() - longitude * 1e6) < 2) {
						return item;
					}
				}
			}
		}
		return null;
	}

	@Test
	public void aMarkersColourFollowsItsFreePlacesAsThePanelsDoes() {
		synchronized (server.state()) {
			// One area with 15 free of 50, 0.0002° east, and one whose free count is the text 未知,
			// 0.0004° east.
			server.state().add("areas", new LinkedHashMap<>(Map.of("title", "十五位停车场", "local_x", String.valueOf(Parking.LON + 0.0002),
					"local_y", String.valueOf(Parking.LAT), "all_stop", "50", "surplus_stop", "15")));
			server.state().add("areas", new LinkedHashMap<>(Map.of("title", "未知停车场", "local_x", String.valueOf(Parking.LON + 0.0004),
					"local_y", String.valueOf(Parking.LAT), "all_stop", "50", "surplus_stop", "未知")));
		}
		AreaListActivity activity = open();
		activity.findViewById(R.id.iv_topbar_right).performClick();
		MainLooper.runUntil(() -> activity.findViewById(R.id.mapview) != null && marker(activity.findViewById(R.id.mapview), Parking.LON + 0.0004) != null);
		MapView map = activity.findViewById(R.id.mapview);
		// A non-numeric free count gets the red marker.
		assertEquals(R.drawable.ic_map_point_red, shadowOf(marker(map, Parking.LON + 0.0004).getMarker()).getCreatedFromResId());
		OverlayItem fifteen = marker(map, Parking.LON + 0.0002);
		// 15 free places give the green marker; tapping it must colour the panel's seat text to
		// match.
		assertEquals(R.drawable.ic_map_point_green, shadowOf(fifteen.getMarker()).getCreatedFromResId());
		map.tap(fifteen.getPoint());
		assertEquals(0xff53971d, ((TextView) activity.findViewById(R.id.tv_seat)).getCurrentTextColor());
	}

	@Test
	public void theMapCentresOnTheFirstFixOfItsOwn() {
		Device.locate("121.4737,31.2304", "上海市黄浦区"); // no parking area near, so no area centres the map
		System.setProperty("baidu.location", "121.4800,31.2400"); // the device has moved since
		AreaListActivity activity = open();
		activity.findViewById(R.id.iv_topbar_right).performClick();
		// No area lies near the first fix, so the map must centre on the later fix from
		// baidu.location; both sides of the check use the same (int)(x × 1e6) conversion.
		MainLooper.runUntil(() -> activity.findViewById(R.id.mapview) != null
				&& ((MapView) activity.findViewById(R.id.mapview)).getMapCenter().getLongitudeE6() == (int) (121.48 * 1e6));
		assertEquals((int) (31.24 * 1e6), ((MapView) activity.findViewById(R.id.mapview)).getMapCenter().getLatitudeE6());
	}

	@Test
	public void withTheGpsOffTheListWaitsForTheAnswerToTheDialog() {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, the activity shows a dialog first and does not build the list view yet.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		AreaListActivity activity = open();
		assertNull(activity.findViewById(R.id.listview));
		assertEquals("您未开启GPS模块，这将会影响到您的位置定位，建议您马上开启！", Parking.dialogText());

		Parking.answer(false);
		// Once the dialog is declined, the list is built and loads 6 rows.
		MainLooper.runUntil(() -> activity.findViewById(R.id.listview) != null && rows(activity.findViewById(R.id.listview)) == 6);
	}
}

/*
 * Tests the order list and its driver map against orders posted straight to the backend's HTTP
 * interface, as if from another device. setUp signs the customer in over HTTP to get a
 * driver-service token. Each test posts an order and opens the list, either through the SMS
 * sign-in or by giving the token to the signed-in bean. It then checks rows, the map and
 * cancelling. Edits to orders made directly in the state happen under its lock.
 */
package com.drarenix.park.drive.order.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.belvebex.library.basis.widget.RefreshListView;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.drive.CodeDialog;
import com.drarenix.park.drive.Customer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Server;
import support.Backend;
import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {
	/**
	 * Comes from customer_login in setUp. It is sent with every order, and two tests copy it into
	 * the bean to skip the SMS sign-in.
	 */
	private String token;

	/** The customer signed in to the driver service on another device, and an order made there. */
	@Before
	public void setUp() throws IOException {
		Backend.reset();
		Customer.signIn();
		// customer_loginpre comes first. customer_login then sends the code the backend holds for
		// the phone.
		post("customer_loginpre", "udid", "other", "type", "1", "phone", Customer.PHONE);
		// Captures the word characters of the "token" field. If find fails, the group call throws
		// IllegalStateException.
		Matcher m = Pattern.compile("\"token\":\"(\\w+)\"").matcher(post("customer_login", "udid", "other", "type", "1",
				"phone", Customer.PHONE, "passwd", Backend.server().driverCode(Customer.PHONE)));
		// A missing token fails setUp at the group call below rather than later in a test.
		m.find();
		token = m.group(1);
	}

	/**
	 * Posts a form to a Daijia action on the backend's local port and returns the answer body.
	 * Proxy.NO_PROXY keeps the loopback call away from any system proxy.
	 */
	private static String post(String action, String... params) throws IOException {
		Server server = Backend.server();
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api.php/Daijia/" + action)
				.openConnection(Proxy.NO_PROXY);
		StringBuilder body = new StringBuilder();
		// Arguments are name/value pairs, and an odd count throws ArrayIndexOutOfBoundsException.
		// Null values are left out, and the body starts with '&', as in "&udid=other&type=1".
		for (int i = 0; i < params.length; i += 2)
			if (params[i + 1] != null)
				body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		// With output enabled, writing the body makes this a POST.
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws IOException on an error status, so a refused action fails the
		// test.
		try (InputStream in = http.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** An order at Beijing station, of that driver or (null) of the nearest idle ones. */
	private void order(String number, String driverId) throws IOException {
		// number is how many drivers are asked for. A null driverId is left out of the form.
		post("order_commit", "token", token, "phone", Customer.PHONE, "contactPhone", Customer.PHONE, "address", "北京站",
				"number", number, "longitude", "116.427", "latitude", "39.903", "gpsType", "baidu", "driverId", driverId);
	}

	/**
	 * Counts rows on the wrapped adapter, and gives 0 before the first load.
	 */
	private static int orders(RefreshListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter == null ? 0 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
	}

	/** The first order's row. */
	private static View row(RefreshListView list) {
		// Builds a fresh row for order 0, passing no view to reuse.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
	}

	/** The driver's map, as the first order's first driver opens it. */
	private static MapActivity openMap(OrderListActivity activity, View row) {
		// local1 is the first driver's map button.
		row.findViewById(R.id.local1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		// The map is ready once its single driver pop-up has been added.
		MainLooper.runUntil(() -> ((MapView) map.findViewById(R.id.mapview)).getChildCount() == 1);
		return map;
	}

	@Test
	public void myOrdersWithTheirDriverTheDriverOnTheMapAndCancel() throws IOException {
		// One driver, BJ1002, is asked for.
		order("1", "BJ1002");
		OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		// this device has no driver-service token yet: the SMS sign-in comes first
		MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() instanceof CodeDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_code)).setText(Backend.server().driverCode(Customer.PHONE));
		// After the code is entered, the list loads the order made in setUp's session.
		dialog.findViewById(R.id.btn_ok).performClick();
		RefreshListView list = activity.findViewById(R.id.listview);
		MainLooper.runUntil(() -> orders(list) == 1);
		View row = row(list);
		assertEquals("北京站", ((TextView) row.findViewById(R.id.address)).getText().toString());
		assertEquals("李师傅 BJ1002", ((TextView) row.findViewById(R.id.title1)).getText().toString());
		// driver2 stays hidden because the order has a single driver.
		assertEquals(View.GONE, row.findViewById(R.id.driver2).getVisibility());

		MapActivity map = openMap(activity, row);
		MapView mapView = map.findViewById(R.id.mapview);
		assertEquals("李师傅 BJ1002", ((TextView) mapView.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		ItemizedOverlay<?> driver = (ItemizedOverlay<?>) mapView.getOverlays().get(mapView.getOverlays().size() - 1);
		// Longitude is compared in microdegrees: (int) (116.42 * 1e6), about 116420000.
		assertEquals((int) (116.42 * 1e6), driver.getItem(0).getPoint().getLongitudeE6());
		// For a one-driver order, the right button cancels the order and closes the map.
		map.findViewById(R.id.iv_topbar_right).performClick();
		MainLooper.runUntil(map::isFinishing);
		synchronized (Backend.server().state()) {
			// The literal 4 is boxed to Integer, so the stored state must be an Integer for this
			// to pass.
			assertEquals(4, Backend.server().state().table("driver_orders").get(0).get("state"));
		}

		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		// The map's result is passed back to the list by hand. The list then reloads and shows
		// ll_tip.
		shadowOf(activity).receiveResult(map.getIntent(), Activity.RESULT_OK, null);
		MainLooper.runUntil(() -> activity.findViewById(R.id.ll_tip).getVisibility() == View.VISIBLE);
	}

	@Test
	public void anOrderOfSeveralDriversCannotBeCancelledFromTheMap() throws IOException {
		// No driver is named, so two drivers are asked for.
		order("2", null);
		// Giving the bean the token skips the SMS sign-in dialog.
		BasisApp.mLoginBean.setToken(token);
		OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		RefreshListView list = activity.findViewById(R.id.listview);
		MainLooper.runUntil(() -> orders(list) == 1);
		View row = row(list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.driver2).getVisibility());
		MapActivity map = openMap(activity, row);
		// For an order with several drivers the cancel button is INVISIBLE, and the map stays
		// open.
		assertEquals(View.INVISIBLE, map.findViewById(R.id.iv_topbar_right).getVisibility());
		assertFalse(map.isFinishing());
	}

	@Test
	public void anOrderOfMoreDriversThanSlotsShowsTheFirstFive() throws IOException {
		// Five drivers are asked for, and the table is then extended directly.
		order("5", null);
		synchronized (Backend.server().state()) {
			// Copies the first driver under new ids until there are six. At size 5 the new id is
			// "BJ109" + 5, giving BJ1095.
			List<Map<String, Object>> drivers = (List<Map<String, Object>>) Backend.server().state().table("driver_orders").get(0).get("drivers");
			while (drivers.size() < 6) {
				Map<String, Object> more = new LinkedHashMap<>(drivers.get(0));
				more.put("driverId", "BJ109" + drivers.size());
				drivers.add(more);
			}
		}
		BasisApp.mLoginBean.setToken(token);
		OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		RefreshListView list = activity.findViewById(R.id.listview);
		MainLooper.runUntil(() -> orders(list) == 1);
		// The fifth slot is filled. The sixth driver has no slot, and the test only checks up to
		// driver5.
		assertEquals(View.VISIBLE, row(list).findViewById(R.id.driver5).getVisibility());
	}
}

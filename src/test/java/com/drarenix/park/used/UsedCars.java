/*
 * Helpers shared by the used-car tests. login adds a user to the backend and installs it as
 * BasisApp.mLoginBean. seed writes one fixed listing for that user into the used table, with a
 * chosen mediation flag, city, price, type and images. pick taps a field and chooses a row from
 * the list dialog that opens. Every write to the state is made under its lock.
 */
package com.drarenix.park.used;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.LoginBean;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import backend.State;
import support.Backend;
import support.MainLooper;

/** Used-car test data in the backend stand-in, the login, and the pick-one dialogs. */
public final class UsedCars {

	private UsedCars() {
	}

	/** A new user, logged in. Returns the id. */
	public static String login(String phone) {
		LoginBean bean = new LoginBean();
		bean.setId(Backend.server().addUser(phone, "hash"));
		BasisApp.mLoginBean = bean;
		return bean.getId();
	}

	/** A listing of the user: a 大众 帕萨特 2013款 1.8T 自动 of that car type, in that city. Returns the id. */
	public static String seed(String userId, String mediation, String cityId, String price, String type, String... images) {
		State state = Backend.server().state();
		synchronized (state) {
			Map<String, Object> car = new HashMap<>();
			// Alternating key and value pairs, read two at a time below; the province is the first
			// character of cityId, so "11" gives "1" and "21" gives "2", and an empty cityId would
			// throw.
			String[] fields = {"user_id", userId, "is_mediation", mediation, "brand_id", "1", "category_id", "1",
					"models_id", "1", "custom_cars", "", "type_id", type,
					"mileage", "3", "color", "白色", "plate_time", "2012/05/01", "plate_province", cityId.substring(0, 1),
					"plate_city", cityId, "purpose", "1", "insurance_time", "", "inspection_time", "", "price", price, "content", "一手车"};
			for (int i = 0; i < fields.length; i += 2) {
				car.put(fields[i], fields[i + 1]);
			}
			// Without images the listing gets one default picture; either way the list is a
			// mutable ArrayList copy.
			car.put("image_list", new ArrayList<>(Arrays.asList(images.length == 0 ? new String[] {"/Public/seed/car.png"} : images)));
			car.put("create_time", 1400000000L);
			// The state assigns the id, and the row returned by add carries it.
			return (String) state.add("used", car).get("id");
		}
	}

	/** Taps the field, waits for its pick-one dialog and picks the row. */
	public static void pick(View field, int position) {
		// The dialog shown before the tap is kept, so the wait below accepts only a newer one.
		Dialog before = ShadowDialog.getLatestDialog();
		field.performClick();
		// not the loading dialog that the request shows first
		MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, position, 0);
	}
}

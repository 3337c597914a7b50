/*
 * Shared setup for the parking tests. start resets the backend, signs out and places the device.
 * login registers a user on the server that start returned and installs that user as the app's
 * signed-in bean, so start must come first. dialogText and answer read and press the most recent
 * dialog. book chains these steps, and the user needs a plate with enough balance on the server
 * before it is called, so the booking screen has a plate to show.
 */
package com.drarenix.park.area;


import android.content.Intent;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.area.book.BookActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.LoginBean;
import com.drarenix.park.gadget.LocationUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import backend.Server;
import support.Backend;
import support.Device;
import support.MainLooper;

/** For the parking tests: the backend, the device's position (the location stand-in's setting), a signed-in user, dialogs. */
public final class Parking {

	/** The device stands at seed area 1, 王府井地下停车场. */
	public static final double LON = 116.4108, LAT = 39.9139;

	private Parking() {
	}

	/** Resets the backend, signs out and puts the device at (LON, LAT); LocationUtils takes that fix. */
	public static Server start() {
		Server server = Backend.reset();
		// Every test begins signed out, whatever an earlier test left in this static field; login
		// fills it again.
		BasisApp.mLoginBean = null;
		// Longitude comes first in the joined string, for example "116.4108,39.9139".
		Device.locate(LON + "," + LAT, "北京市东城区王府井大街88号");
		return server;
	}

	/** Signs in a new user of that phone; returns the user's id. */
	public static String login(Server server, String phone) {
		LoginBean bean = new LoginBean();
		// The password is empty. Only the id the server assigns is kept on the bean.
		bean.setId(server.addUser(phone, ""));
		bean.setMobile(phone);
		BasisApp.mLoginBean = bean;
		return bean.getId();
	}

	/** The text of the latest dialog (an AlertSelectDialog), or "" before any or while another shows. */
	public static String dialogText() {
		// A null latest dialog means none has shown yet. A dialog without tv_content also gives a
		// null view. Both cases end as "".
		TextView content = ShadowDialog.getLatestDialog() == null ? null
				: (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
		return content == null ? "" : content.getText().toString();
	}

	/** Answers the dialog on screen: OK or cancel. */
	public static void answer(boolean ok) {
		// This throws NullPointerException if no dialog has been shown yet, so call it only once
		// one is up.
		ShadowDialog.getLatestDialog().findViewById(ok ? R.id.btn_ok : R.id.btn_cancel).performClick();
	}

	/** The intent the area list sends to book area 1. */
	public static Intent bookIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), BookActivity.class).putExtra("areaTitle", "王府井地下停车场")
				.putExtra("areaId", "1").putExtra("areaInfo", "首小时10元，之后每小时5元");
	}

	/** Books area 1 for the signed-in user's default plate on the booking screen; returns the screen, finished. */
	public static BookActivity book(boolean timed) {
		BookActivity book = Robolectric.buildActivity(BookActivity.class, bookIntent()).setup().get();
		TextView plate = book.findViewById(R.id.tv_plate);
		// Waits until the user's plate has loaded into the screen before pressing a booking
		// button.
		MainLooper.runUntil(() -> plate.length() > 0);
		// timed presses ll_book, otherwise ll_free_book. BookActivityTest shows that ll_book
		// stores book_type "2".
		book.findViewById(timed ? R.id.ll_book : R.id.ll_free_book).performClick();
		answer(true);
		// Returns only once the screen calls finish, so a refused booking leaves this waiting.
		MainLooper.runUntil(book::isFinishing);
		return book;
	}
}

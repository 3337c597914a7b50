/*
 * Holds the steps the plate tests share. signIn adds a user on the fake server and installs it as
 * the static signed-in LoginBean. list builds the plate list screen and pumps the main looper
 * until the adapter holds exactly the expected count. opening clicks a button on the first row and
 * returns the intent that click started, and open builds the screen from that intent. opening
 * depends on list(1), so the signed-in user must own exactly one plate.
 */
package com.drarenix.park.user.plate;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.LoginBean;
import com.drarenix.park.user.plate.manager.PlateManageActivity;

import org.robolectric.Robolectric;

import backend.Server;
import support.MainLooper;
import support.Screens;

/** The plate tests' steps: a signed-in user, the plate list and its rows' screens. */
public final class Plates {

	private Plates() {
	}

	/** A new user with that phone and password hash, signed in; returns the id. */
	public static String signIn(Server server, String phone, String password) {
		// Replaces any earlier signed-in bean, so only this user is signed in; the mobile is set
		// along with the id.
		BasisApp.mLoginBean = new LoginBean();
		BasisApp.mLoginBean.setId(server.addUser(phone, password));
		BasisApp.mLoginBean.setMobile(phone);
		return BasisApp.mLoginBean.getId();
	}

	/** The plate list, once it shows that many plates. */
	public static PlateManageActivity list(int count) {
		PlateManageActivity manage = Robolectric.buildActivity(PlateManageActivity.class).setup().get();
		ListView list = (ListView) manage.findViewById(R.id.listview);
		// The adapter is null until the first load arrives, so it is null-checked before its count
		// is read.
		MainLooper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return manage;
	}

	/** The screen that the button of the list's first plate opens. */
	public static Activity open(int button) throws ClassNotFoundException {
		// Screens.start builds the activity that the intent names, and its ClassNotFoundException
		// is passed on.
		return Screens.start(opening(button));
	}

	/** The intent with which the button of the list's first plate opens its screen. */
	public static Intent opening(int button) {
		// list(1) waits until exactly one row exists, so position 0 below is that single plate.
		PlateManageActivity manage = list(1);
		ListView list = (ListView) manage.findViewById(R.id.listview);
		// getView(0, null, list) inflates a fresh row bound to the first item; the button's click
		// must start a screen from manage, which Screens.next then reads back.
		list.getAdapter().getView(0, null, list).findViewById(button).performClick();
		return Screens.next(manage);
	}
}

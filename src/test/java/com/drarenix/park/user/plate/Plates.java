package com.drarenix.park.user.plate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.LoginBean;
import com.drarenix.park.user.plate.manager.PlateManageActivity;
import com.drarenix.park.widget.AlertListDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.Server;
import support.MainLooper;
import support.Screens;

/** The plate tests' steps: a signed-in user, the plate list, its dialogs. */
public final class Plates {

	private Plates() {
	}

	/** A new user with that phone and password hash, signed in; returns the id. */
	public static String signIn(Server server, String phone, String password) {
		BasisApp.mLoginBean = new LoginBean();
		BasisApp.mLoginBean.setId(server.addUser(phone, password));
		BasisApp.mLoginBean.setMobile(phone);
		return BasisApp.mLoginBean.getId();
	}

	/** The plate list, once it shows that many plates. */
	public static PlateManageActivity list(int count) {
		PlateManageActivity manage = Robolectric.buildActivity(PlateManageActivity.class).setup().get();
		ListView list = (ListView) manage.findViewById(R.id.listview);
		MainLooper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return manage;
	}

	/** The screen that the button of the list's first plate opens. */
	public static Activity open(int button) throws ClassNotFoundException {
		PlateManageActivity manage = list(1);
		ListView list = (ListView) manage.findViewById(R.id.listview);
		list.getAdapter().getView(0, null, list).findViewById(button).performClick();
		return Screens.start(Screens.next(manage));
	}

	/** The dialog of that type, once it shows. */
	public static Dialog dialog(Class<? extends Dialog> type) {
		MainLooper.runUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the field and the item at that position of the list dialog it opens. */
	public static void pick(Activity screen, int field, int position) {
		Dialog before = ShadowDialog.getLatestDialog();
		screen.findViewById(field).performClick();
		MainLooper.runUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertListDialog);
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(position);
	}
}

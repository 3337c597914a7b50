/*
 * Takes the plate list through adding, editing, deleting and photographing plates. A fake server
 * is reset before each test and holds one signed-in user. Each test drives real screens and pumps
 * the main looper until the asynchronous replies land. It then checks rows in the server's
 * "plates" table through plate(), which reads under the state's lock. Child screens' results are
 * handed back to the list with receiveResult so that the list reloads.
 */
package com.drarenix.park.user.plate.manager;

import static com.drarenix.park.user.plate.Plates.list;
import static com.drarenix.park.user.plate.Plates.open;
import static com.drarenix.park.user.plate.Plates.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Dialogs.pick;
import static support.Dialogs.shown;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.bean.PlateItemBean;
import com.drarenix.park.user.Steps;
import com.drarenix.park.user.plate.edit.PlateAddActivity;
import com.drarenix.park.user.plate.edit.PlateEditActivity;
import com.drarenix.park.widget.AlertDialog;
import com.drarenix.park.widget.AlertSelectDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.Map;

import backend.Server;
import support.Backend;
import support.MainLooper;
import support.Screens;

/** The plate list: add a plate (catalogue, colour, province), edit it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class PlateManageTest {

	private Server server;
	private String userId;

	@Before
	public void setUp() {
		server = Backend.reset();
		userId = signIn(server, "13900000010", "pwd");
	}

	/**
	 * Waits for exactly count rows, then inflates a view of the first one; the count check keeps
	 * it from reading the list before a reload has finished.
	 */
	private static View row(PlateManageActivity manage, int count) {
		ListView list = (ListView) manage.findViewById(R.id.listview);
		MainLooper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list.getAdapter().getView(0, null, list);
	}

	private Map<String, Object> plate(String number) {
		// Reads under the state's lock, as every server read in these tests does; returns null
		// when no plate has that number, which the rename and delete checks rely on.
		synchronized (server.state()) {
			return server.state().find("plates", "plate_number", number);
		}
	}

	@Test
	public void addAPlateFromTheCatalogueAndItShowsInTheList() throws Exception {
		PlateManageActivity manage = Robolectric.buildActivity(PlateManageActivity.class).setup().get();
		// With no plates the list shows an AlertSelectDialog right away; its OK button must start
		// the add screen with isMustDefault set, and the saved plate is later expected to have
		// is_default 1.
		shown(AlertSelectDialog.class).findViewById(R.id.btn_ok).performClick();
		Intent add = Screens.next(manage);
		assertTrue(add.getBooleanExtra("isMustDefault", false));

		PlateAddActivity screen = (PlateAddActivity) Screens.start(add);
		// pick chooses an entry by index in the picker behind a field. The stored number is the
		// province and city picks joined to the typed digits: province 0 and city 1 with "12345"
		// give "京B12345". Colour index 1 is stored as sortid 2.
		pick(screen, R.id.tv_color, 1);
		pick(screen, R.id.tv_province, 0);
		pick(screen, R.id.tv_city, 1);
		((EditText) screen.findViewById(R.id.edit_plate)).setText("12345");
		// Brand 0, model 1 and style 0 select the catalogue entry whose category name and row text
		// are checked below.
		pick(screen, R.id.tv_brand, 0);
		pick(screen, R.id.tv_models, 1);
		pick(screen, R.id.tv_style, 0);
		screen.findViewById(R.id.btn_save).performClick();
		// Saving waits on the server, so the screen finishes only after the reply, with RESULT_OK.
		MainLooper.runUntil(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		Map<String, Object> plate = plate("京B12345");
		assertEquals(userId, plate.get("user_id"));
		assertEquals(2, plate.get("sortid"));
		assertEquals("高尔夫", plate.get("category_name"));
		assertEquals(1, plate.get("is_default"));

		// Handing the add screen's result back must make the list reload into one row showing the
		// number, the catalogue text and a zero balance with two decimals.
		shadowOf(manage).receiveResult(add, Activity.RESULT_OK, null);
		View row = row(manage, 1);
		assertEquals("京B12345", ((TextView) row.findViewById(R.id.plate)).getText().toString());
		assertEquals("大众 高尔夫 2012款 1.4T 手动", ((TextView) row.findViewById(R.id.brand)).getText().toString());
		assertEquals("￥0.00", ((TextView) row.findViewById(R.id.money)).getText().toString());
	}

	@Test
	public void aPlateBoundToAnotherUserIsRefusedAndSupportOffered() {
		// Another user already owns "京A12345", the number that province 0, city 0 and "12345"
		// produce below.
		server.addPlate(server.addUser("13900000011", "pwd"), "京A12345", 0);
		PlateAddActivity screen = Robolectric.buildActivity(PlateAddActivity.class).setup().get();
		pick(screen, R.id.tv_province, 0);
		pick(screen, R.id.tv_city, 0);
		((EditText) screen.findViewById(R.id.edit_plate)).setText("12345");
		screen.findViewById(R.id.btn_save).performClick();

		// The refusal comes as an AlertSelectDialog; the screen stays open, the server still has
		// one such plate and none for this user.
		Dialog refused = shown(AlertSelectDialog.class);
		assertTrue(((TextView) refused.findViewById(R.id.tv_content)).getText().toString().contains("已被绑定"));
		assertFalse(screen.isFinishing());
		synchronized (server.state()) {
			assertEquals(1, server.state().where("plates", "plate_number", "京A12345").size());
			assertTrue(server.state().where("plates", "user_id", userId).isEmpty());
		}
		// OK on the refusal must start an ACTION_CALL to the number in R.string.link_phone_number.
		refused.findViewById(R.id.btn_ok).performClick();
		Intent call = Screens.next(screen);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + screen.getString(R.string.link_phone_number), call.getDataString());
	}

	@Test
	public void editAPlateThenDeleteIt() throws Exception {
		server.addPlate(userId, "京C11111", 0);
		PlateManageActivity manage = list(1);
		// The edit screen splits the stored number back into province, city letter and digits.
		row(manage, 1).findViewById(R.id.edit).performClick();
		Intent edit = Screens.next(manage);
		PlateEditActivity screen = (PlateEditActivity) Screens.start(edit);
		assertEquals("京", ((TextView) screen.findViewById(R.id.tv_province)).getText().toString());
		assertEquals("C", ((TextView) screen.findViewById(R.id.tv_city)).getText().toString());
		EditText number = (EditText) screen.findViewById(R.id.edit_plate);
		assertEquals("11111", number.getText().toString());
		number.setText("22222");
		screen.findViewById(R.id.btn_save).performClick();
		MainLooper.runUntil(screen::isFinishing);
		// Saving a new number changes the plate in place rather than adding one, so the old number
		// must be gone.
		assertNull(plate("京C11111"));

		shadowOf(manage).receiveResult(edit, Activity.RESULT_OK, null);
		ListView list = (ListView) manage.findViewById(R.id.listview);
		// The row count stays 1 across the reload, so this waits until the first item carries the
		// new number; row() alone could return the old item.
		MainLooper.runUntil(() -> "京C22222".equals(((PlateItemBean) list.getAdapter().getItem(0)).getPlate()));
		row(manage, 1).findViewById(R.id.edit).performClick();
		screen = (PlateEditActivity) Screens.start(Screens.next(manage));
		// Deleting a plate with no balance asks in an AlertSelectDialog; after OK the screen
		// finishes once the server has removed the row.
		screen.findViewById(R.id.btn_delete).performClick();
		shown(AlertSelectDialog.class).findViewById(R.id.btn_ok).performClick();
		MainLooper.runUntil(screen::isFinishing);
		assertNull(plate("京C22222"));
	}

	/** Takes a photo from the album on the screen, then turns the screen; returns the new instance. */
	private static <T extends Activity> T photoThenTurn(ActivityController<T> screen, byte[] photo) throws IOException {
		screen.setup().get().findViewById(R.id.btn_upload).performClick();
		Steps.pickFromAlbum(screen.get(), photo);
		return screen.recreate().get();
	}

	@Test
	public void aNewPhotoOutlivesTurningTheScreenAndIsUploaded() throws Exception {
		server.addPlate(userId, "京E11111", 0);
		PlateManageActivity manage = list(1);
		row(manage, 1).findViewById(R.id.edit).performClick();
		byte[] photo = "edited plate photo".getBytes();
		PlateEditActivity edit = photoThenTurn(Robolectric.buildActivity(PlateEditActivity.class, Screens.next(manage)), photo);
		// ll_photo being visible on the new instance shows that the picked photo survived the
		// recreate.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_photo).getVisibility());
		edit.findViewById(R.id.btn_save).performClick();
		MainLooper.runUntil(edit::isFinishing);
		// The saved plate_image must lead back to exactly the picked bytes through Steps.served.
		assertArrayEquals(photo, Steps.served(plate("京E11111").get("plate_image")));

		photo = "new plate photo".getBytes();
		PlateAddActivity add = photoThenTurn(Robolectric.buildActivity(PlateAddActivity.class), photo);
		assertEquals(View.VISIBLE, add.findViewById(R.id.ll_photo).getVisibility());
		pick(add, R.id.tv_province, 0);
		// Province 0 with city 5 gives the "京F" prefix checked below.
		pick(add, R.id.tv_city, 5);
		((EditText) add.findViewById(R.id.edit_plate)).setText("22222");
		add.findViewById(R.id.btn_save).performClick();
		MainLooper.runUntil(add::isFinishing);
		assertArrayEquals(photo, Steps.served(plate("京F22222").get("plate_image")));
		// This add screen never picks a colour, so sortid stays 0, whereas colour index 1 gave 2
		// above.
		assertEquals("no colour chosen", 0, plate("京F22222").get("sortid"));
	}

	@Test
	public void aPlateWithABalanceIsNotDeleted() throws Exception {
		// The third argument is the balance, here 50. With money left, delete shows a plain
		// AlertDialog; OK only closes the screen, and the plate stays with the user.
		server.addPlate(userId, "京D11111", 50);
		PlateEditActivity screen = (PlateEditActivity) open(R.id.edit);
		screen.findViewById(R.id.btn_delete).performClick();
		shown(AlertDialog.class).findViewById(R.id.btn_ok).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(userId, plate("京D11111").get("user_id"));
	}
}

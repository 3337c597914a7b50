/*
 * Robolectric tests of the screen that publishes a used-car listing, with the seller logged in and
 * an empty backend. The main test fills each picker through UsedCars.pick, types the free fields
 * and sets a plate date in the date dialog. It adds a picture by acting as the album, then
 * publishes and reads the stored listing from the backend's "used" table to check the values the
 * screen sent. The other test checks that a missing style, and a city chosen before any province,
 * are refused and that nothing is stored.
 */
package com.drarenix.park.used.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.used.UsedCars;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import backend.State;
import support.Backend;
import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class UsedPublishActivityTest {

	private UsedPublishActivity publish;

	@Before
	public void setUp() {
		Backend.reset();
		UsedCars.login("13800000001");
		publish = Robolectric.buildActivity(UsedPublishActivity.class).setup().get();
	}

	/**
	 * Reads the backend's listing table under the state's lock.
	 */
	private List<Map<String, Object>> listings() {
		State state = Backend.server().state();
		synchronized (state) {
			return state.table("used");
		}
	}

	@Test
	public void aListingWithAPictureIsPublished() throws IOException {
		// pick chooses an option by index. The trailing comments name the option each index lands
		// on.
		UsedCars.pick(publish.findViewById(R.id.tv_intermediary), 1); // 否
		UsedCars.pick(publish.findViewById(R.id.tv_brand), 0); // 大众
		UsedCars.pick(publish.findViewById(R.id.tv_models), 0); // 帕萨特
		UsedCars.pick(publish.findViewById(R.id.tv_style), 1); // 2013款 2.0T 自动
		UsedCars.pick(publish.findViewById(R.id.tv_rank), 1); // SUV
		UsedCars.pick(publish.findViewById(R.id.tv_province), 1); // 河北省
		UsedCars.pick(publish.findViewById(R.id.tv_city), 1); // 保定市
		((EditText) publish.findViewById(R.id.edit_mileage)).setText("3.5");
		((EditText) publish.findViewById(R.id.edit_color)).setText("白色");
		((EditText) publish.findViewById(R.id.edit_price)).setText("12");
		((EditText) publish.findViewById(R.id.edit_info)).setText("一手车，无事故");
		publish.findViewById(R.id.tv_plate_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so (2012, 4, 1) is May 1st, stored below as
		// plate_time "2012/05/01".
		date.updateDate(2012, 4, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The short run lets the chosen date reach the view before its colour is compared with a
		// picked field's.
		MainLooper.runFor(50);
		// a set field's colour, as the picked ones have
		assertEquals(((TextView) publish.findViewById(R.id.tv_city)).getCurrentTextColor(),
				((TextView) publish.findViewById(R.id.tv_plate_date)).getCurrentTextColor());

		// a picture from the album
		GridView grid = (GridView) publish.findViewById(R.id.gridview);
		// Tapping the first cell of the picture grid opens the dialog that offers the album.
		grid.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_album).performClick();
		ShadowActivity.IntentForResult album = shadowOf(publish).getNextStartedActivityForResult();
		// The screen tells the album where to write the picture through EXTRA_OUTPUT. The test
		// plays the album by copying a bundled PNG to that path and then returning RESULT_OK.
		Uri photo = album.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (InputStream in = getClass().getResourceAsStream("/backend/placeholder.png");
			 FileOutputStream out = new FileOutputStream(photo.getPath())) {
			out.write(in.readAllBytes());
		}
		shadowOf(publish).receiveResult(album.intent, Activity.RESULT_OK, new Intent());
		// Once the result is handled, the grid's first item is the picture's local file path.
		assertEquals(photo.getPath(), grid.getAdapter().getItem(0));

		publish.findViewById(R.id.btn_define).performClick();
		MainLooper.runUntil(publish::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		Map<String, Object> car = listings().get(0);
		// The listing holds ids rather than the picked labels, for example is_mediation "2" for 否
		// and plate_city "22" for 保定市.
		assertEquals("2", car.get("is_mediation"));
		assertEquals("2", car.get("models_id"));
		assertEquals("2", car.get("type_id"));
		assertEquals("22", car.get("plate_city"));
		assertEquals("2012/05/01", car.get("plate_time"));
		assertEquals("12", car.get("price"));
		// After upload the listing refers to the picture by a server path under /Public/upload/,
		// not by the local file path.
		assertTrue(((List<?>) car.get("image_list")).get(0).toString().startsWith("/Public/upload/"));
	}

	@Test
	public void anEmptyRequiredFieldIsRefused() {
		UsedCars.pick(publish.findViewById(R.id.tv_brand), 0);
		UsedCars.pick(publish.findViewById(R.id.tv_models), 0);
		publish.findViewById(R.id.btn_define).performClick();
		// With a brand and model but no style, publishing is refused by a toast.
		assertEquals("请选择车款或填写其他车款", ShadowToast.getTextOfLatestToast());

		// The city picker will not open before a province is chosen.
		publish.findViewById(R.id.tv_city).performClick();
		assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
		// The wait gives any request time to land before the table is checked as empty.
		MainLooper.runFor(300);
		assertTrue(listings().isEmpty());
	}
}

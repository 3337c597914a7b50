/*
 * Tests the driver details screen. It shows the fields of the DriverItemBean passed in and pages
 * the driver's comments, 20 first and the rest after scrolling to the end. It also opens the large
 * photo in an AvatarDialog once driver_info has answered. The test adds comments to the backend
 * state, then holds the state lock while it first opens the photo so driver_info cannot answer
 * yet. After that it waits on the list and the dialog.
 */
package com.drarenix.park.drive.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belvebex.library.basis.widget.RefreshListView;
import com.drarenix.park.R;
import com.drarenix.park.bean.DriverItemBean;
import com.drarenix.park.drive.AddressBean;
import com.drarenix.park.drive.Customer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Server;
import support.Backend;
import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class DriverDetailsActivityTest {

	@Before
	public void setUp() {
		Backend.reset();
		Customer.signIn();
	}

	private static int comments(RefreshListView list) {
		// The list wraps its adapter in a HeaderViewListAdapter, so rows are counted on the
		// wrapped adapter. Before the first load the adapter is null, which counts as 0.
		ListAdapter adapter = list.getAdapter();
		return adapter == null ? 0 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
	}

	@Test
	public void theDriversCommentsPagedAndThePhotoLarge() {
		Server server = Backend.server();
		// Rows are added under the state lock, so the server never reads a half-filled table.
		synchronized (server.state()) {
			for (int i = 0; i < 25; i++) {
				Map<String, Object> comment = new LinkedHashMap<>();
				comment.put("driverId", "BJ1001");
				comment.put("newLevel", 3);
				// Minutes run from 10 + 0 to 10 + 24, so the times are "2014-06-01 20:10" to
				// "2014-06-01 20:34", all distinct.
				comment.put("insertTime", "2014-06-01 20:" + (10 + i));
				comment.put("comments", "评价" + i);
				server.state().add("driver_comments", comment);
			}
		}
		// the row of the idle list, which carries no large photo
		DriverItemBean driver = new DriverItemBean();
		driver.setDriverId("BJ1001");
		driver.setName("张师傅");
		driver.setLevel("4.5");
		driver.setServiceTimes("326");
		driver.setYear("8");
		driver.setDistance("0.3公里");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DriverDetailsActivity.class)
				.putExtra("driverItemBean", driver).putExtra("address", new AddressBean("北京", 116.404, 39.915));
		DriverDetailsActivity activity;
		synchronized (server.state()) { // driver_info answers after the first look at the photo
			activity = Robolectric.buildActivity(DriverDetailsActivity.class, intent).setup().get();
			// Tapping the photo while driver_info is held back covers the moment before the large
			// photo is loaded. The dialog is dismissed so the later tap finds a new one.
			activity.findViewById(R.id.iv_avatar).performClick();
			ShadowDialog.getLatestDialog().dismiss();
		}
		// The bean's year "8" is shown with the 年 suffix.
		assertEquals("8年", ((TextView) activity.findViewById(R.id.tv_year)).getText().toString());

		RefreshListView list = activity.findViewById(R.id.listview);
		// The first page brings 20 rows.
		MainLooper.runUntil(() -> comments(list) == 20);
		for (int i = 0; i < 30; i++)
			list.scrollListBy(list.getHeight());
		// After scrolling to the bottom, the idle state is reported by hand. That report is what
		// loads the next page here, bringing the total to 27.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		MainLooper.runUntil(() -> comments(list) == 27);

		activity.findViewById(R.id.iv_avatar).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AvatarDialog && dialog.isShowing());
		ImageView photo = dialog.findViewById(R.id.iv_avatar);
		// the photo of driver_info, not the default picture
		Bitmap fallback = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.img_avatar_default_large)).getBitmap();
		// Waits until the dialog shows a bitmap that differs from the default, meaning
		// driver_info's photo has arrived.
		MainLooper.runUntil(() -> photo.getDrawable() instanceof BitmapDrawable
				&& !((BitmapDrawable) photo.getDrawable()).getBitmap().sameAs(fallback));
	}
}

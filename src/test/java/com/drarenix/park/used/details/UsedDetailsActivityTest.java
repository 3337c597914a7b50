/*
 * Opens UsedDetailsActivity for a seeded listing with two pictures and checks its title, price and
 * address. It then taps the second pager page and follows the ImageListActivity intent that tap
 * starts. The full-screen viewer must show the counter 2/2, hide the top-bar right icon, replace
 * the placeholder with the downloaded picture and zoom to twice the scale on a double tap.
 */
package com.drarenix.park.used.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belvebex.photoview.PhotoView;
import com.drarenix.park.R;
import com.drarenix.park.used.UsedCars;
import com.drarenix.park.used.publish.image.ImageListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import support.Backend;
import support.MainLooper;
import support.Screens;

@RunWith(RobolectricTestRunner.class)
public class UsedDetailsActivityTest {

	@Before
	public void setUp() {
		Backend.reset();
	}

	/**
	 * Robolectric bitmaps carry a description of where they came from, which tells a loaded
	 * picture apart from the placeholder.
	 */
	private static String description(Drawable drawable) {
		return shadowOf(((BitmapDrawable) drawable).getBitmap()).getDescription();
	}

	@Test
	public void picturesShowInAPagerAndOpenFullScreenZoomable() throws ClassNotFoundException {
		// City "11" gives the address 北京市 北京市, and price "6" reads 6万.
		String id = UsedCars.seed(UsedCars.login("13800000001"), "1", "11", "6", "1", "/Public/seed/a.png", "/Public/seed/b.png");
		Intent intent = new Intent().putExtra("usedId", id);
		UsedDetailsActivity details = Robolectric.buildActivity(UsedDetailsActivity.class, intent).setup().visible().get();
		TextView title = (TextView) details.findViewById(R.id.tv_title);
		MainLooper.runUntil(() -> title.length() > 0);
		assertEquals("大众 帕萨特 2013款 1.8T 自动", title.getText().toString());
		assertEquals("6万", ((TextView) details.findViewById(R.id.tv_price)).getText().toString());
		assertEquals("北京市 北京市", ((TextView) details.findViewById(R.id.tv_addr)).getText().toString());

		// the second page lies one pager width to the right
		ViewPager pager = (ViewPager) details.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// Lets the pager lay out its pages before their positions are read.
		MainLooper.runFor(100);
		View second = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A page whose left edge equals the pager width sits right after the current page, so
			// it is page index 1.
			if (pager.getChildAt(i).getLeft() == pager.getWidth()) {
				second = pager.getChildAt(i);
			}
		}
		second.performClick();
		Intent sent = Screens.next(details);
		assertEquals(Arrays.asList("/Public/seed/a.png", "/Public/seed/b.png"), sent.getStringArrayListExtra("imageList"));
		// The viewer gets the whole image list and the tapped index, and opens on that picture.
		assertEquals(1, sent.getIntExtra("index", -1));

		ImageListActivity images = (ImageListActivity) Screens.start(sent);
		assertEquals("2/2", ((TextView) images.findViewById(R.id.tv_topbar_title)).getText().toString());
		assertNotEquals(View.VISIBLE, images.findViewById(R.id.iv_topbar_right).getVisibility());
		ViewPager full = (ViewPager) images.findViewById(R.id.viewpager);
		PhotoView photo = (PhotoView) full.getChildAt(0);
		// the server's picture, not the placeholder
		String placeholder = description(images.getResources().getDrawable(R.drawable.img_list_default));
		// Waits until the picture from the server has replaced the placeholder, since a zoom on
		// the placeholder would prove nothing.
		MainLooper.runUntil(() -> !placeholder.equals(description(photo.getDrawable())));
		MainLooper.runFor(100);
		// Two down and up pairs 100 ms apart at the same point make a double tap, each press
		// lasting 20 ms.
		long t = SystemClock.uptimeMillis();
		for (long at : new long[] {t, t + 100}) {
			photo.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 50, 50, 0));
			photo.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 50, 50, 0));
		}
		// A double tap from the starting scale must zoom to 2.
		assertEquals(2f, photo.getScale(), 0.001f);
	}
}

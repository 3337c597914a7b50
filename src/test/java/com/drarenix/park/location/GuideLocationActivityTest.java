/*
 * Opens the screen that shows a position sent by someone else, passed as a PushBean extra, and
 * checks that it writes the position's latitude and longitude into tv_addr. Tapping the marker
 * shows its popup again. The guide button starts the navigator with that position as its end
 * point.
 */
package com.drarenix.park.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.drarenix.park.R;
import com.drarenix.park.area.Parking;
import com.drarenix.park.area.guide.BNavigatorActivity;
import com.drarenix.park.push.PushBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class GuideLocationActivityTest {

	@Test
	public void showsWhereTheSentPositionIsAndNavigatesThere() {
		// The server is needed while the screen runs but is not inspected, so its return value is
		// dropped.
		Parking.start();
		PushBean position = new PushBean();
		// localX is the longitude and localY the latitude, as the address and the end_longitude
		// assertions show.
		position.setLocalX("116.418");
		position.setLocalY("39.912");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideLocationActivity.class).putExtra("locationInfo", position);
		GuideLocationActivity guide = Robolectric.buildActivity(GuideLocationActivity.class, intent).setup().get();
		MainLooper.runUntil(() -> guide.findViewById(R.id.tv_addr) != null);
		// The pattern fixes two decimals and allows any number of further digits.
		assertTrue(((TextView) guide.findViewById(R.id.tv_addr)).getText().toString().matches("纬度39\\.91\\d+,经度116\\.41\\d+"));
		MapView map = guide.findViewById(R.id.mapview);
		// GeoPoint takes microdegrees, so each coordinate is scaled by 1e6 and truncated by the
		// int cast.
		map.tap(new GeoPoint((int) (39.912 * 1e6), (int) (116.418 * 1e6))); // the position's marker shows its popup again
		// The map then holds exactly one child, the popup.
		assertEquals(1, map.getChildCount());

		guide.findViewById(R.id.iv_guide).performClick();
		Intent[] started = new Intent[1];
		MainLooper.runUntil(() -> (started[0] = shadowOf(guide).getNextStartedActivity()) != null);
		assertEquals(BNavigatorActivity.class.getName(), started[0].getComponent().getClassName());
		// The end point's name is a fixed label, not the address text.
		assertEquals("对方的位置", started[0].getStringExtra("end_name"));
		assertEquals(116.418, started[0].getDoubleExtra("end_longitude", 0), 1e-9);
	}
}

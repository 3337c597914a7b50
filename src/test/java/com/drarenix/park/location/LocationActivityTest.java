package com.drarenix.park.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.area.Parking;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.Server;
import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

	private Server server;
	private SendLocationActivity send;

	/** My location, from the home screen: its popup's send button opens the send screen. */
	@Before
	public void setUp() {
		server = Parking.start();
		Parking.login(server, "13800000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class);
		LocationActivity location = Robolectric.buildActivity(LocationActivity.class, intent).setup().visible().get();
		PopupWindow[] pop = new PopupWindow[1];
		MainLooper.runUntil(() -> (pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null);
		View view = pop[0].getContentView();
		assertEquals("北京市东城区王府井大街88号", ((TextView) view.findViewById(R.id.tv_addr)).getText().toString());

		view.findViewById(R.id.ll_define).performClick();
		Intent[] started = new Intent[1];
		MainLooper.runUntil(() -> (started[0] = shadowOf(location).getNextStartedActivity()) != null);
		send = Robolectric.buildActivity(SendLocationActivity.class, started[0]).setup().get();
		assertEquals("北京市东城区王府井大街88号", ((TextView) send.findViewById(R.id.tv_addr)).getText().toString());
	}

	@Test
	public void sendsMyPositionToSomeone() {
		String friend = server.addUser("13900000002", "");
		((EditText) send.findViewById(R.id.edit_mobile)).setText("13900000002");
		send.findViewById(R.id.btn_send).performClick();
		MainLooper.runUntil(send::isFinishing);
		synchronized (server.state()) {
			List<Map<String, Object>> messages = server.state().where("messages", "user_id", friend);
			assertEquals(Parking.LON, Double.parseDouble((String) messages.get(0).get("local_x")), 1e-5);
			assertEquals("北京市东城区王府井大街88号", messages.get(0).get("title"));
		}
	}

	@Test
	public void aWrongMobileIsNotSent() {
		((EditText) send.findViewById(R.id.edit_mobile)).setText("1390000");
		send.findViewById(R.id.btn_send).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());
		synchronized (server.state()) {
			assertTrue(server.state().table("messages").isEmpty());
		}
	}
}

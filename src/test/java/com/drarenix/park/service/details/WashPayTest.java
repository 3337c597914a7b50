/*
 * Pays for a wash at store 3 on the payment screen opened from its details, using plates added to
 * the signed-in user with known balances. The pay helper taps the confirm button, reads the
 * AlertSelectDialog's question and accepts it. The tests then check toasts, whether the screen
 * finishes, plate balances and order rows straight from the backend. With enough balance the whole
 * ￥32 comes off the plate. With too little the payment is refused, or the shortfall goes to
 * Alipay, whose answer leaves the screen open and both balances unchanged.
 */
package com.drarenix.park.service.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static support.Dialogs.pick;
import static support.Dialogs.shown;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.service.Services;
import com.drarenix.park.widget.AlertSelectDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.Server;
import support.MainLooper;
import support.Screens;

/** Paying a car wash (store 3, ￥32): from a plate's balance, else through Alipay. */
@RunWith(RobolectricTestRunner.class)
public class WashPayTest {

	private Server server;
	private String userId;

	@Before
	public void setUp() {
		server = Services.start("13900000060");
		userId = BasisApp.mLoginBean.getId();
	}

	/**
	 * Reads surplus_money as a Number because addPlate was given ints while the test later writes
	 * 20.0.
	 */
	private double balance(String plateId) {
		synchronized (server.state()) {
			return ((Number) server.state().find("plates", "id", plateId).get("surplus_money")).doubleValue();
		}
	}

	/** The wash payment as the store's details open it, once it shows what is to pay. */
	private static Activity open() throws Exception {
		CarServiceDetailsActivity details = CarServiceDetailsTest.open(2, "3");
		details.findViewById(R.id.ll_pay).performClick();
		Activity screen = Screens.start(Screens.next(details));
		// The amount to pay is filled only once the screen's data has loaded.
		MainLooper.runUntil(() -> text(screen, R.id.tv_pay_money).length() > 0);
		return screen;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Confirms the payment; returns what the confirmation asked. */
	private static String pay(Activity screen) {
		screen.findViewById(R.id.btn_define).performClick();
		Dialog confirm = shown(AlertSelectDialog.class);
		String asked = ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString();
		confirm.findViewById(R.id.btn_ok).performClick();
		return asked;
	}

	@Test
	public void aWashIsPaidFromThePlatesBalance() throws Exception {
		// One plate holding 50 covers ￥32, so it is shown, nothing is left to pay (￥0.00) and the
		// pay row stays hidden.
		String plateId = server.addPlate(userId, "京H11111", 50);
		Activity screen = open();
		assertEquals("京H11111", text(screen, R.id.tv_plate));
		assertEquals("￥32.00", text(screen, R.id.tv_current_price));
		assertEquals("￥0.00", text(screen, R.id.tv_pay_money));
		assertEquals(View.GONE, screen.findViewById(R.id.ll_pay).getVisibility());
		assertEquals("确认立即支付金额 ￥32.00?", pay(screen));
		MainLooper.runUntil(screen::isFinishing);
		// 50 − 32 = 18 is left on the plate once the screen finishes.
		assertEquals(18, balance(plateId), 0);
	}

	@Test
	public void aBalanceTooLowIsRefusedOrLeftToAlipayWhichAnswersUnpaid() throws Exception {
		String rich = server.addPlate(userId, "京H22222", 50);
		String poor = server.addPlate(userId, "京H33333", 10);
		Activity screen = open();
		// The screen loaded this plate while it held 50, and lowering it to 20 afterwards makes
		// the ￥32 payment fail with 余额不足 while the screen stays open.
		synchronized (server.state()) {
			server.state().find("plates", "id", rich).put("surplus_money", 20.0);
		}
		pay(screen);
		MainLooper.runUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());

		// Row 1 switches to the plate holding 10, leaving 32 − 10 = 22 to pay through Alipay,
		// which makes the pay row visible.
		pick(screen, R.id.ll_change, 1);
		MainLooper.runUntil(() -> "￥22.00".equals(text(screen, R.id.tv_pay_money)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_pay).getVisibility());
		assertEquals("确认立即支付金额 ￥22.00?", pay(screen));
		MainLooper.runUntil(() -> "取消支付操作".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		// Neither balance moved: the answer that the payment was cancelled takes nothing from the
		// plate holding 10, and the refused payment left the other at 20.
		assertEquals(10, balance(poor), 0);
		assertEquals(20, balance(rich), 0);
		synchronized (server.state()) {
			// An order is still recorded for the poor plate, with total "22.00" as a string and
			// order_type "3".
			List<Map<String, Object>> orders = server.state().where("orders", "plate_id", poor);
			assertEquals("22.00", orders.get(0).get("total"));
			assertEquals("3", orders.get(0).get("order_type"));
		}
	}
}

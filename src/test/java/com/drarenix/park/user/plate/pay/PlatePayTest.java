/*
 * Tests a plate's top-up and refund screens against a fake server holding one plate with a balance
 * of 100. The plate belongs to a user whose stored password is the MD5 of "secret". balance()
 * reads surplus_money under the state lock, and toast() waits until the latest toast has the
 * expected text. The refund tests share refundScreen(). It records an ID-card image for the user
 * on the server and in the signed-in bean, then fills the form with a freshly issued code.
 */
package com.drarenix.park.user.plate.pay;

import static com.drarenix.park.user.plate.Plates.open;
import static com.drarenix.park.user.plate.Plates.opening;
import static com.drarenix.park.user.plate.Plates.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Dialogs.shown;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.belvebex.library.basis.gadget.MD5;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.widget.AlertSelectDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import backend.Server;
import support.Backend;
import support.MainLooper;

/** A plate's wallet: top up through Alipay, refund to a bank card. */
@RunWith(RobolectricTestRunner.class)
public class PlatePayTest {

	private static final String PHONE = "13900000020";

	private Server server;
	private String userId;
	private String plateId;

	@Before
	public void setUp() {
		server = Backend.reset();
		// The stored password is the hash, so typing "secret" in the refund form later must match
		// MD5.encode("secret").
		userId = signIn(server, PHONE, MD5.encode("secret"));
		// The third argument is the starting balance, shown on the refund screen as "￥100.00".
		plateId = server.addPlate(userId, "京E11111", 100);
	}

	private double balance() {
		synchronized (server.state()) {
			return ((Number) server.state().find("plates", "id", plateId).get("surplus_money")).doubleValue();
		}
	}

	private static void type(Activity screen, int field, String text) {
		((TextView) screen.findViewById(field)).setText(text);
	}

	private static void toast(String text) {
		// Waits on the main looper, because the toasts are shown by asynchronous replies.
		MainLooper.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aTopUpThatAlipayLeavesUnpaidKeepsTheBalance() throws Exception {
		Activity screen = open(R.id.recharge);
		assertEquals("京E11111", ((TextView) screen.findViewById(R.id.tv_plate)).getText().toString());
		type(screen, R.id.edit_money, "50");
		screen.findViewById(R.id.btn_define).performClick();
		// The unpaid first attempt leaves the screen open and the balance at 100, but it still
		// records one order of "50.00" marked unpaid.
		toast("取消支付操作");
		assertFalse(screen.isFinishing());
		assertEquals(100, balance(), 0);
		synchronized (server.state()) {
			List<Map<String, Object>> orders = server.state().where("orders", "plate_id", plateId);
			assertEquals(1, orders.size());
			assertEquals("50.00", orders.get(0).get("total"));
			assertEquals(false, orders.get(0).get("paid"));
		}

		// paid: the screen closes; the credit is the payment provider's call to the server
		AliPay.setNextPaid(true);
		screen.findViewById(R.id.btn_define).performClick();
		MainLooper.runUntil(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	/**
	 * Kept so that a test can destroy the refund screen afterwards and check its countdown.
	 */
	private ActivityController<PlateRefundActivity> refund;

	private Activity refundScreen() throws Exception {
		synchronized (server.state()) {
			// Without a cert_image the refund screen asks for the ID card first, as the last test
			// shows; the server row and the bean get the same path.
			server.state().find("users", "id", userId).put("cert_image", "/Public/upload/1.jpg");
		}
		BasisApp.mLoginBean.setIdCardImage("/Public/upload/1.jpg");
		// opening clicks the first row's refund button; the started intent is built through this
		// controller rather than Screens.start, so the controller stays at hand.
		refund = Robolectric.buildActivity(PlateRefundActivity.class, opening(R.id.refund)).setup();
		Activity screen = refund.get();
		assertEquals("￥100.00", ((TextView) screen.findViewById(R.id.tv_balance)).getText().toString());
		Button code = (Button) screen.findViewById(R.id.btn_code);
		code.performClick();
		// Waits until the server has issued a code for the phone and the code button has stopped
		// being clickable, as it does while counting down; the code is then read back from the
		// server.
		MainLooper.runUntil(() -> server.verifyCode(PHONE) != null && !code.isClickable());
		type(screen, R.id.edit_money, "30");
		type(screen, R.id.edit_reason, "不再停车");
		type(screen, R.id.edit_card, "6222000011112222");
		type(screen, R.id.edit_account, "张三");
		type(screen, R.id.edit_code, server.verifyCode(PHONE));
		type(screen, R.id.edit_pwd, "secret");
		return screen;
	}

	@Test
	public void aRefundWithTheCodeLowersTheBalanceAndIsRecorded() throws Exception {
		Activity screen = refundScreen();
		screen.findViewById(R.id.btn_define).performClick();
		MainLooper.runUntil(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The balance goes from 100 to 70 after the refund of 30, and a money_log entry of "30.00"
		// with type "2" is written.
		assertEquals(70, balance(), 0);
		synchronized (server.state()) {
			Map<String, Object> log = server.state().find("money_log", "plate_id", plateId);
			assertEquals("30.00", log.get("money"));
			assertEquals("2", log.get("type"));
		}

		// the closed screen's code button counts down no more
		Button code = (Button) screen.findViewById(R.id.btn_code);
		// Destroying the screen must stop its countdown: after three idle seconds the button text
		// is unchanged.
		refund.pause().stop().destroy();
		String left = code.getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(left, code.getText().toString());
	}

	@Test
	public void aRefundAboveTheBalanceOrWithAWrongCodeIsRefused() throws Exception {
		Activity screen = refundScreen();
		// 100.01 is one cent above the balance of 100 and is refused with a toast.
		type(screen, R.id.edit_money, "100.01");
		screen.findViewById(R.id.btn_define).performClick();
		toast("退款金额大于账户余额");

		type(screen, R.id.edit_money, "30");
		// Picks whichever of two six-digit strings differs from the issued code, so the code sent
		// is always wrong.
		type(screen, R.id.edit_code, "000000".equals(server.verifyCode(PHONE)) ? "111111" : "000000");
		screen.findViewById(R.id.btn_define).performClick();
		toast("验证码错误");
		assertFalse(screen.isFinishing());
		// Neither refusal may close the screen or change the balance.
		assertEquals(100, balance(), 0);
	}

	@Test
	public void aRefundAsksForTheIdCardFirst() throws Exception {
		Activity screen = open(R.id.refund);
		// With no ID-card image the screen shows an AlertSelectDialog, and cancelling it closes
		// the screen.
		shown(AlertSelectDialog.class).findViewById(R.id.btn_cancel).performClick();
		assertTrue(screen.isFinishing());
	}
}

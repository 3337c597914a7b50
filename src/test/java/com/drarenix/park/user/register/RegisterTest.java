/*
 * Covers registration from the login screen: asking for a code, reading the protocol, submitting,
 * then uploading the ID card, plus the inputs the screens refuse. Each screen is built from the
 * intent the previous one started. Results are then passed back in reverse order to check that
 * each screen closes. The fake server is reset before every test; issued codes are read from it
 * with verifyCode, and stored users with Steps.user.
 */
package com.drarenix.park.user.register;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belvebex.library.basis.gadget.MD5;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.LoginBean;
import com.drarenix.park.user.LoginActivity;
import com.drarenix.park.user.Steps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import backend.Server;
import support.Backend;
import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private static final String PHONE = "13900000002";
	private static final String ID_NUMBER = "11010119900307001X";
	private Server server;

	@Before
	public void setUp() {
		server = Backend.reset();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Asks for a code for the phone; returns once the answer arrived. */
	private static void askCode(RegisterActivity register, String phone) {
		type(register, R.id.edit_mobile, phone);
		int toasts = ShadowToast.shownToastCount();
		register.findViewById(R.id.btn_code).performClick();
		MainLooper.runUntil(() -> ShadowToast.shownToastCount() > toasts);
	}

	private static void submit(RegisterActivity register, String code) {
		type(register, R.id.edit_code, code);
		type(register, R.id.edit_pwd, "secret1");
		type(register, R.id.edit_ver_pwd, "secret1");
		register.findViewById(R.id.btn_register).performClick();
	}

	@Test
	public void registerWithACodeAndTheProtocolThenUploadTheIdCard() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_register).performClick();
		Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		askCode(register, PHONE);
		// After a granted code the button stays unclickable while it counts down.
		assertFalse(register.findViewById(R.id.btn_code).isClickable());

		register.findViewById(R.id.tv_protocol).performClick();
		ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class,
				shadowOf(register).getNextStartedActivity()).setup().get();
		TextView content = (TextView) protocol.findViewById(R.id.tv_content);
		// The protocol text arrives asynchronously; once it is non-empty it must equal the
		// server's "protocol" text setting.
		MainLooper.runUntil(() -> content.length() > 0);
		synchronized (server.state()) {
			assertEquals(server.state().setting("texts").get("protocol"), content.getText().toString());
		}

		((CheckBox) register.findViewById(R.id.check_agree)).setChecked(true);
		submit(register, server.verifyCode(PHONE));
		// A successful registration sets the signed-in bean, and the stored password is the MD5 of
		// the typed one.
		MainLooper.runUntil(() -> BasisApp.mLoginBean != null);
		Map<String, Object> user = Steps.user(PHONE);
		assertEquals(MD5.encode("secret1"), user.get("password"));
		assertEquals(user.get("id"), BasisApp.mLoginBean.getId());

		// Registration goes on to SuccessActivity, started for a result, and its scan button opens
		// IdCardActivity.
		Intent toSuccess = shadowOf(register).getNextStartedActivityForResult().intent;
		SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class, toSuccess).setup().get();
		success.findViewById(R.id.btn_scan).performClick();
		Intent toCard = shadowOf(success).getNextStartedActivityForResult().intent;
		IdCardActivity card = Robolectric.buildActivity(IdCardActivity.class, toCard).setup().get();
		type(card, R.id.edit_card, ID_NUMBER);
		// The refresh button is pressed before the album pick, so the pick lands on this screen.
		card.findViewById(R.id.btn_refresh).performClick();
		byte[] photo = "id card photo".getBytes();
		Steps.pickFromAlbum(card, photo);
		card.findViewById(R.id.btn_define).performClick();
		MainLooper.runUntil(card::isFinishing);
		user = Steps.user(PHONE);
		assertEquals(ID_NUMBER, user.get("cert_number"));
		assertEquals(user.get("cert_image"), BasisApp.mLoginBean.getIdCardImage());
		// The user's cert_image must match the bean's ID-card image and lead back to the picked
		// bytes.
		assertArrayEquals(photo, Steps.served(user.get("cert_image")));

		// The results unwind in turn. The card's OK closes the success screen, and its CANCELED
		// closes registration. Registration's own result code then closes login, and the new user
		// has by then been saved, so LoginBean.read returns its id.
		shadowOf(success).receiveResult(toCard, Activity.RESULT_OK, null);
		assertTrue(success.isFinishing());
		shadowOf(register).receiveResult(toSuccess, Activity.RESULT_CANCELED, null);
		assertTrue(register.isFinishing());
		shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), null);
		assertTrue(login.isFinishing());
		assertEquals(user.get("id"), LoginBean.read(RuntimeEnvironment.getApplication()).getId());
	}

	@Test
	public void aUsedPhoneAnEmptyFieldTheProtocolAndAWrongCodeAreRefused() {
		server.addUser("13900000003", MD5.encode("secret1"));
		ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
		RegisterActivity register = screen.get();
		askCode(register, "13900000003");
		// A phone that is already registered is refused, and the code button stays clickable so
		// the user can try again.
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertTrue(register.findViewById(R.id.btn_code).isClickable());

		askCode(register, PHONE);
		// The empty-code refusal is asserted without waiting, so it must be shown at once on the
		// click.
		submit(register, "");
		assertEquals("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801", ShadowToast.getTextOfLatestToast());
		// The wrong code is the issued code plus one, kept to six digits: "999999" becomes 1000000
		// % 1000000 = 0, giving "000000". Sent before agreeing, it is refused for the missing
		// agreement, so the code is not yet checked.
		String wrong = String.format("%06d", (Integer.parseInt(server.verifyCode(PHONE)) + 1) % 1000000);
		submit(register, wrong);
		assertEquals("\u6ce8\u518c\u9700\u540c\u610f\u6ce8\u518c\u534f\u8bae", ShadowToast.getTextOfLatestToast());

		((CheckBox) register.findViewById(R.id.check_agree)).setChecked(true);
		int toasts = ShadowToast.shownToastCount();
		submit(register, wrong);
		// Once the box is agreed, the wrong code goes to the server and its refusal arrives later;
		// no user or signed-in bean may appear.
		MainLooper.runUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(BasisApp.mLoginBean);
		assertNull(Steps.user(PHONE));

		// leaving the screen stops the code button's countdown
		Button code = (Button) register.findViewById(R.id.btn_code);
		// Destroying the screen must stop the countdown started by the second askCode.
		screen.pause().stop().destroy();
		String left = code.getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(left, code.getText().toString());
	}

	@Test
	public void theIdCardNeedsAValidNumberAndAPhotoThatOutlivesTurningTheScreen() throws Exception {
		server.addUser(PHONE, MD5.encode("secret1"));
		// Signs in the existing user; that bean goes to the card screen as the "loginBean" extra.
		Steps.signIn(PHONE, "secret1");
		ActivityController<IdCardActivity> screen = Robolectric.buildActivity(IdCardActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), IdCardActivity.class).putExtra("loginBean", BasisApp.mLoginBean));
		IdCardActivity card = screen.setup().get();
		assertEquals("\u4e0a\u4f20", ((Button) card.findViewById(R.id.btn_refresh)).getText().toString());
		// A ten-digit number is refused, then a valid number without a photo is refused; both
		// checks answer at once and keep the screen open.
		type(card, R.id.edit_card, "1101011990");
		card.findViewById(R.id.btn_define).performClick();
		assertEquals("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8eab\u4efd\u8bc1\u53f7", ShadowToast.getTextOfLatestToast());
		type(card, R.id.edit_card, ID_NUMBER);
		card.findViewById(R.id.btn_define).performClick();
		assertEquals("\u8bf7\u9009\u62e9\u4e0a\u4f20\u56fe\u7247", ShadowToast.getTextOfLatestToast());
		assertFalse(card.isFinishing());

		card.findViewById(R.id.btn_refresh).performClick();
		byte[] photo = "id card photo".getBytes();
		Steps.pickFromAlbum(card, photo);
		// Recreating after the pick must keep the photo, so pressing define on the new instance
		// alone uploads it.
		card = screen.recreate().get();
		card.findViewById(R.id.btn_define).performClick();
		MainLooper.runUntil(card::isFinishing);
		assertArrayEquals(photo, Steps.served(Steps.user(PHONE).get("cert_image")));
	}
}

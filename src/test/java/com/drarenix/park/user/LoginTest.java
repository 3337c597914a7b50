/*
 * Robolectric tests of signing in against the fake backend, with one user whose stored password is
 * the MD5 hash of a known password. They check that a successful sign-in is kept and restored when
 * the app object is created again, and that a wrong password only shows a toast. They also walk
 * the forgotten-password flow. The reset screen starts for a result from the login screen,
 * requests a code from the server and stores a new hash. It stops counting down once destroyed,
 * and its result lets the new password sign in.
 */
package com.drarenix.park.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.belvebex.library.basis.gadget.MD5;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Server;
import support.Backend;
import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static final String PHONE = "13800000001";
	private Server server;
	private String id;

	@Before
	public void setUp() {
		server = Backend.reset();
		// The backend stores MD5 hashes, so the checks below compare against MD5.encode of the
		// plain text.
		id = server.addUser(PHONE, MD5.encode("secret1"));
	}

	@Test
	public void signInIsKeptAndRestoredOnTheNextStart() {
		LoginActivity login = Steps.signIn(PHONE, "secret1");
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(id, BasisApp.mLoginBean.getId());

		// Clearing the bean and running onCreate again acts like a fresh start, so the login must
		// come back from storage.
		BasisApp.mLoginBean = null;
		BasisApp.getInstance().onCreate();
		assertEquals(id, BasisApp.mLoginBean.getId());
		assertEquals(PHONE, BasisApp.mLoginBean.getMobile());
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A new login screen is prefilled with the last signed-in phone.
		assertEquals(PHONE, ((EditText) again.findViewById(R.id.edit_mobile)).getText().toString());
	}

	@Test
	public void aWrongPasswordIsRefused() {
		// signIn also returns when a toast appears, so on refusal the screen is still open.
		LoginActivity login = Steps.signIn(PHONE, "secret2");
		assertFalse(login.isFinishing());
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(BasisApp.mLoginBean);
	}

	@Test
	public void aForgottenPasswordIsResetWithACodeThenSignsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
		((EditText) login.findViewById(R.id.edit_mobile)).setText(PHONE);
		login.findViewById(R.id.btn_forget).performClick();
		Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
		ActivityController<ForgetActivity> screen = Robolectric.buildActivity(ForgetActivity.class, request).setup();
		ForgetActivity forget = screen.get();
		assertEquals(PHONE, ((EditText) forget.findViewById(R.id.edit_mobile)).getText().toString());

		Button code = (Button) forget.findViewById(R.id.btn_code);
		code.performClick();
		// The code button becomes unclickable once a code has been requested and the countdown
		// runs.
		MainLooper.runUntil(() -> !code.isClickable());
		((EditText) forget.findViewById(R.id.edit_code)).setText(server.verifyCode(PHONE));
		((EditText) forget.findViewById(R.id.edit_pwd)).setText("secret9");
		((EditText) forget.findViewById(R.id.edit_ver_pwd)).setText("secret9");
		forget.findViewById(R.id.btn_define).performClick();
		MainLooper.runUntil(forget::isFinishing);
		assertEquals(MD5.encode("secret9"), Steps.user(PHONE).get("password"));
		// After the reset screen is destroyed, its code button's text is read and compared with
		// the text three simulated seconds later.
		screen.pause().stop().destroy();
		String left = code.getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("the closed screen counts down no more", left, code.getText().toString());

		// The reset screen's own result intent is handed back to the login screen, as the system
		// would deliver it.
		shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(forget).getResultIntent());
		((EditText) login.findViewById(R.id.edit_pwd)).setText("secret9");
		// Signing in with the new password finishes the login screen, and it logs in as the same
		// user id.
		login.findViewById(R.id.btn_login).performClick();
		MainLooper.runUntil(login::isFinishing);
		assertEquals(id, BasisApp.mLoginBean.getId());
	}
}

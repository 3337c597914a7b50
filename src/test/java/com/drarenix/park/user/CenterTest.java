/*
 * Robolectric tests of the user centre screen. Setup resets the backend and adds a user with a
 * hashed password and a plate. It writes a nickname and bank card straight into the user's row,
 * signs in through Steps.signIn, and opens the centre, waiting until it shows the phone. The tests
 * check the fields shown, carry a nickname change on the profile screen back through the activity
 * result, and check that both logout and close in the top-right menu clear the login.
 */
package com.drarenix.park.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belvebex.library.basis.gadget.MD5;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.LoginBean;
import com.drarenix.park.user.info.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Server;
import support.Backend;
import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class CenterTest {

	private static final String PHONE = "13500000006";
	private CenterActivity centre;

	@Before
	public void setUp() {
		Server server = Backend.reset();
		String id = server.addUser(PHONE, MD5.encode("secret1"));
		server.addPlate(id, "京A12345", 0);
		// The user row is changed under the state's lock before signing in, so the login and the
		// centre load the nickname and card.
		synchronized (server.state()) {
			Map<String, Object> user = server.state().find("users", "id", id);
			user.put("nickname", "Driver");
			user.put("bank_card", "6222020200112233445");
		}
		Steps.signIn(PHONE, "secret1");
		centre = Robolectric.buildActivity(CenterActivity.class).setup().get();
		// The centre fills its fields from the backend asynchronously. Seeing the phone shows the
		// user's data has arrived.
		MainLooper.runUntil(() -> text(R.id.tv_mobile).equals(PHONE));
	}

	private String text(int id) {
		return ((TextView) centre.findViewById(id)).getText().toString();
	}

	@Test
	public void theCentreShowsTheUserAndTheNicknameChangedInTheProfile() {
		assertEquals("Driver", text(R.id.tv_nickname));
		// These expected labels pin down what each view shows for a user with one plate and a
		// stored bank card.
		assertEquals("未绑定", text(R.id.tv_card));
		assertEquals("京A12345", text(R.id.tv_plate));
		assertEquals("已添加", text(R.id.tv_bank));

		centre.findViewById(R.id.ll_user_info).performClick();
		// The profile is started for a result. The centre shows the new nickname only after that
		// result is handed back to it.
		Intent request = shadowOf(centre).getNextStartedActivityForResult().intent;
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, request).setup().get();
		EditText nickname = (EditText) info.findViewById(R.id.edit_nickname);
		nickname.setText("Parker");
		// Pressing Done on the keyboard submits the nickname. The profile's RESULT_OK shows the
		// backend has accepted it.
		nickname.onEditorAction(EditorInfo.IME_ACTION_DONE);
		MainLooper.runUntil(() -> shadowOf(info).getResultCode() == Activity.RESULT_OK);
		// Delivering RESULT_OK to the centre makes it load the user again, which brings in
		// "Parker".
		shadowOf(centre).receiveResult(request, Activity.RESULT_OK, null);
		MainLooper.runUntil(() -> text(R.id.tv_nickname).equals("Parker"));
	}

	@Test
	public void signingOutClearsTheLoginAndAsksForOneAgain() {
		centre.findViewById(R.id.iv_topbar_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_logout).performClick();
		assertNull(BasisApp.mLoginBean);
		// Logout also clears the stored login, so a later start cannot restore it. It then asks
		// for a new login, started for a result.
		assertNull(LoginBean.read(RuntimeEnvironment.getApplication()));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(centre).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void closingTheAppClearsTheLoginAndLeaves() {
		centre.findViewById(R.id.iv_topbar_right).performClick();
		View close = ShadowDialog.getLatestDialog().findViewById(R.id.ll_close);
		close.performClick();
		assertNull(BasisApp.mLoginBean);
		assertTrue(centre.isFinishing());
		// Close clears the login as well, and finishes the centre with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(centre).getResultCode());
	}
}

/*
 * Robolectric tests of the profile screen for a signed-in user on a fresh backend. They check that
 * a blank nickname is refused and the stored one stays empty. They check that a picture from the
 * album becomes the avatar, which the server serves back byte for byte. They also check that the
 * password screen rejects a wrong old password, then stores the new hash so the new password signs
 * in.
 */
package com.drarenix.park.user.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belvebex.library.basis.gadget.MD5;
import com.drarenix.park.R;
import com.drarenix.park.user.Steps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.Backend;
import support.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

	private static final String PHONE = "13700000004";
	private UserInfoActivity info;

	@Before
	public void setUp() {
		Backend.reset().addUser(PHONE, MD5.encode("secret1"));
		Steps.signIn(PHONE, "secret1");
		info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
	}

	@Test
	public void anEmptyNicknameIsRefused() {
		EditText nickname = (EditText) info.findViewById(R.id.edit_nickname);
		// A nickname of spaces alone counts as none.
		nickname.setText("  ");
		nickname.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		// The wait gives any request time to land. The new user's nickname is still the empty
		// string afterwards.
		MainLooper.runFor(300);
		assertEquals("", Steps.user(PHONE).get("nickname"));
	}

	@Test
	public void anAvatarFromTheAlbumIsUploaded() throws Exception {
		info.findViewById(R.id.ll_avatar).performClick();
		// The bytes need not form an image, since the test only checks they come back unchanged.
		byte[] photo = "avatar photo".getBytes();
		Steps.pickFromAlbum(info, photo);
		// The profile sets RESULT_OK once the upload has been answered.
		MainLooper.runUntil(() -> shadowOf(info).getResultCode() == Activity.RESULT_OK);
		// head_image holds a server path, and fetching that path must return the same bytes.
		assertArrayEquals(photo, Steps.served(Steps.user(PHONE).get("head_image")));
	}

	@Test
	public void thePasswordChangeChecksTheOldOne() {
		info.findViewById(R.id.ll_change_pwd).performClick();
		Intent intent = shadowOf(info).getNextStartedActivity();
		ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, intent).setup().get();
		((EditText) change.findViewById(R.id.edit_old_pwd)).setText("secret2");
		((EditText) change.findViewById(R.id.edit_pwd)).setText("secret3");
		((EditText) change.findViewById(R.id.edit_ver_pwd)).setText("secret3");
		// Counting toasts first lets the wait catch the refusal, which comes after the backend
		// answers.
		int toasts = ShadowToast.shownToastCount();
		change.findViewById(R.id.btn_change).performClick();
		MainLooper.runUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
		// The refused change leaves the stored hash at the old password's.
		assertEquals(MD5.encode("secret1"), Steps.user(PHONE).get("password"));

		((EditText) change.findViewById(R.id.edit_old_pwd)).setText("secret1");
		change.findViewById(R.id.btn_change).performClick();
		MainLooper.runUntil(change::isFinishing);
		assertEquals(MD5.encode("secret3"), Steps.user(PHONE).get("password"));
		// signIn returns a finished screen only if the new password is accepted.
		assertTrue(Steps.signIn(PHONE, "secret3").isFinishing());
	}
}

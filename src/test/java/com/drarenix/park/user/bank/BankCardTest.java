/*
 * Robolectric test of the bank card screen for a signed-in user with no card. The screen offers to
 * add a card and refuses a short number. It stores a full number in the user's row. After a new
 * sign-in it shows the stored card, and deleting it leaves an empty string in that row.
 */
package com.drarenix.park.user.bank;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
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
public class BankCardTest {

	private static final String PHONE = "13600000005";
	private static final String CARD = "6222020200112233445";

	@Before
	public void setUp() {
		// reset returns the server, so the user is added in the same chain.
		Backend.reset().addUser(PHONE, MD5.encode("secret1"));
		Steps.signIn(PHONE, "secret1");
	}

	@Test
	public void aBankCardIsAddedThenShownAndDeleted() {
		BankCardActivity bank = Robolectric.buildActivity(BankCardActivity.class).setup().get();
		assertEquals("添加银行卡", ((Button) bank.findViewById(R.id.btn_save)).getText().toString());
		assertEquals(View.GONE, bank.findViewById(R.id.btn_delete).getVisibility());
		((EditText) bank.findViewById(R.id.edit_card)).setText("62220202");
		((EditText) bank.findViewById(R.id.edit_account)).setText("Zhang San");
		((EditText) bank.findViewById(R.id.edit_bank)).setText("ICBC");
		bank.findViewById(R.id.btn_save).performClick();
		// An eight-digit number is refused by a toast.
		assertEquals("请填写正确的退款银行卡号", ShadowToast.getTextOfLatestToast());
		((EditText) bank.findViewById(R.id.edit_card)).setText(CARD);
		bank.findViewById(R.id.btn_save).performClick();
		MainLooper.runUntil(bank::isFinishing);
		assertEquals(CARD, Steps.user(PHONE).get("bank_card"));

		// Signing in again before the second screen opens lets that screen start from the card
		// stored above, showing it with the delete button.
		Steps.signIn(PHONE, "secret1");
		BankCardActivity again = Robolectric.buildActivity(BankCardActivity.class).setup().get();
		assertEquals(CARD, ((EditText) again.findViewById(R.id.edit_card)).getText().toString());
		again.findViewById(R.id.btn_delete).performClick();
		MainLooper.runUntil(again::isFinishing);
		// Deleting stores an empty string rather than removing the field.
		assertEquals("", Steps.user(PHONE).get("bank_card"));
	}
}

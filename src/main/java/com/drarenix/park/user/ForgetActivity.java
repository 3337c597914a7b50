/*
 * Resets a password through an SMS code. getCode checks the mobile number and requests a code; the
 * response is kept in mCodeBean and starts a 120-second lock on the code button. resetPwd then
 * validates the form and refuses to run before a code response exists. It posts the MD5 of the new
 * password together with the code and the session id from that response. On success the mobile
 * number goes back to the caller with RESULT_OK.
 */
package com.drarenix.park.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belvebex.library.basis.gadget.CheckHandler;
import com.belvebex.library.basis.gadget.MD5;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.bean.CodeBean;

public class ForgetActivity extends BasisActivity implements View.OnClickListener{

	private static final int HTTP_GET_CODE = 1;
	private static final int HTTP_RESET_PWD = 2;
	
	private EditText mEditMobile;
	private EditText mEditCode;
	private Button mBtnCode;
	private EditText mEditPwd;
	private EditText mEditVerPwd;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_forget);
		setTitle(R.string.reset_password);
		showLeftBack();

		mEditMobile = (EditText) findViewById(R.id.edit_mobile);
		mEditCode = (EditText) findViewById(R.id.edit_code);
		mBtnCode = (Button) findViewById(R.id.btn_code);
		mBtnCode.setOnClickListener(this);
		mEditPwd = (EditText) findViewById(R.id.edit_pwd);
		mEditVerPwd = (EditText) findViewById(R.id.edit_ver_pwd);
		findViewById(R.id.btn_define).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// A caller may pass "mobile" to prefill the number.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String mobile = bundle.getString("mobile");
			mEditMobile.setText(mobile);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_define:
			resetPwd();
			break;
		case R.id.btn_code:
			getCode();
			break;
		}
	}
	
	private void getCode() {
		String mobile = mEditMobile.getText().toString();
		// Only two things are checked: a length of 11 and a leading '1'.
		if (mobile.length() != 11 || mobile.charAt(0) != '1') {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		
		HttpParams httpParams = new HttpParams();
		httpParams.put("phone", mobile);
		httpParams.put("from", "forget");
		
		String url = "http://www.parking-host.example:80/api.php/member/send_phone_verify";
		httpPost(url, httpParams, CodeBean.class, HTTP_GET_CODE);
	}
	
	private void resetPwd() {
		String mobile = mEditMobile.getText().toString();
		String phoneCode = mEditCode.getText().toString();
		String password = mEditPwd.getText().toString();
		String verPassword = mEditVerPwd.getText().toString();
		
		// The checks run in this order and stop at the first failure, each with its own toast.
		if (mobile.length() != 11 || mobile.charAt(0) != '1') {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			return;
		} else if (CheckHandler.isStrEmpty(phoneCode)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		} else if (mCodeBean == null) {
			Toast.makeText(this, "请先获取手机验证码", Toast.LENGTH_SHORT).show();
			return;
		} else if (! CheckHandler.checkPassword(password)) {
			Toast.makeText(this, "请输入6位以上的密码", Toast.LENGTH_SHORT).show();
			return;
		} else if (! password.equals(verPassword)) {
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		
		HttpParams httpParams = new HttpParams();
		httpParams.put("phone", mobile);
		httpParams.put("password", MD5.encode(password));
		httpParams.put("phone_verify", phoneCode);
		// The session id taken from the code response goes back as PHPSESSID. That is why a code
		// response must exist before this request can be built.
		httpParams.put("PHPSESSID", mCodeBean.getSessionId());

		String url = "http://www.parking-host.example:80/api.php/member/forget_reset_password";
		httpPost(url, httpParams, HTTP_RESET_PWD);
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		switch (what) {
		case HTTP_GET_CODE:
			getCodeResult((CodeBean) obj);
			break;
		case HTTP_RESET_PWD:
			resetPwdResult((BasisBean) obj);
			break;
		}
	}
	
	private CodeBean mCodeBean;
	private void getCodeResult(CodeBean bean) {
		mCodeBean = bean;
		Toast.makeText(this, mCodeBean.getStatusInfo(), Toast.LENGTH_SHORT).show();
		// Greys out and disables the button, then starts the countdown at once on the button's
		// queue.
		mBtnCode.setTextColor(0xff999999);
		mBtnCode.setClickable(false);
		mBtnCode.post(mTimeRunnable);
	}
	
	private void resetPwdResult(BasisBean bean) {
		Toast.makeText(this, bean.getStatusInfo(), Toast.LENGTH_SHORT).show();
		
		Intent data = new Intent();
		data.putExtra("mobile", mEditMobile.getText().toString());
		setResult(RESULT_OK, data);
		finish();
	}
	
	/**
	 * Countdown state shared by runs of mTimeRunnable. It is reset to 120 when the countdown
	 * finishes, so a later code request starts over.
	 */
	private int retryTime = 120;
	private Runnable mTimeRunnable = new Runnable() {
		@Override
		public void run() {
			// Each run shows retryTime, decrements it and reschedules itself a second later, so
			// 120, 119 … 0 are shown. The run after "0秒" finds -1 and restores the button, about
			// 121 seconds after the code arrived.
			if (retryTime == -1) {
				mBtnCode.setText(R.string.get_verification_code);
				mBtnCode.setClickable(true);
				mBtnCode.setTextColor(0xFF555555);
				retryTime = 120;
			} else {
				mBtnCode.setText(retryTime + "秒");
				mBtnCode.postDelayed(mTimeRunnable, 1000);
				retryTime--;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending countdown tick so it does not run against this finished screen.
		mBtnCode.removeCallbacks(mTimeRunnable);
	}

}

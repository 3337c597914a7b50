/*
 * Handles phone-and-password sign-in. login() checks the input and posts the phone with the MD5 of
 * the password. httpSuccess() then places the returned LoginBean in the shared static
 * BasisApp.mLoginBean, saves it, remembers the phone number under "data", sets the push alias and
 * returns RESULT_OK. A registration that comes back through onActivityResult() goes through the
 * same closing steps. initViews() must run before initData(), because initData() writes into the
 * phone field that initViews() looks up.
 */
package com.drarenix.park.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.belvebex.library.basis.gadget.CheckHandler;
import com.belvebex.library.basis.gadget.MD5;
import com.belvebex.library.basis.gadget.SharedHandler;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.LoginBean;
import com.drarenix.park.user.register.RegisterActivity;

/**
 * 登录
 */
public class LoginActivity extends BasisActivity implements View.OnClickListener {

	private EditText mEditMobile, mEditPwd;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_login);
		setTitle(R.string.login);
		showLeftBack();
		mEditMobile = (EditText) findViewById(R.id.edit_mobile);
		mEditPwd = (EditText) findViewById(R.id.edit_pwd);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_forget).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The phone number shown here is the one httpSuccess() or onActivityResult() stored under
		// "data" after the last successful sign-in or registration.
		SharedHandler shared = new SharedHandler(this, "data");
		String mobile = shared.getString("mobile");
		mEditMobile.setText(mobile);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:// 登录
			login();
			break;
		case R.id.btn_forget:// 忘记密码
			Intent intent = new Intent(this, ForgetActivity.class);
			intent.putExtra("mobile", mEditMobile.getText().toString());
			// Request code 2 is picked up in onActivityResult(), which then only moves focus to
			// the password field.
			startActivityForResult(intent, 2);
			break;
		case R.id.btn_register:// 注册
			intent = new Intent(this, RegisterActivity.class);
			// Request code 1 finishes this screen only if the registration screen returns
			// RESULT_OK and BasisApp.mLoginBean is already set by then.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		String mobile = mEditMobile.getText().toString();
		String pwd = mEditPwd.getText().toString();
		// Only the length and the first character are checked: "13800000000" passes, while
		// "23800000000" and the ten-character "1380000000" are rejected.
		if (mobile.length() != 11 || mobile.charAt(0) != '1') {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else if (!CheckHandler.checkPassword(pwd)) {
			Toast.makeText(this, "请输入6位以上的密码", Toast.LENGTH_SHORT).show();
		} else {// 可以登录
			HttpParams httpParams = new HttpParams();
			httpParams.put("phone", mobile);
			// The password is sent as its MD5 digest, not as typed.
			httpParams.put("password", MD5.encode(pwd));
			httpPost("http://www.parking.example:80/api.php/member/login", httpParams,
					LoginBean.class);
		}
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		// Only one request is ever posted here, so the what code is not checked before the cast.
		BasisApp.mLoginBean = (LoginBean) obj;
		// 持久化
		BasisApp.mLoginBean.save(this);
		// 存储手机号码
		SharedHandler shared = new SharedHandler(this, "data");
		shared.put("mobile", BasisApp.mLoginBean.getMobile());
		// 推送
		JPushInterface.resumePush(this);
		BasisApp.getInstance().setPushAlias(BasisApp.mLoginBean.getRandomString());
		// 返回
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// These are the same closing steps as httpSuccess(), except that
			// JPushInterface.resumePush is not called on this path.
			if (resultCode == RESULT_OK && BasisApp.mLoginBean != null) {
				// 持久化
				BasisApp.mLoginBean.save(this);
				// 存储手机号码
				SharedHandler shared = new SharedHandler(this, "data");
				shared.put("mobile", BasisApp.mLoginBean.getMobile());
				// 推送
				BasisApp.getInstance().setPushAlias(BasisApp.mLoginBean.getRandomString());
				// 返回
				setResult(RESULT_OK);
				finish();
			}
		} else if (requestCode == 2) {// 忘记密码
			mEditPwd.requestFocus();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}

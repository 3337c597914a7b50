/*
 * Registers a user by phone number. A verification code must be requested first, and its response
 * carries a session id that the register request sends back. Both requests go through httpPost
 * with their own what codes, and httpSuccess routes each response. After a code is sent, the code
 * button is disabled and counts down once a second through a posted runnable. A successful
 * registration stores the login globally and opens the success screen, and this screen closes when
 * that one returns.
 */
package com.drarenix.park.user.register;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvebex.library.basis.gadget.CheckHandler;
import com.belvebex.library.basis.gadget.MD5;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.CodeBean;
import com.drarenix.park.bean.LoginBean;
import com.drarenix.park.gadget.LocationUtils;

/** 注册 **/
public class RegisterActivity extends BasisActivity implements View.OnClickListener {

	/**
	 * What codes passed to httpPost so httpSuccess can tell the code response from the register
	 * response.
	 */
	private static final int HTTP_GET_CODE =1;
	private static final int HTTP_REGISTER =2;
	
	/**
	 * Result of the last code request; register refuses until it is set, and its session id links
	 * the register call to that code.
	 */
	private CodeBean mCodeBean;
	
	private EditText mEditMobile;
	private EditText mEditPwd;
	private EditText mEditCode;
	private EditText mEditVerPwd;
	
	private CheckBox mCheckAgree;
	private Button   mBtnCode;
	private TextView mTVProtocol;
	
	/**
	 * Seconds left in the countdown; reset to 120 when the countdown ends.
	 */
	private int retryTime =120;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_register);
		setTitle(R.string.register);
		showLeftBack();

		mEditMobile =(EditText) findViewById(R.id.edit_mobile);
		mEditPwd =(EditText) findViewById(R.id.edit_pwd);
		mEditVerPwd =(EditText) findViewById(R.id.edit_ver_pwd);
		mEditCode =(EditText) findViewById(R.id.edit_code);
		mBtnCode =(Button) findViewById(R.id.btn_code);
		mBtnCode.setOnClickListener(this);
		
		mCheckAgree =(CheckBox) findViewById(R.id.check_agree);
		mTVProtocol =(TextView) findViewById(R.id.tv_protocol);
		mTVProtocol.setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		mTVProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTVProtocol.getPaint().setAntiAlias(true);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_code:
			getCode();
			break;
		case R.id.btn_register:
			register();
			break;
		case R.id.tv_protocol:
			startActivity(new Intent(this, ProtocolActivity.class));
			break;
		}
	}

	/** 获取验证码 **/
	private void getCode(){
		String phone = mEditMobile.getText().toString();
		// Quick check before requesting a code: exactly 11 characters with a leading '1'. Other
		// characters are not checked, so a 10-digit number is rejected but letters after the '1'
		// pass.
		if(phone.length()!=11 || phone.charAt(0)!='1'){
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
			return;
		}
		 
		HttpParams mHttpParams =new HttpParams();
		mHttpParams.put("phone", phone);
		
		httpPost("http://www.carpark.example:80/api.php/member/send_phone_verify", mHttpParams, CodeBean.class,HTTP_GET_CODE);
	}

	/** 注册 **/
	private void register(){
		String mobile = mEditMobile.getText().toString();
		String code = mEditCode.getText().toString();
		String pwd = mEditPwd.getText().toString();
		String verPwd = mEditVerPwd.getText().toString();
		 
		// Checks run in order and stop at the first failure, each with its own toast; a code must
		// have been requested successfully before registering.
		if (!CheckHandler.checkMobile(mobile)) {
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
			return;
			
		} else if (!CheckHandler.checkPassword(pwd)) {
			Toast.makeText(this, "\u8bf7\u8f93\u51656\u4f4d\u4ee5\u4e0a\u7684\u5bc6\u7801", Toast.LENGTH_SHORT).show();
			return;
			
		} else if (!pwd.equals(verPwd)) {
			Toast.makeText(this, "\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4", Toast.LENGTH_SHORT).show();
			return;

		} else if (CheckHandler.isStrEmpty(code)) {
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801", Toast.LENGTH_SHORT).show();
			return;
			 
		} else if (mCodeBean == null) {
			Toast.makeText(this, "\u8bf7\u5148\u83b7\u53d6\u624b\u673a\u9a8c\u8bc1\u7801", Toast.LENGTH_SHORT).show();
			return;
			 
		} else if (!mCheckAgree.isChecked()) {
			Toast.makeText(this, "\u6ce8\u518c\u9700\u540c\u610f\u6ce8\u518c\u534f\u8bae", Toast.LENGTH_SHORT).show();
			return;
		}
		
		HttpParams mHttpParams =new HttpParams();
		mHttpParams.put("phone", mobile);
		// The password is sent as its MD5 encoding rather than as typed.
		mHttpParams.put("password", MD5.encode(pwd));
		mHttpParams.put("phone_verify", code);
		// Session id from the code response, passed back so the server can match this request to
		// the code it sent.
		mHttpParams.put("PHPSESSID", mCodeBean.getSessionId());
		
		LocationUtils mLocationUtils =LocationUtils.getInstance(this);
		// Longitude goes in local_x and latitude in local_y.
		mHttpParams.put("local_x", mLocationUtils.getLongitude());
		mHttpParams.put("local_y", mLocationUtils.getLatitude());
		
		httpPost("http://www.carpark.example:80/api.php/member/register", mHttpParams, LoginBean.class,HTTP_REGISTER);
	}

	
	@Override
	public void httpSuccess(int what, Object result) {
		switch (what) {
		case HTTP_GET_CODE:
			getCodeResult((CodeBean) result);
			break;
			
		case HTTP_REGISTER:
			registerResult((LoginBean) result);
			break;
		}
	}
	
	/** 获取验证码结果 **/
	private void getCodeResult(CodeBean mCodeBean){
		this.mCodeBean =mCodeBean;
		 
		Toast.makeText(this, mCodeBean.getStatusInfo(), Toast.LENGTH_SHORT).show();
		 
		mBtnCode.setTextColor(0xFF999999);
		// The button is disabled while the countdown runs, so no second code request can start.
		mBtnCode.setClickable(false);
		mBtnCode.post(mTimeRunnable);
	}
	
	private Runnable mTimeRunnable =new Runnable() {
		@Override
		public void run() {
			// Trace: the countdown shows 120, then 119, down to 0, one step per second. After 0 it
			// drops to -1, and the next tick restores the button about 121 seconds after the
			// start.
			if(retryTime==-1){
				mBtnCode.setText(R.string.get_verification_code);
				mBtnCode.setClickable(true);
				mBtnCode.setTextColor(0xFF555555);
				
				retryTime =120;
			}else{
				mBtnCode.setText(retryTime+"\u79d2");
				mBtnCode.postDelayed(mTimeRunnable, 1000);
				
				retryTime--;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending ticks are removed so the runnable doesn't keep posting after the screen is gone.
		mBtnCode.removeCallbacks(mTimeRunnable);
	}
	
	/** 注册结果 **/
	private void registerResult(LoginBean result){
		// The login is stored globally before the success screen opens, so that screen and later
		// screens see the new user.
		BasisApp.mLoginBean =result;
		 
		Intent intent =new Intent(this, SuccessActivity.class);
		intent.putExtra("loginBean", result);
		startActivityForResult(intent,1);
		
		// The result is set now so that when this screen finishes after the success screen
		// returns, the caller receives OK.
		setResult(RESULT_OK);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Any return from the success screen closes registration.
		case 1:
			finish();
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
}

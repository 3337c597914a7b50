/*
 * Requests a refund of one plate's balance to a bank card. Entry needs an identity card image on
 * the logged-in account; otherwise a dialog offers to bind one, and cancelling it closes the
 * screen. A refund also needs an SMS code: getCode fetches a CodeBean, whose session id is later
 * sent with the code, and starts a 30-second countdown on the code button. refund validates every
 * field in a fixed order and checks the amount against the shown balance before posting. Every
 * response toasts its status info, and any response other than the code request ends the screen
 * with RESULT_OK.
 */
package com.drarenix.park.user.plate.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvebex.library.basis.gadget.MD5;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.bean.CodeBean;
import com.drarenix.park.bean.PlateItemBean;
import com.drarenix.park.user.register.IdCardActivity;
import com.drarenix.park.widget.AlertSelectDialog;

/** 车牌余额退款 */
public class PlateRefundActivity extends BasisActivity implements View.OnClickListener {
	private static final int HTTP_GET_CODE = 1;
	private static final int HTTP_REFUND = 2;
	
	private TextView mTVPlate;
	private TextView mTVBalance;
	private EditText mEditMoney;
	private EditText mEditReason;
	private EditText mEditCard;
	private EditText mEditAccount;
	private EditText mEditCode;
	private Button mBtnCode;
	private EditText mEditPwd;
	
	private PlateItemBean mPlateItemBean;

	/**
	 * Stays null until a code request succeeds; refund refuses to post without it because its
	 * session id goes along with the verification code.
	 */
	private CodeBean mCodeBean;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_plate_refund);

		setTitle(R.string.refund);

		showLeftBack();

		mTVPlate = (TextView) findViewById(R.id.tv_plate);
		mTVBalance = (TextView) findViewById(R.id.tv_balance);
		mEditMoney = (EditText) findViewById(R.id.edit_money);
		mEditReason = (EditText) findViewById(R.id.edit_reason);
		mEditCard = (EditText) findViewById(R.id.edit_card);
		mEditAccount = (EditText) findViewById(R.id.edit_account);
		mEditCode = (EditText) findViewById(R.id.edit_code);
		mBtnCode = (Button) findViewById(R.id.btn_code);
		mBtnCode.setOnClickListener(this);
		mEditPwd = (EditText) findViewById(R.id.edit_pwd);

		findViewById(R.id.btn_define).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
		} else {
			mPlateItemBean = (PlateItemBean) bundle.get("plateItemBean");
			if (mPlateItemBean == null) {
				finish();
			} else {
				mTVPlate.setText(mPlateItemBean.getPlate());
				mTVBalance.setText("￥"+mPlateItemBean.getSurplusMoney());
				
				// Pre-fills the card number and the account name only when the login record has a
				// saved card, leaving both fields editable.
				if (!TextUtils.isEmpty(BasisApp.mLoginBean.getBankCard())) {
					mEditCard.setText(BasisApp.mLoginBean.getBankCard());
					mEditAccount.setText(BasisApp.mLoginBean.getRealName());
				}
				
				checkIdCard();
			}
		}
	}

	/** 未绑定身份证时提示先绑定，取消则关闭页面 */
	private void checkIdCard() {
		// Only checks for an image on the cached login bean; after binding in IdCardActivity this
		// screen does not check again.
		if (TextUtils.isEmpty(BasisApp.mLoginBean.getIdCardImage())) {
			AlertSelectDialog dialog = new AlertSelectDialog(this, "退款需要身份认定，请先绑定身份证信息，谢谢您的理解和配合。", "立即绑定", 
					new AlertSelectDialog.OnSelectedListener() {
						@Override
						public void onDefine() {
							Intent intent = new Intent(PlateRefundActivity.this, IdCardActivity.class);
							intent.putExtra("loginBean", BasisApp.mLoginBean);
							startActivity(intent);
						}
						@Override
						public void onCancel() {
							finish();
						}
					});
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_define:
			refund();
			break;
		case R.id.btn_code:
			getCode();
			break;
		}
	}

	/** 获取验证码*/
	private void getCode() {
		HttpParams httpParams = new HttpParams();
		httpParams.put("phone", BasisApp.mLoginBean.getMobile());
		httpParams.put("from", "forget");
		httpPost("http://www.park-api.example:80/api.php/member/send_phone_verify", httpParams, CodeBean.class, HTTP_GET_CODE);
	}

	/** 退款 */
	private void refund() {
		String money = mEditMoney.getText().toString();
		String reason = mEditReason.getText().toString();
		String card = mEditCard.getText().toString();
		String account = mEditAccount.getText().toString();
		String code = mEditCode.getText().toString();
		String pwd = mEditPwd.getText().toString();
		
		double amount = 0;
		try {
			amount = Double.parseDouble(money);
		} catch (NumberFormatException e) {}
		
		// Checks stop at the first failure, so only one message shows at a time; unparsable money
		// leaves amount 0 and fails the first check.
		if (amount == 0) {
			Toast.makeText(this, "请输入正确的退款金额", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(reason)) {
			Toast.makeText(this, "请输入退款理由", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(card) || card.length() < 16 || card.length() > 19) {
			Toast.makeText(this, "请填写正确的退款银行卡号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(account)) {
			Toast.makeText(this, "请填写退款银行卡账户名", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "请填写手机验证码", Toast.LENGTH_SHORT).show();
		} else if (mCodeBean == null) {
			Toast.makeText(this, "请先获取手机验证码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, "请填写登录密码", Toast.LENGTH_SHORT).show();
		} else {
			// If the stored balance is not a number, this check is skipped and the request is
			// still sent; an entry of 120 against a balance of "100" stops here.
			try {
				double refundMoney = Double.parseDouble(money);
				double balanceMoney = Double.parseDouble(mPlateItemBean.getSurplusMoney());
				if (refundMoney > balanceMoney) {
					Toast.makeText(this, "退款金额大于账户余额", Toast.LENGTH_SHORT).show();
					return ;
				}
			} catch (NumberFormatException e) {
			}
			HttpParams httpParams = new HttpParams();
			httpParams.put("user_id", BasisApp.mLoginBean.getId());
			httpParams.put("plate_id", mPlateItemBean.getId());
			httpParams.put("total", money);
			httpParams.put("content", reason);
			httpParams.put("bank_card", card);
			httpParams.put("card_name", account);
			// The session id from the code request ties this verification code to the server
			// session that issued it.
			httpParams.put("PHPSESSID", mCodeBean.getSessionId());
			httpParams.put("verify_code", code);
			// The password goes through MD5.encode before sending.
			httpParams.put("login_pwd",  MD5.encode(pwd));
			httpParams.put("mobile", BasisApp.mLoginBean.getMobile());
			httpPost("http://www.park-api.example:80/api.php/money/back_money", httpParams, HTTP_REFUND);
		}
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		// Both responses are cast to BasisBean first, so the code response must be a CodeBean that
		// is also a BasisBean.
		BasisBean basis = (BasisBean) obj;
		Toast.makeText(this, basis.getStatusInfo(), Toast.LENGTH_SHORT).show();
		// Any other what value, meaning HTTP_REFUND, is treated as a finished refund.
		if (what == HTTP_GET_CODE) {
			mCodeBean = (CodeBean) obj;
			
			mBtnCode.setTextColor(0xff999999);
			mBtnCode.setClickable(false);
			mBtnCode.post(mTimeRunnable);
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	// 发送或重发验证码操作
	private int retryTime = 30;

	private Runnable mTimeRunnable = new Runnable() {
		public void run() {
			// Ticks once a second from "30秒" down to "0秒", then on the 32nd run, at -1, restores
			// the label, colour and clickability.
			if (retryTime == -1) {
				mBtnCode.setText(R.string.get_verification_code);
				mBtnCode.setClickable(true);
				mBtnCode.setTextColor(0xff555555);

				retryTime = 30;
			} else {
				mBtnCode.setText(retryTime+"秒");
				mBtnCode.postDelayed(this, 1000);
				retryTime--;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a countdown that is still pending so it does not keep posting to the button after
		// the activity is gone.
		mBtnCode.removeCallbacks(mTimeRunnable);
	}

}

/*
 * Asks for a verification code in a dialog tied to one of two order screens, and hands the entered
 * code to that screen's driveLogin. Each constructor sets only one of the two activity fields, and
 * onClick checks mActivity first, so a dialog built for the order-list screen always routes to
 * mListActivity. Touching outside does not close it; the OK button closes it only after a
 * non-empty code has been handed over.
 */
package com.drarenix.park.drive;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.drive.order.DriveOrderActivity;
import com.drarenix.park.drive.order.list.OrderListActivity;

public class CodeDialog extends Dialog implements View.OnClickListener {
	private EditText mEditCode;
	private DriveOrderActivity mActivity;
	private OrderListActivity mListActivity;

	public CodeDialog(DriveOrderActivity activity) {
		super(activity, R.style.DialogWhite);
		setCanceledOnTouchOutside(false);
		mActivity = activity;
	}

	public CodeDialog(OrderListActivity activity) {
		super(activity, R.style.DialogWhite);
		setCanceledOnTouchOutside(false);
		mListActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_code);
		TextView tvMobile = (TextView) findViewById(R.id.tv_mobile);
		// Shows the logged-in user's mobile, so BasisApp.mLoginBean has to be set before this
		// dialog is created.
		tvMobile.setText("验证手机号：" + BasisApp.mLoginBean.getMobile());
		mEditCode = (EditText) findViewById(R.id.edit_code);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String code = mEditCode.getText().toString();
		if (TextUtils.isEmpty(code)) {
			if (mActivity != null) {
				Toast.makeText(mActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mListActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
			}
		} else {// 验证
			if (mActivity != null) {
				mActivity.driveLogin(code);
			} else {
				mListActivity.driveLogin(code);
			}
			dismiss();
		}
	}
}

/*
 * Offers two choices that are carried out by CenterActivity: close the app or log out. Either tap
 * first dismisses the dialog and then calls the activity's close or logout.
 */
package com.drarenix.park.user;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.drarenix.park.R;

/**
 * 退出：关闭应用，或注销后重新登录
 */
public class LogoutDialog extends Dialog implements View.OnClickListener {

	private CenterActivity mActivity;

	public LogoutDialog(CenterActivity activity) {
		super(activity, R.style.DialogWhite);
		mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dlg_logout, null);
		// A minimum width far above any screen width makes the content fill all the width the
		// dialog window allows.
		view.setMinimumWidth(10000);
		setContentView(view);
		findViewById(R.id.ll_close).setOnClickListener(this);
		findViewById(R.id.ll_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.ll_close) {// 关闭应用
			mActivity.close();
		} else {// 注销
			mActivity.logout();
		}
	}
}

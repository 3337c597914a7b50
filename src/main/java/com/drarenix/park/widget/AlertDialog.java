/*
 * Shows a content string in dlg_alert and reports the OK tap through
 * AlertSelectDialog.OnSelectedListener, of which only onDefine is used. The text is kept from the
 * constructor and set in onCreate, once the layout exists.
 */
package com.drarenix.park.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarenix.park.R;

/**
 * Message dialog with one OK button, which dismisses it and calls the listener's onDefine.
 */
public class AlertDialog extends Dialog implements View.OnClickListener {

	private String content;
	private AlertSelectDialog.OnSelectedListener mOnSelectedListener;

	public AlertDialog(Context context, String content, AlertSelectDialog.OnSelectedListener listener) {
		super(context, R.style.DialogWhite);
		this.content = content;
		mOnSelectedListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dlg_alert, null);
		// A minimum width larger than any screen makes the view take all the width the window
		// grants.
		view.setMinimumWidth(10000);
		setContentView(view);
		((TextView) findViewById(R.id.tv_content)).setText(content);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// The listener may be null, in which case the dialog only closes.
		if (mOnSelectedListener != null) {
			mOnSelectedListener.onDefine();
		}
	}
}

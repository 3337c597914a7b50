/*
 * Shows a modal confirm dialog with a message, an optional title and two buttons, and tells an
 * OnSelectedListener which button was pressed. The constructors and the two setters only store
 * values. onCreate reads them once to fill the inflated layout, so setTitle and setGravity only
 * take effect if they are called before the dialog is first created. Either button dismisses the
 * dialog before the listener runs.
 */
package com.drarenix.park.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarenix.park.R;

public class AlertSelectDialog extends Dialog implements View.OnClickListener {

	private CharSequence content;
	private String title, define, cancel;
	/**
	 * Applies to the message text only; the default centres it.
	 */
	private int gravity = Gravity.CENTER;
	private OnSelectedListener mOnSelectedListener;

	/**
	 * The shorter constructors leave define and cancel null, so onCreate keeps the layout's own
	 * labels for those buttons.
	 */
	public AlertSelectDialog(Context context, CharSequence content, OnSelectedListener listener) {
		super(context, R.style.DialogWhite);
		setCanceledOnTouchOutside(false);
		this.content = content;
		mOnSelectedListener = listener;
	}

	public AlertSelectDialog(Context context, CharSequence content, String define, OnSelectedListener listener) {
		super(context, R.style.DialogWhite);
		setCanceledOnTouchOutside(false);
		this.content = content;
		this.define = define;
		mOnSelectedListener = listener;
	}

	public AlertSelectDialog(Context context, CharSequence content, String define, String cancel, OnSelectedListener listener) {
		super(context, R.style.DialogWhite);
		setCanceledOnTouchOutside(false);
		this.content = content;
		this.define = define;
		this.cancel = cancel;
		mOnSelectedListener = listener;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dlg_alert_select, null);
		// Asks for a minimum width far above any screen size, so the content stretches as wide as
		// the dialog window allows.
		view.setMinimumWidth(10000);
		setContentView(view);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		if (title != null) {
			tvTitle.setText(title);
		}

		TextView tvContent = (TextView) findViewById(R.id.tv_content);
		tvContent.setText(content);
		tvContent.setGravity(gravity);

		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		if (cancel != null) {
			btnCancel.setText(cancel);
		}
		btnCancel.setOnClickListener(this);

		Button btnOK = (Button) findViewById(R.id.btn_ok);
		if (define != null) {
			btnOK.setText(define);
		}
		btnOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, so the dialog closes on either button even when no listener was given.
		dismiss();
		switch (v.getId()) {
		case R.id.btn_ok:
			if (mOnSelectedListener != null) {
				mOnSelectedListener.onDefine();
			}
			break;
		case R.id.btn_cancel:
			if (mOnSelectedListener != null) {
				mOnSelectedListener.onCancel();
			}
			break;
		}
	}

	public interface OnSelectedListener {

		public void onDefine();

		public void onCancel();
	}
}

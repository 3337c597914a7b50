/*
 * An edit text that moves the cursor to the end of its text whenever it gains focus, while callers
 * can still register their own focus listener.
 */
package com.drarenix.park.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class SectionEditText extends EditText {

	private OnFocusChangeListener mOnFocusChangeListener;

	public SectionEditText(Context context) {
		super(context);
		init();
	}

	public SectionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SectionEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The internal listener is installed once through super. The overridden setter below only
		// stores the caller's listener, which is called first on each change.
		super.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				if (mOnFocusChangeListener != null) {
					mOnFocusChangeListener.onFocusChange(v, hasFocus);
				}
				if (hasFocus) {
					// Posted so the cursor move runs after the current focus handling returns.
					post(new Runnable() {

						@Override
						public void run() {
							setSelection(getText().length());
						}
					});
				}
			}
		});
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		mOnFocusChangeListener = l;
	}
}

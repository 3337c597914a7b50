/*
 * FragmentActivity base that hands its top bar, answer parsing, success routing and failure toast
 * to the static helpers of BasisActivity, so both kinds of activity behave alike.
 */
package com.drarenix.park.basis;

import android.view.View;

import com.belvebex.library.basis.win.HttpFragmentActivity;

/**
 * 应用的 FragmentActivity 基类：顶栏、应答解析与分发
 */
public abstract class BasisFragmentActivity extends HttpFragmentActivity {

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// Mirrors every title change into the top-bar TextView, if the layout has one.
		BasisActivity.showTitle(this, title);
	}

	public void showLeftBack() {
		BasisActivity.showLeftBack(this);
	}

	public void showRight(int resId, View.OnClickListener listener) {
		BasisActivity.showRight(this, resId, listener);
	}

	@Override
	public Object httpHandleResult(String result, Class<?> clazz) {
		return BasisActivity.parse(result, clazz);
	}

	@Override
	public boolean httpResult(int what, Object obj) {
		if (BasisActivity.isSuccess(obj)) {
			httpSuccess(what, obj);
		} else {
			httpFailure(what, obj);
		}
		// Always marks the answer as handled after dispatching it.
		return true;
	}

	@Override
	public void httpFailure(int what, Object obj) {
		BasisActivity.tell(this, obj);
	}
}

/*
 * Fragment base that reuses BasisActivity's parse, success test and failure toast, and replays
 * onActivityCreated as onViewStateRestored for subclasses.
 */
package com.drarenix.park.basis;

import android.os.Bundle;

import com.belvebex.library.basis.win.HttpFragment;

/**
 * 应用的 Fragment 基类：应答解析与分发，同 BasisActivity
 */
public abstract class BasisFragment extends HttpFragment {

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
		return true;
	}

	@Override
	public void httpFailure(int what, Object obj) {
		// Toasts against the host activity returned by getActivity.
		BasisActivity.tell(getActivity(), obj);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the superclass call, so subclasses see the activity fully created; the bundle
		// is null on a first start.
		onViewStateRestored(savedInstanceState);
	}

	/**
	 * 视图状态已恢复，在 onActivityCreated 之后（support-v4 r7 的 Fragment 还没有这个回调）
	 */
	public void onViewStateRestored(Bundle savedInstanceState) {
	}
}

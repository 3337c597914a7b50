package com.drarenix.park.basis;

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
		BasisActivity.tell(getActivity(), obj);
	}
}

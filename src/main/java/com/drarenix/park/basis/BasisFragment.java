package com.drarenix.park.basis;

import android.widget.Toast;

import com.belvebex.library.basis.win.HttpFragment;
import com.belvebex.library.json.JSON;
import com.drarenix.park.bean.BasisBean;

/**
 * 应用的 Fragment 基类：应答解析与分发
 */
public abstract class BasisFragment extends HttpFragment {

	@Override
	public Object httpHandleResult(String result, Class<?> clazz) {
		if (clazz == null) {
			clazz = BasisBean.class;
		}
		try {
			return JSON.parseObject(result, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public boolean httpResult(int what, Object obj) {
		if (obj instanceof BasisBean && ((BasisBean) obj).isSuccess()) {
			httpSuccess(what, obj);
		} else {
			httpFailure(what, obj);
		}
		return true;
	}

	@Override
	public void httpFailure(int what, Object obj) {
		Toast.makeText(getActivity(), obj == null ? "数据解析错误" : ((BasisBean) obj).getStatusInfo(), Toast.LENGTH_SHORT).show();
	}
}

package com.drarenix.park.basis;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvebex.library.basis.win.HttpFragmentActivity;
import com.belvebex.library.json.JSON;
import com.drarenix.park.R;
import com.drarenix.park.bean.BasisBean;

/**
 * 应用的 FragmentActivity 基类：顶栏、应答解析与分发
 */
public abstract class BasisFragmentActivity extends HttpFragmentActivity {

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		TextView tvTitle = (TextView) findViewById(R.id.tv_topbar_title);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	public void showLeftBack() {
		View back = findViewById(R.id.iv_topbar_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void showRight(int resId, View.OnClickListener listener) {
		ImageView right = (ImageView) findViewById(R.id.iv_topbar_right);
		right.setImageResource(resId);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(listener);
	}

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
		Toast.makeText(this, obj == null ? "数据解析错误" : ((BasisBean) obj).getStatusInfo(), Toast.LENGTH_SHORT).show();
	}
}

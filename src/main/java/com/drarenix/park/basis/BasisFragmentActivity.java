package com.drarenix.park.basis;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvebex.library.basis.win.HttpFragmentActivity;
import com.belvebex.library.json.JSON;
import com.drarenix.park.R;
import com.drarenix.park.bean.BasisBean;

/**
 * 应用的 FragmentActivity 基类：顶栏、应答解析与分发、切换 Fragment
 */
public abstract class BasisFragmentActivity extends HttpFragmentActivity {

	protected FragmentManager mFManager;
	private int mFragmentViewId;
	private BasisFragment mCurrentFragment;

	@Override
	public void initConfig(Bundle savedInstanceState) {
		super.initConfig(savedInstanceState);
		mFManager = getSupportFragmentManager();
	}

	/**
	 * changeFragment 所用的容器
	 */
	public void setFragmentViewId(int fragmentViewId) {
		mFragmentViewId = fragmentViewId;
	}

	/**
	 * 显示 fragment，隐藏当前的；每个实例只添加一次，之后只显示或隐藏
	 */
	public void changeFragment(BasisFragment fragment) {
		FragmentTransaction transaction = mFManager.beginTransaction();
		if (mCurrentFragment != null && mCurrentFragment != fragment) {
			transaction.hide(mCurrentFragment);
		}
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(mFragmentViewId, fragment);
		}
		transaction.commit();
		mCurrentFragment = fragment;
	}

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
		try {
			return JSON.parseObject(result, clazz == null ? BasisBean.class : clazz);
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

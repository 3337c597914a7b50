/*
 * Base activity that turns each raw HTTP answer into a bean and routes it to httpSuccess or
 * httpFailure, and that drives the shared top bar. httpHandleResult parses the text with parse.
 * httpResult then uses isSuccess to pick the path, and the default failure path toasts through
 * tell. The static helpers take the host Activity, so BasisFragmentActivity and BasisFragment
 * reuse the same parsing, success test and top-bar code. The window background is restored from
 * the "background" preferences during initConfig.
 */
package com.drarenix.park.basis;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvebex.library.basis.gadget.SharedHandler;
import com.belvebex.library.basis.win.HttpActivity;
import com.belvebex.library.json.JSON;
import com.drarenix.park.R;
import com.drarenix.park.bean.BasisBean;

/**
 * 应用的 Activity 基类：顶栏 (include_top_bar)、应答解析与分发
 */
public abstract class BasisActivity extends HttpActivity {

	/** 背景设置 (ReplaceActivity): "resId" 或图片文件 "url" */
	protected SharedHandler mSharedHandler;

	@Override
	public void initConfig(Bundle savedInstanceState) {
		super.initConfig(savedInstanceState);
		// Must be created before setBackground reads from it on the next line.
		mSharedHandler = new SharedHandler(this, "background");
		setBackground();
	}

	/**
	 * 显示已保存的背景
	 */
	public void setBackground() {
		String url = mSharedHandler.getString("url");
		int resId = mSharedHandler.getInt("resId");
		// A saved file path wins over a resource id; with neither, the window keeps its theme
		// background.
		if (url != null) {
			// Decodes the image file at that path into a drawable.
			getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), url));
		} else if (resId != 0) {
			getWindow().setBackgroundDrawableResource(resId);
		}
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		showTitle(this, title);
	}

	/**
	 * 显示返回键，点击关闭当前页
	 */
	public void showLeftBack() {
		showLeftBack(this);
	}

	/**
	 * 显示右侧按钮
	 */
	public void showRight(int resId, View.OnClickListener listener) {
		showRight(this, resId, listener);
	}

	/**
	 * 解析为 clazz，clazz 为 null 时解析为 BasisBean；解析失败返回 null
	 */
	@Override
	public Object httpHandleResult(String result, Class<?> clazz) {
		return parse(result, clazz);
	}

	/**
	 * 成功的应答交给 httpSuccess，其余 (含服务器拒绝的应答) 交给 httpFailure
	 */
	@Override
	public boolean httpResult(int what, Object obj) {
		// A null from a failed parse and a status other than 200 both go to httpFailure.
		if (isSuccess(obj)) {
			httpSuccess(what, obj);
		} else {
			httpFailure(what, obj);
		}
		// Always reports the answer as handled.
		return true;
	}

	@Override
	public void httpFailure(int what, Object obj) {
		tell(this, obj);
	}

	// shared by BasisFragmentActivity and BasisFragment

	static void showTitle(Activity activity, CharSequence title) {
		TextView tvTitle = (TextView) activity.findViewById(R.id.tv_topbar_title);
		// Layouts without the top bar simply skip the title.
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	static void showLeftBack(final Activity activity) {
		View back = activity.findViewById(R.id.iv_topbar_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	static void showRight(Activity activity, int resId, View.OnClickListener listener) {
		ImageView right = (ImageView) activity.findViewById(R.id.iv_topbar_right);
		right.setImageResource(resId);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(listener);
	}

	static Object parse(String result, Class<?> clazz) {
		// With no class given, the answer is still read as BasisBean, so its status can be tested.
		if (clazz == null) {
			clazz = BasisBean.class;
		}
		try {
			return JSON.parseObject(result, clazz);
		} catch (Exception e) {
			// Any parse error becomes null, which isSuccess rejects and tell shows as a parse
			// error.
			return null;
		}
	}

	static boolean isSuccess(Object obj) {
		return obj instanceof BasisBean && ((BasisBean) obj).isSuccess();
	}

	/**
	 * 提示服务器拒绝的原因
	 */
	static void tell(Context context, Object obj) {
		Toast.makeText(context, obj == null ? "数据解析错误" : ((BasisBean) obj).getStatusInfo(), Toast.LENGTH_SHORT).show();
	}
}

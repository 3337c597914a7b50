/*
 * Shows the guidance view of the Baidu navigation SDK, which BNavigator builds from the route
 * extras this activity was started with.
 */
package com.drarenix.park.area.guide;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.BNavigator;

/**
 * 导航页面：显示导航SDK按路线参数生成的导航视图
 */
public class BNavigatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 路线参数由 BaiduNaviManager.launchNavigator 的 onJumpToNavigator 传入
		setContentView(BNavigator.getInstance().init(this, getIntent().getExtras()));
	}
}

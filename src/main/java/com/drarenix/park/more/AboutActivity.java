/*
 * Shows the about screen: initViews inflates the layout and finds the version label, then initData
 * fills that label with the version name held in BasisApp.
 */
package com.drarenix.park.more;

import android.os.Bundle;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;

/**
 * 文件描述：关于我们
 */
public class AboutActivity extends BasisActivity {
	private TextView mTVVersion;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_about);
		setTitle(R.string.about_us);
		showLeftBack();

		mTVVersion = (TextView) findViewById(R.id.tv_version);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mTVVersion.setText("Version：" + BasisApp.mVersionName);
	}
}

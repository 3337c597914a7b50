/*
 * Runs after registration and either forwards the received loginBean extra to IdCardActivity or
 * closes. Whatever IdCardActivity returns under request code 1, this screen finishes as well, so
 * the user does not come back to it.
 */
package com.drarenix.park.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;

/** 注册成功：上传身份证或跳过 **/
public class SuccessActivity extends BasisActivity implements View.OnClickListener {

	@Override
	public void initViews() {
		setContentView(R.layout.activity_success);
		setTitle(R.string.register_success);

		findViewById(R.id.btn_scan).setOnClickListener(this);
		findViewById(R.id.btn_skip).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_scan:
			Intent intent = new Intent(this, IdCardActivity.class);
			// The extra is passed on unchanged; if it was absent, IdCardActivity receives null
			// under the same key.
			intent.putExtra("loginBean", getIntent().getSerializableExtra("loginBean"));
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_skip:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}

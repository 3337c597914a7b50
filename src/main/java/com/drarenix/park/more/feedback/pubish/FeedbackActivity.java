/*
 * Collects free-text feedback and posts it with the logged-in member's phone and id. When no login
 * is held at setup, the login screen is opened with request code 1, and cancelling that screen
 * closes this one too. A successful post sets RESULT_OK and then shows a dialog whose either
 * button finishes the activity.
 */
package com.drarenix.park.more.feedback.pubish;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.user.LoginActivity;
import com.drarenix.park.widget.AlertDialog;
import com.drarenix.park.widget.AlertSelectDialog;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BasisActivity implements View.OnClickListener {

	private EditText mEditContent;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_feedback);
		setTitle(R.string.feedback);
		showLeftBack();

		mEditContent = (EditText) findViewById(R.id.edit_content);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Request code 1 pairs with the check in onActivityResult, where any result other than
		// RESULT_CANCELED leaves this screen open.
		if (BasisApp.mLoginBean == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onClick(View v) {
		String content = mEditContent.getText().toString();
		// Only null or zero-length text is rejected; text made only of spaces passes and is sent.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
		} else {
			HttpParams httpParams = new HttpParams();
			httpParams.put("content", content);
			httpParams.put("phone", BasisApp.mLoginBean.getMobile());
			httpParams.put("member_id", BasisApp.mLoginBean.getId());
			httpPost("http://park-api.example:80/api.php/more/add_feedback", httpParams);
		}
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		// The result is set before the dialog appears, so the caller gets RESULT_OK whichever
		// button closes it.
		setResult(RESULT_OK);
		new AlertDialog(this, "您的意见已收到，我们将尽快处理，感谢您的反馈与支持。", new AlertSelectDialog.OnSelectedListener() {
			@Override
			public void onDefine() {
				finish();
			}

			@Override
			public void onCancel() {
				finish();
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_CANCELED) {
				finish();
			}
		} else {
			// Other request codes go to the base class unchanged.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}

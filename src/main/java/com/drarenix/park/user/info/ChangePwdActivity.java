/*
 * Lets the signed-in user change their password. initViews binds the old, new and confirm fields
 * and the change button. onClick checks the input and posts both passwords hashed. httpSuccess
 * shows the server's status text, returns RESULT_OK to the caller and closes the screen.
 */
package com.drarenix.park.user.info;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.belvebex.library.basis.gadget.CheckHandler;
import com.belvebex.library.basis.gadget.MD5;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.BasisBean;

public class ChangePwdActivity extends BasisActivity implements OnClickListener {

	private EditText mEditOldPwd;
	private EditText mEditPwd;
	private EditText mEditVerPwd;

	@Override
	public void initViews() {
		
		setContentView(R.layout.activity_change_pwd);
		
		setTitle(R.string.change_password);
		
		showLeftBack();
		
		mEditOldPwd = (EditText) findViewById(R.id.edit_old_pwd);
		mEditPwd = (EditText) findViewById(R.id.edit_pwd);
		mEditVerPwd = (EditText) findViewById(R.id.edit_ver_pwd);
		
		findViewById(R.id.btn_change).setOnClickListener(this);
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}
	
	@Override
	public void onClick(View v) {
		String oldPwd = mEditOldPwd.getText().toString();
		String newPwd = mEditPwd.getText().toString();
		String verPwd = mEditVerPwd.getText().toString();
		// The checks run in order and stop at the first failure, so only one toast ever shows. The
		// confirm field is not passed to CheckHandler; it only has to equal the new password,
		// which has already passed.
		if (!CheckHandler.checkPassword(oldPwd)) {
			Toast.makeText(this, "请输入6位以上的原密码", Toast.LENGTH_SHORT).show();
		} else if (!CheckHandler.checkPassword(newPwd)) {
			Toast.makeText(this, "请输入6位以上的新密码", Toast.LENGTH_SHORT).show();
		} else if (!newPwd.equals(verPwd)) {
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		} else {
			HttpParams httpParams = new HttpParams();
			httpParams.put("user_id", BasisApp.mLoginBean.getId());
			// Both passwords are sent as MD5.encode output, never as the typed text.
			httpParams.put("old_password", MD5.encode(oldPwd));
			httpParams.put("password", MD5.encode(newPwd));
			httpPost("http://www.park.example:80/api.php/member/update_password", httpParams);
		}
	}

	@Override
	public void httpSuccess(int what, Object obj) {

		// The 'what' code is ignored here because this screen issues only one kind of request; the
		// result is read as a BasisBean for its status text.
		BasisBean bean = (BasisBean) obj;
		Toast.makeText(this, bean.getStatusInfo(), Toast.LENGTH_SHORT).show();

		setResult(RESULT_OK);
		finish();
		
	}

}

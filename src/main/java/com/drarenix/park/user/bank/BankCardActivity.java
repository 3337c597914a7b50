/*
 * Edits the bank card held in the shared BasisApp.mLoginBean, which must be non-null because
 * initData() reads it straight away. With no card on record, the save button reads "add" and
 * delete is hidden. Otherwise the fields are filled from the bean. Save and delete both post to
 * the same user_info_add endpoint, and both end in httpSuccess(). That method shows the server's
 * status text, returns RESULT_OK and closes the screen without updating the local bean.
 */
package com.drarenix.park.user.bank;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.BasisBean;

/**
 * 我的银行卡
 */
public class BankCardActivity extends BasisActivity implements View.OnClickListener {

	/** 银行卡号，开户姓名，开户行 */
	private EditText mEditCard, mEditAccount, mEditBank;
	/** 保存或添加，删除 */
	private Button mBtnSave, mBtnDelete;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_bank_card);
		showLeftBack();
		setTitle(R.string.my_bank_card);
		mEditCard = (EditText) findViewById(R.id.edit_card);
		mEditAccount = (EditText) findViewById(R.id.edit_account);
		mEditBank = (EditText) findViewById(R.id.edit_bank);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mBtnSave.setOnClickListener(this);
		mBtnDelete = (Button) findViewById(R.id.btn_delete);
		mBtnDelete.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (TextUtils.isEmpty(BasisApp.mLoginBean.getBankCard())) {
			mBtnSave.setText("添加银行卡");
			mBtnDelete.setVisibility(View.GONE);
		} else {
			mEditCard.setText(BasisApp.mLoginBean.getBankCard());
			mEditAccount.setText(BasisApp.mLoginBean.getRealName());
			mEditBank.setText(BasisApp.mLoginBean.getBank());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:// 保存或添加
			saveBankInfo();
			break;
		case R.id.btn_delete:// 删除
			deleteBankInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * 保存或添加银行卡信息
	 */
	private void saveBankInfo() {
		String card = mEditCard.getText().toString();
		String account = mEditAccount.getText().toString();
		String bank = mEditBank.getText().toString();
		// A card number must be 16 to 19 characters long, inclusive: 15 or 20 characters are
		// rejected, while 16 and 19 are accepted. Its content is not checked.
		if (TextUtils.isEmpty(card) || card.length() < 16 || card.length() > 19) {
			Toast.makeText(this, "请填写正确的退款银行卡号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(account)) {
			Toast.makeText(this, "请填写退款银行卡账户名", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(bank)) {
			Toast.makeText(this, R.string.input_bank, Toast.LENGTH_SHORT).show();
		} else {
			HttpParams httpParams = new HttpParams();
			httpParams.put("user_id", BasisApp.mLoginBean.getId());
			httpParams.put("bank_card", card);
			httpParams.put("real_name", account);
			httpParams.put("house_bank", bank);
			// This posts without a what code, so the reply is handled by the single httpSuccess()
			// below.
			httpPost("http://www.parking.example:80/api.php/member/user_info_add", httpParams);
		}
	}

	/**
	 * 删除银行卡信息
	 */
	private void deleteBankInfo() {
		HttpParams httpParams = new HttpParams();
		httpParams.put("user_id", BasisApp.mLoginBean.getId());
		httpParams.put("real_name", BasisApp.mLoginBean.getRealName());
		httpParams.put("house_bank", BasisApp.mLoginBean.getBank());
		// Delete reuses the add endpoint. It sends the stored name and bank but leaves out the
		// bank_card field, and it shows no confirmation first.
		httpPost("http://www.parking.example:80/api.php/member/user_info_add", httpParams);
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		// Replies to save and delete are treated alike. Both are cast to BasisBean and only the
		// status text is shown.
		BasisBean basis = (BasisBean) obj;
		Toast.makeText(this, basis.getStatusInfo(), Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();
	}
}

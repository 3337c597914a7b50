/*
 * Shows the registration agreement: on start it posts a request without parameters and puts the
 * response's result data into a text view as plain text.
 */
package com.drarenix.park.user.register;

import android.os.Bundle;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.bean.BasisBean;

/** 注册协议 **/
public class ProtocolActivity extends BasisActivity{

	private TextView mTVContent;
	
	@Override
	public void initViews() {
		setContentView(R.layout.activity_protocol);
		setTitle(R.string.register_protocol);
		showLeftBack();
		
		mTVContent =(TextView) findViewById(R.id.tv_content);
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		httpPost("http://www.carpark.example:80/api.php/More/get_xieyi");
	}
	
	@Override
	public void httpSuccess(int what, Object result) {
		BasisBean bean =(BasisBean) result;
		mTVContent.setText(bean.getResultData());
	}
}

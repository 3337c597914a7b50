/*
 * Tops up one plate's balance through Alipay in a chain of three steps. Confirming first posts a
 * new order with the entered amount (HTTP_ORDER). The returned order id is then sent to fetch a
 * payment sign (HTTP_ALIPAY), and that sign is handed to AliPay.pay on a background thread. The
 * payment result string comes back through mAlipayHandler, which parses it with Result, shows its
 * message, and finishes with RESULT_OK only on success.
 */
package com.drarenix.park.user.plate.pay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.bean.OrderBean;
import com.drarenix.park.bean.PlateItemBean;

/** 车牌充值 */
public class PlateRechargeActivity extends BasisActivity implements View.OnClickListener {
	/**
	 * The what codes passed to httpPost let httpSuccess tell which step in the chain a response
	 * belongs to.
	 */
	private static final int HTTP_ORDER = 1;

	private static final int HTTP_UNIONPAY = 2;
	
	private static final int HTTP_ALIPAY = 3;
	
	private TextView mTVPlate;
	private EditText mEditMoney;

	private CheckBox mCheckAlipay;

	private PlateItemBean mPlateItemBean;

	@SuppressLint("HandlerLeak")
	private Handler mAlipayHandler = new Handler() {
		public void handleMessage(Message msg) {
			// An unknown or missing status gives a null message, which the isEmpty check skips,
			// and isPaySuccess is then false, so the screen stays open.
			Result result = new Result((String) msg.obj);
			if (!TextUtils.isEmpty(result.getResult())) {
				Toast.makeText(PlateRechargeActivity.this, result.getResult(), Toast.LENGTH_SHORT).show();
			}
			if (result.isPaySuccess()) {
				setResult(RESULT_OK);
				finish();
			}
		};
	};

	@Override
	public void initViews() {
		setContentView(R.layout.activity_plate_recharge);

		setTitle(R.string.recharge);

		showLeftBack();

		mTVPlate = (TextView) findViewById(R.id.tv_plate);
		mEditMoney = (EditText) findViewById(R.id.edit_money);

		findViewById(R.id.ll_alipay).setOnClickListener(this);
		mCheckAlipay = (CheckBox) findViewById(R.id.check_alipay);
		findViewById(R.id.btn_define).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			finish();
		} else {
			// Set by PlateListAdapter; later steps read its id and plate, so this screen needs
			// that extra to work.
			mPlateItemBean = (PlateItemBean) bundle.get("plateItemBean");
			mTVPlate.setText(mPlateItemBean.getPlate());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_define:
			createOrderId();
			break;
		case R.id.ll_alipay:
			mCheckAlipay.setChecked(true);
			break;
		}
	}

	/** 创建唯一订单号 */
	private void createOrderId() {
		String money = mEditMoney.getText().toString();
		// Empty or non-numeric text leaves amount at 0, so it is rejected just like an entry of
		// "0".
		double amount = 0;
		try {
			amount = Double.parseDouble(money);
		} catch (NumberFormatException e) {
		}
		if (amount == 0) {
			Toast.makeText(this, "请输入正确的充值金额", Toast.LENGTH_SHORT).show();
		} else {
			HttpParams httpParams = new HttpParams();
			httpParams.put("user_id", BasisApp.mLoginBean.getId());
			httpParams.put("plate_id", mPlateItemBean.getId());
			httpParams.put("order_type", 1);
			// The raw text, not the parsed double, is sent, so "10.50" reaches the server exactly
			// as typed.
			httpParams.put("total", money);
			httpParams.put("remark", "");
			httpPost("http://www.park-api.example:80/api.php/Order/new_order", httpParams, OrderBean.class, HTTP_ORDER);
		}
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		switch (what) {
		case HTTP_ORDER:
			orderIdResult((OrderBean) obj);
			break;
		case HTTP_UNIONPAY:
			unionpay();
			break;
		case HTTP_ALIPAY:
			BasisBean basisBean = (BasisBean) obj;
			alipay(basisBean.getResultData());
			break;
		}
	}

	/** 获取到订单号 */
	private void orderIdResult(OrderBean orderBean) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("user_id", BasisApp.mLoginBean.getId());
		httpParams.put("order_id", orderBean.getOrderId());
		// The response is read as a BasisBean whose result data is the sign string passed to
		// alipay.
		httpPost("http://www.park-api.example:80/api.php/Alipay/get_sign", httpParams, HTTP_ALIPAY);
	}

	/** 银联支付，暂未实现 */
	private void unionpay() {
	}
	
	/** 支付宝直连 */
	private void alipay(final String sign) {
		// pay runs off the UI thread, and its returned string is posted to mAlipayHandler so that
		// parsing and the UI reaction happen on the main thread.
		new Thread(new Runnable() {
			public void run() {
				AliPay alipay = new AliPay(PlateRechargeActivity.this, mAlipayHandler);
				String result = alipay.pay(sign);
				Message msg = new Message();
				msg.obj = result;
				mAlipayHandler.sendMessage(msg);
			}
		}).start();
	}

}

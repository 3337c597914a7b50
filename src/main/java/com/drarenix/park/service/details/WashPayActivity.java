/*
 * Runs the car-wash payment screen for one store: it loads the signed-in user's plates, asks the
 * server what the chosen plate owes, and then pays. Each request goes out through httpPost with a
 * code, and httpSuccess sends the reply to the next step. The steps run in order: plates, default
 * plate, price info, a confirm dialog, and then either a balance-only payment or a new order, a
 * signature and an Alipay payment. Alipay runs on a worker thread, and its result comes back to
 * the main thread through mAlipayHandler.
 */
package com.drarenix.park.service.details;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.area.book.PlateListAdapter;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.bean.CarServiceDetailsBean;
import com.drarenix.park.bean.OrderBean;
import com.drarenix.park.bean.PlateItemBean;
import com.drarenix.park.bean.PlateListBean;
import com.drarenix.park.bean.WashPayBean;
import com.drarenix.park.user.LoginActivity;
import com.drarenix.park.user.plate.edit.PlateAddActivity;
import com.drarenix.park.user.plate.pay.Result;
import com.drarenix.park.widget.AlertListDialog;
import com.drarenix.park.widget.AlertSelectDialog;

public class WashPayActivity extends BasisActivity implements View.OnClickListener {
	
	/**
	 * Request codes handed to httpPost; httpSuccess gets the same value back as what and uses it
	 * to pick the next step.
	 */
	private final static int        HTTP_PLATE_LIST             = 1;
	private final static int        HTTP_WASH_PAY               = 2;
	private final static int        HTTP_ORDER                  = 3;
	private final static int        HTTP_PAY                    = 4;
	private final static int        HTTP_UNIONPAY               = 5;
	private final static int        HTTP_ALIPAY                 = 6;
	
	/**
	 * Store passed in by the caller; its id goes with every price and payment request as store_id.
	 */
	private CarServiceDetailsBean   mCarServiceDetailsBean;
	private PlateListBean           mPlateListBean;
	/**
	 * Plate being paid for; askPay does nothing while this is still null.
	 */
	private PlateItemBean           mPlateItemBean;
	/**
	 * Latest price info for the current plate; it is replaced each time the plate changes.
	 */
	private WashPayBean				mWashPayBean;
	
	private TextView                mTVPlate, mTVDiscount, mTVShopName, mTVOriginalPrice, mTVCurrentPrice, mTVBalance, mTVPayMoney;

	/**
	 * mLLChange is hidden when there is only one plate; mLLPay is shown only when part of the
	 * price must go through Alipay.
	 */
	private View                    mLLChange, mLLPay;
	
	private CheckBox                mCheckAlipay;
	private AlertListDialog         mPlateDialog;
	
	
	@Override
	public void initViews() {
		setContentView(R.layout.activity_wash_pay);
		setTitle(R.string.pay_for_wash_order);
		showLeftBack();
		
		mTVPlate = (TextView)findViewById(R.id.tv_plate);
		mLLChange = findViewById(R.id.ll_change);
		mLLChange.setOnClickListener(this);
		mTVShopName = (TextView)findViewById(R.id.tv_shop_name);
		mTVDiscount = (TextView)findViewById(R.id.tv_discount);
		mTVOriginalPrice = (TextView)findViewById(R.id.tv_original_price);
		mTVCurrentPrice = (TextView)findViewById(R.id.tv_current_price);
		mTVBalance = (TextView)findViewById(R.id.tv_balance);
		mTVPayMoney = (TextView)findViewById(R.id.tv_pay_money);
		
		mLLPay = findViewById(R.id.ll_pay);
		
		findViewById(R.id.ll_alipay).setOnClickListener(this);
		mCheckAlipay = (CheckBox)findViewById(R.id.check_alipay);
		
		findViewById(R.id.btn_define).setOnClickListener(this);
    }

	@Override
	public void initData(Bundle savedInstanceState) {
		// With no login the screen does not read its extras or load plates.
		if (BasisApp.mLoginBean == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1);
		} else {
			Bundle bundle = getIntent().getExtras();
			if (bundle == null) {
				finish();
			} else {
				// The extras must hold a CarServiceDetailsBean under this key; only a missing
				// bundle is checked, so without the bean the next line fails.
				mCarServiceDetailsBean = (CarServiceDetailsBean)bundle.get("carServiceDetailsBean");
				mTVShopName.setText(mCarServiceDetailsBean.getTitle());
				
				plateList();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_change:
				// The dialog is built once, from the first plate list, and then shown again on
				// later taps.
				if (mPlateDialog == null) {
					createPlateDialog();
				} else {
					mPlateDialog.show();
				}
				break;
				
			case R.id.btn_define:
				askPay();
				break;
				
			case R.id.ll_alipay:
				mCheckAlipay.setChecked(true);
				break;
		}
	}
	
	private void createPlateDialog() {
		// If the plates have not loaded yet, this only asks for them again and shows no dialog;
		// the list reply shows the default plate and a second tap opens the dialog.
		if (mPlateListBean == null) {
			plateList();
		} else {
			PlateListAdapter adapter = new PlateListAdapter(this, mPlateListBean);
			mPlateDialog = new AlertListDialog(this, adapter,
			new AlertListDialog.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(int position) {
					mPlateItemBean = mPlateListBean.getList().get(position);
					mTVPlate.setText(mPlateItemBean.getPlate());
					// A new plate means a new price, so the price info is fetched again; askPay
					// still uses the old mWashPayBean until the reply arrives.
					washPayInfo();
				}
			});
			mPlateDialog.show();
		}
	}
	
	/***
	 * 车牌号码列表
	 * [user_id(用户ID)]
	 */
	private void plateList() {
		HttpParams httpParams = new HttpParams();
		httpParams.put("user_id", BasisApp.mLoginBean.getId());

		httpPost("http://www.service.example:80/api.php/car/get_all_car_plate", httpParams, PlateListBean.class, HTTP_PLATE_LIST);
	}
	
	/***
	 * 验证是否需要支付
	 *  [user_id(用户ID), plate_id(用户车牌ID)]
	 */
	private void washPayInfo() {
		HttpParams httpParams = new HttpParams();
		httpParams.put("user_id", BasisApp.mLoginBean.getId());
		httpParams.put("plate_id", mPlateItemBean.getId());
		httpParams.put("store_id", mCarServiceDetailsBean.getId());
		
		httpPost("http://www.service.example:80/api.php/Order/get_car_wash_pay", httpParams, WashPayBean.class, HTTP_WASH_PAY);
	}
	
	private void askPay() {
		// Nothing is confirmed until a plate is chosen and its price has come back.
		if (mPlateItemBean == null || mWashPayBean == null) {
			return;
		}
		
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append("确认立即支付金额");
		int start = sb.length();
		sb.append(" ￥");
		// What is paid now: the rest left after the balance through Alipay (ll_pay shown), else the
		// price from the balance.
		sb.append(mLLPay.getVisibility() == View.VISIBLE ? mWashPayBean.getWillPay() : mWashPayBean.getNeedPay());
		// Colours only the amount, from just after the prompt up to the question mark.
		sb.setSpan(new ForegroundColorSpan(0xfff89885), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.append("?");
		
		new AlertSelectDialog(this, sb, "立即支付", new AlertSelectDialog.OnSelectedListener() {
			
			@Override
			public void onDefine() {
				createOrderId();
			}
			
			@Override
			public void onCancel() {
			}
		}).show();
	}
	
	private void createOrderId() {
		// Text that does not parse leaves willPay at 0.0, which is read as nothing left to pay.
		double willPay = 0.0;
		try {
			willPay = Double.parseDouble(mWashPayBean.getWillPay());
		} catch (NumberFormatException e) {}
		
		// Example: willPay "0.00" pays the whole price from the balance in one call. "12.5" first
		// creates an order with total "12.5" and then pays it through Alipay.
		if (willPay == 0.0) {
			// 支付
			HttpParams httpParams = new HttpParams();
			httpParams.put("user_id", BasisApp.mLoginBean.getId());
			httpParams.put("plate_id", mPlateItemBean.getId());
			httpParams.put("store_id", mCarServiceDetailsBean.getId());

			httpPost("http://www.service.example:80/api.php/Order/do_car_wash_pay", httpParams, HTTP_PAY);
		} else {
			// 创建订单号
			HttpParams httpParams = new HttpParams();
			httpParams.put("user_id", BasisApp.mLoginBean.getId());
			httpParams.put("plate_id", mPlateItemBean.getId());
			httpParams.put("order_type", 3);
			httpParams.put("total", mWashPayBean.getWillPay());
			httpParams.put("remark", "");
			httpParams.put("store_id", mCarServiceDetailsBean.getId());

			httpPost("http://www.service.example:80/api.php/Order/new_order", httpParams, OrderBean.class, HTTP_ORDER);
		}
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		switch (what) {
			case HTTP_PLATE_LIST:
				plateListResult((PlateListBean)obj);
				break;
				
			case HTTP_WASH_PAY:
				washInfoResult((WashPayBean)obj);
				break;
				
			case HTTP_ORDER:
				orderIdResult((OrderBean)obj);
				break;
				
			case HTTP_PAY:
				// Replies sent without a bean class are read here as a plain BasisBean; the
				// server's status text is shown and the screen closes whatever the result.
				BasisBean payBean = (BasisBean)obj;
				Toast.makeText(this, payBean.getStatusInfo(), Toast.LENGTH_SHORT).show();
				finish();
				break;
				
			case HTTP_UNIONPAY:
				unionpay();
				break;
				
			case HTTP_ALIPAY:
				BasisBean alipayBean = (BasisBean)obj;
				alipay(alipayBean.getResultData());
				break;
		}
	}
	
	/**
	 * Keeps the list so the plate dialog can be built from it later.
	 */
	private void plateListResult(PlateListBean bean) {
		mPlateListBean = bean;
		
		// With no default plate or an empty list, the user must add a plate or leave the screen.
		if (mPlateListBean.getDefaultPlate() == null ||
			mPlateListBean.getList() == null ||
			mPlateListBean.getList().size() == 0) {

			new AlertSelectDialog(this, "您尚未添加任何车牌，请先添加车牌信息", "添加", 
			new AlertSelectDialog.OnSelectedListener() {
				
				@Override
				public void onDefine() {
					Intent intent = new Intent(WashPayActivity.this, PlateAddActivity.class);
					// isMustDefault goes to PlateAddActivity, and the reply comes back under
					// request code 1.
					intent.putExtra("isMustDefault", true);
					startActivityForResult(intent, 1);
				}
				
				@Override
				public void onCancel() {
					finish();
				}
			}).show();
		} else {
			// A single plate leaves nothing to switch to, so the change row is hidden.
			if (mPlateListBean.getList().size() == 1) {
				mLLChange.setVisibility(View.GONE);
			} else {
				mLLChange.setVisibility(View.VISIBLE);
			}
			
			mPlateItemBean = mPlateListBean.getDefaultPlate();
			mTVPlate.setText(mPlateItemBean.getPlate());
			
			// Loading the default plate's price here is the step that makes the pay button work.
			washPayInfo();
		}
	}
	
	private void washInfoResult(WashPayBean bean) {
		mWashPayBean = bean;
		
		mTVDiscount.setText(mWashPayBean.getDiscount() + "折");   // 折扣

		mTVOriginalPrice.setText("￥" + mWashPayBean.getOrignalPay());  // 原价
		// setFlags replaces every paint flag with these two, so the original price is drawn struck
		// through and anti-aliased.
		mTVOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		mTVCurrentPrice.setText("￥" + mWashPayBean.getNeedPay());      // 现价
		mTVBalance.setText("￥" + mWashPayBean.getBalance());           // 余额
		mTVPayMoney.setText("￥" + mWashPayBean.getWillPay());          // 需要支付

		
		double willPay = 0.0;
		try {
			willPay = Double.parseDouble(mWashPayBean.getWillPay());
		} catch (NumberFormatException e) {}
		
		// The same zero test as in createOrderId, so the Alipay row is shown exactly when
		// createOrderId will take the order path.
		if (willPay == 0.0) {
			mLLPay.setVisibility(View.GONE);
		} else {
			mLLPay.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The new order id is sent back to get the signed string that alipay needs.
	 */
	private void orderIdResult(OrderBean bean) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("user_id", BasisApp.mLoginBean.getId());
		httpParams.put("order_id", bean.getOrderId());

		httpPost("http://www.service.example:80/api.php/Alipay/get_sign", httpParams, HTTP_ALIPAY);
	}
	
	private void unionpay() {
	}
	
	private void alipay(final String sign) {
		// alipay.pay returns its result string directly, so it runs off the main thread and the
		// result is posted back to it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				AliPay	alipay = new AliPay(WashPayActivity.this, mAlipayHandler);
				String result = alipay.pay(sign);
				Message msg = new Message();
				msg.obj = result;
				mAlipayHandler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mAlipayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Result result = new Result((String)msg.obj);
			Toast.makeText(WashPayActivity.this, result.getResult(), Toast.LENGTH_SHORT).show();
			
			// Any other result shows its text but leaves the screen open, so the user can try
			// again.
			if (result.isPaySuccess()) {
				setResult(RESULT_OK);
				WashPayActivity.this.finish();
			}
		};
	};
}

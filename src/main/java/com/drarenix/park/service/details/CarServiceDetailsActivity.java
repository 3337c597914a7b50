/*
 * Shows one service store's details. initData reads the store type and id from the intent extras
 * and posts an info request with the user id and current location. httpSuccess routes each reply
 * by its request code: HTTP_INFO fills the views, HTTP_TEL dials the number picked in the phone
 * dialog, and HTTP_FAVORITE flips the frequent-use flag and top-bar icon. Clicks do nothing until
 * the details have arrived. A RESULT_OK from the guide screen reloads the details and passes
 * RESULT_OK on to this screen's caller.
 */
package com.drarenix.park.service.details;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvebex.library.bitmap.DisplayConfig;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.Constants;
import com.drarenix.park.basis.WebViewActivity;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.bean.CarServiceDetailsBean;
import com.drarenix.park.gadget.LocationUtils;
import com.drarenix.park.service.CarServiceListActivity;
import com.drarenix.park.service.ServiceGuideActivity;
import com.drarenix.park.widget.AlertListDialog;

public class CarServiceDetailsActivity extends BasisActivity implements View.OnClickListener {

	private DisplayConfig config;
	/**
	 * Request codes given to httpPost; each comes back as the what argument of httpSuccess.
	 */
	private static final int HTTP_INFO = 1;
	private static final int HTTP_TEL = 2;
	private static final int HTTP_FAVORITE = 3;

	private ImageView mIVImage;
	private TextView mTVTitle;
	private TextView mTVInfo;
	private TextView mTVDistance;
	private View mIVDiscount;
	private View mLLDiscount;
	private TextView mTVDiscount;
	private TextView mTVAddr;
	private TextView mTVType;

	private View mLLPay;
	private View mIVPay;
	private TextView mTVCurrentPrice;

	private View mLLWashInfo;
	private View mIVWashInfo;
	private TextView mTVWashInfo;

	private TextView mTVContent;

	/**
	 * Read from the serviceType extra. It is sent as type or call_type in later requests and picks
	 * the label in infoResult.
	 */
	private int mType;
	/**
	 * Holds the number picked in the dialog while add_call is pending. It is cleared after
	 * dialing, so a later success with no new pick does not dial.
	 */
	private String mMobile;

	/**
	 * Stays null until the info response arrives.
	 */
	private CarServiceDetailsBean mCarServiceDetailsBean;

	/**
	 * Binds the views; the guide, tel, pay and details rows send their clicks to onClick.
	 */
	@Override
	public void initViews() {
		setContentView(R.layout.activity_car_service_details);
		setTitle(R.string.shop_details);
		showLeftBack();
		mIVImage = (ImageView) findViewById(R.id.iv_image);
		mTVTitle = (TextView) findViewById(R.id.tv_title);
		mTVInfo = (TextView) findViewById(R.id.tv_info);
		mTVDistance = (TextView) findViewById(R.id.tv_distance);
		mIVDiscount = findViewById(R.id.iv_discount);
		mLLDiscount = findViewById(R.id.ll_discount);
		mTVDiscount = (TextView) findViewById(R.id.tv_discount);
		findViewById(R.id.ll_guide).setOnClickListener(this);
		mTVAddr = (TextView) findViewById(R.id.tv_addr);
		mTVType = (TextView) findViewById(R.id.tv_type);
		findViewById(R.id.ll_tel).setOnClickListener(this);

		mLLPay = findViewById(R.id.ll_pay);
		mLLPay.setOnClickListener(this);
		mIVPay = findViewById(R.id.iv_pay);
		mTVCurrentPrice = (TextView) findViewById(R.id.tv_current_price);

		mLLWashInfo = findViewById(R.id.ll_wash_info);
		mIVWashInfo = findViewById(R.id.iv_wash_info);
		mTVWashInfo = (TextView) findViewById(R.id.tv_wash_info);

		mTVContent = (TextView) findViewById(R.id.tv_content);
		findViewById(R.id.ll_details).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle saveInstanceState) {
		Bundle bundle = getIntent().getExtras();
		// With no extras the screen closes and nothing is requested.
		if (bundle == null) {
			finish();
		} else {
			// Rebuilt on every call, including the reload from onActivityResult.
			config = new DisplayConfig();
			config.setLoadingDrawable(getResources().getDrawable(R.drawable.img_list_default));
			config.setFailureDrawable(getResources().getDrawable(R.drawable.img_list_default));

			// getInt yields 0 when the key is absent.
			mType = bundle.getInt("serviceType");
			String serviceId = bundle.getString("serviceId");

			HttpParams httpParams = new HttpParams();
			httpParams.put("id", serviceId);
			httpParams.put("type", mType);
			httpParams.put("user_id", BasisApp.mLoginBean.getId());
			LocationUtils location = LocationUtils.getInstance(this);
			// Longitude is sent as local_x and latitude as local_y.
			httpParams.put("local_x", location.getLongitude());
			httpParams.put("local_y", location.getLatitude());
			// The reply is parsed into CarServiceDetailsBean and delivered to httpSuccess as
			// HTTP_INFO.
			httpPost("http://www.park-api.example:80/api.php/store/info", httpParams, CarServiceDetailsBean.class,
					HTTP_INFO);
		}
	}

	@Override
	public void onClick(View v) {
		// Before the details arrive every click is ignored, including the top-bar favorite button.
		if (mCarServiceDetailsBean == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.ll_guide:
			Intent intent = new Intent(CarServiceDetailsActivity.this, ServiceGuideActivity.class);
			intent.putExtra("CarServiceDetailsBean", mCarServiceDetailsBean);
			// Request code 1 is the one onActivityResult checks for.
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_tel:
			// Dialing does not happen here: it waits until the add_call request succeeds.
			callDialog(mCarServiceDetailsBean.getMobile(), mCarServiceDetailsBean.getId());
			break;
		case R.id.ll_pay:
			Intent payIntent = new Intent(this, WashPayActivity.class);
			payIntent.putExtra("carServiceDetailsBean", mCarServiceDetailsBean);
			startActivity(payIntent);
			break;
		case R.id.ll_details:
			// A null or empty URL shows a toast instead of opening the web page.
			if (TextUtils.isEmpty(mCarServiceDetailsBean.getUrl())) {
				Toast.makeText(this, "暂无更多详情", Toast.LENGTH_SHORT).show();
			} else {
				Intent i = new Intent(this, WebViewActivity.class);
				i.putExtra("title", "更多详情");
				i.putExtra("url", mCarServiceDetailsBean.getUrl());
				startActivity(i);
			}
			break;
		// This top-bar button gets this activity as its listener through showRight in infoResult
		// and httpSuccess.
		case R.id.iv_topbar_right:
			favorite();
			break;
		}
	}

	/**
	 * 添加或移除常用服务商
	 */
	public void favorite() {
		// A value of 1 means the store is already marked, so it is removed; otherwise it is added.
		// The local flag is left alone here and only flips in httpSuccess.
		if (mCarServiceDetailsBean.getOftenUse() == 1) {
			HttpParams httpParams = new HttpParams();
			httpParams.put("user_id", BasisApp.mLoginBean.getId());
			httpParams.put("store_id", mCarServiceDetailsBean.getId());
			httpParams.put("type", mType);
			httpPost("http://www.park-api.example:80/api.php/store/remove_often", httpParams, HTTP_FAVORITE);
		} else {
			HttpParams httpParams = new HttpParams();
			httpParams.put("user_id", BasisApp.mLoginBean.getId());
			httpParams.put("store_id", mCarServiceDetailsBean.getId());
			httpParams.put("type", mType);
			httpPost("http://www.park-api.example:80/api.php/store/add_often", httpParams, HTTP_FAVORITE);
		}
	}

	/**
	 * Splits the mobile string on a literal pipe; it is escaped because split takes a regex, so
	 * "111|222" gives two dialog rows. A null or empty string shows no dialog.
	 */
	private void callDialog(String mobile, final String storeId) {
		if (!TextUtils.isEmpty(mobile)) {
			final String[] tels = mobile.split("\\|");
			if (tels != null) {
				new AlertListDialog(this, new TelsAdapter(this, tels), new AlertListDialog.OnItemSelectedListener() {
					@Override
					public void onItemSelected(int position) {
						// An empty segment, such as the middle one in "111||222", is ignored when
						// picked.
						if (!TextUtils.isEmpty(tels[position])) {
							mMobile = tels[position];
							HttpParams httpParams = new HttpParams();
							httpParams.put("user_id", BasisApp.mLoginBean.getId());
							httpParams.put("store_id", storeId);
							httpParams.put("call_type", mType);
							LocationUtils location = LocationUtils.getInstance(CarServiceDetailsActivity.this);
							httpParams.put("local_x", location.getLongitude());
							httpParams.put("local_y", location.getLatitude());
							// The current address is sent as pos_name.
							httpParams.put("pos_name", location.getAddress());
							httpPost("http://www.park-api.example:80/api.php/store/add_call", httpParams, HTTP_TEL);
						}
					}
				}).show();
			}
		}
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		switch (what) {
		case HTTP_INFO:
			infoResult((CarServiceDetailsBean) obj);
			break;
		case HTTP_TEL:
			if (mMobile != null) {
				// ACTION_CALL places the call directly, without the dialer's confirmation step.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("tel:" + mMobile));
				startActivity(intent);
				mMobile = null;
			}
			break;
		case HTTP_FAVORITE:
			// The server's status text is shown.
			BasisBean basisBean = (BasisBean) obj;
			Toast.makeText(this, basisBean.getStatusInfo(), Toast.LENGTH_SHORT).show();
			// RESULT_OK tells the caller that the store's frequent-use state changed.
			setResult(RESULT_OK);
			// Toggles on every success callback: after a removal the add icon shows, and after an
			// add the remove icon shows.
			if (mCarServiceDetailsBean.getOftenUse() == 1) {
				mCarServiceDetailsBean.setOftenUse(0);
				showRight(R.drawable.ic_add, this);
			} else {
				mCarServiceDetailsBean.setOftenUse(1);
				showRight(R.drawable.ic_remove, this);
			}
			break;
		}
	}

	/**
	 * Stores the bean, sets the top-bar icon from its frequent-use flag, and fills every view from
	 * it.
	 */
	private void infoResult(CarServiceDetailsBean bean) {
		mCarServiceDetailsBean = bean;
		if (mCarServiceDetailsBean.getOftenUse() == 1) {
			showRight(R.drawable.ic_remove, this);
		} else {
			showRight(R.drawable.ic_add, this);
		}

		BasisApp.mBitmapHandler.loadBitmap(mIVImage, Constants.getImageUrlDp(mCarServiceDetailsBean.getImage(), 80, 80),
				config);
		mTVTitle.setText(mCarServiceDetailsBean.getTitle());
		// When a serial code is present it is appended in parentheses.
		if (TextUtils.isEmpty(mCarServiceDetailsBean.getSerialCode())) {
			mTVInfo.setText("JP认证联盟商家");
		} else {
			mTVInfo.setText("JP认证联盟商家(" + mCarServiceDetailsBean.getSerialCode() + ")");
		}
		mTVDistance.setText(mCarServiceDetailsBean.getDistance() + "公里");

		// The discount icon and row are hidden or shown together.
		if (TextUtils.isEmpty(mCarServiceDetailsBean.getDiscount())) {
			mIVDiscount.setVisibility(View.GONE);
			mLLDiscount.setVisibility(View.GONE);
		} else {
			mIVDiscount.setVisibility(View.VISIBLE);
			mLLDiscount.setVisibility(View.VISIBLE);
			mTVDiscount.setText(mCarServiceDetailsBean.getDiscount());
		}
		mTVAddr.setText(mCarServiceDetailsBean.getAddress());

		// A type other than these three leaves mTVType's text unchanged.
		switch (mType) {
		case CarServiceListActivity.TYPE_MAINTAIN:
			mTVType.setText("一键预约 / " + mCarServiceDetailsBean.getMobile());
			break;
		case CarServiceListActivity.TYPE_WASHCAR:
			mTVType.setText("洗车咨询 / " + mCarServiceDetailsBean.getMobile());
			break;
		case CarServiceListActivity.TYPE_RESCUE:
			mTVType.setText("一键施救 / " + mCarServiceDetailsBean.getMobile());
			break;
		}

		//洗车类型且开通洗车支付，则显示洗车支付（包括图标）
		if ("1".equals(mCarServiceDetailsBean.getCarWash()) && mType == CarServiceListActivity.TYPE_WASHCAR) {
			// The "1" string is the receiver of equals, so a null getCarWash simply hides the
			// rows.
			mLLPay.setVisibility(View.VISIBLE);
			mIVPay.setVisibility(View.VISIBLE);
			mLLWashInfo.setVisibility(View.VISIBLE);
			mIVWashInfo.setVisibility(View.VISIBLE);
		} else {
			mLLPay.setVisibility(View.GONE);
			mIVPay.setVisibility(View.GONE);
			mLLWashInfo.setVisibility(View.GONE);
			mIVWashInfo.setVisibility(View.GONE);
		}

		// 洗车价格
		mTVCurrentPrice.setText("￥" + mCarServiceDetailsBean.getCurrentPrice() + " 洗车订单支付");
		// 洗车须知
		mTVWashInfo.setText(mCarServiceDetailsBean.getWashInfo());
		// Runs after the visibility block above, so empty wash info hides that row even for a wash
		// store that has payment.
		if (TextUtils.isEmpty(mCarServiceDetailsBean.getWashInfo())) {
			mLLWashInfo.setVisibility(View.GONE);
			mIVWashInfo.setVisibility(View.GONE);
		}

		mTVContent.setText(mCarServiceDetailsBean.getContent());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 comes from the guide screen. initData(null) reads the intent extras again and
		// posts a new info request, and RESULT_OK is passed on. Any other code goes to super.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				initData(null);
				setResult(RESULT_OK);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}

/*
 * Builds a driver order from a party size, a contact phone and a pickup address, optionally tied
 * to one driver passed in the starting intent. The address comes from the current location or from
 * DriveAddressActivity, and the phone comes from the login record or the contacts picker.
 * Submitting without a stored token first requests a code, and its success shows CodeDialog.
 * driveLogin then stores the returned token and calls driveOrder again, which asks for
 * confirmation and posts the order. The HTTP tag constants also serve as request codes for the two
 * startActivityForResult calls.
 */
package com.drarenix.park.drive.order;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvebex.library.basis.gadget.CheckHandler;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.DriveLoginBean;
import com.drarenix.park.bean.DriverItemBean;
import com.drarenix.park.drive.AddressBean;
import com.drarenix.park.drive.CodeDialog;
import com.drarenix.park.gadget.LocationUtils;
import com.drarenix.park.widget.AlertSelectDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DriveOrderActivity extends BasisActivity implements View.OnClickListener {

	/**
	 * Non-null only when the starting intent carried driverItemBean; it then locks the count and
	 * adds driverId to the order.
	 */
	private DriverItemBean mDriverItemBean;
	
	private EditText mEditTel;
	private TextView mTVTip, mTVNum, mTVAddress;
	
	private LocationUtils mLocationUtils;
	private AddressBean mAddressBean;

	/**
	 * Used both as response tags in httpSuccess and as activity request codes: HTTP_CODE for the
	 * contacts picker and HTTP_LOGIN for the address picker, which onActivityResult tells apart by
	 * this value.
	 */
	private static final int HTTP_CODE = 1;
	private static final int HTTP_LOGIN = 2;
	private static final int HTTP_ORDER = 3;
	
	@Override
	public void initViews() {
		setContentView(R.layout.activity_drive_order);
		setTitle(R.string.edit_order);
		showLeftBack();
		
		mTVTip = (TextView) findViewById(R.id.tv_tip);
		findViewById(R.id.iv_add).setOnClickListener(this);
		findViewById(R.id.iv_sub).setOnClickListener(this);
		mTVNum = (TextView) findViewById(R.id.tv_num);
		
		mEditTel = (EditText) findViewById(R.id.edit_tel);
		findViewById(R.id.iv_tel).setOnClickListener(this);
		findViewById(R.id.ll_address).setOnClickListener(this);
		mTVAddress = (TextView) findViewById(R.id.tv_address);
		
		findViewById(R.id.btn_asked).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle bundle) {
		mLocationUtils = LocationUtils.getInstance(this);
		mTVTip.setText("您未选取司机，将由系统给您分配！");
		mTVAddress.setText(mLocationUtils.getAddress());
		mTVNum.setText("1");
		mEditTel.setText(BasisApp.mLoginBean.getMobile());
		// The bundle parameter is replaced by the launching intent's extras, which may hold a
		// chosen driver and a preselected address.
		bundle = getIntent().getExtras();
		if(bundle != null){
			mDriverItemBean = (DriverItemBean) bundle.get("driverItemBean");
			if(mDriverItemBean != null){
				SpannableStringBuilder builder = new SpannableStringBuilder();
				builder.append("您已选择的司机:");
				int len = builder.length();
				builder.append(mDriverItemBean.getName());
				builder.append(" ");
				builder.append(mDriverItemBean.getDriverId());
				// Only the name and id are colored: len marks where the prefix ends, so the span
				// runs from there to the end of the text.
				builder.setSpan(new ForegroundColorSpan(0xFFFC0D1B), len, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTVTip.setText(builder);
				// With a specific driver chosen the count stays at 1; subNum and addNum also
				// return early in that case.
				findViewById(R.id.iv_add).setEnabled(false);
				findViewById(R.id.iv_sub).setEnabled(false);
			}
			mAddressBean = (AddressBean) bundle.get("address");
			if(mAddressBean != null)
				mTVAddress.setText(mAddressBean.address);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_sub: subNum(); break;
			case R.id.iv_add: addNum(); break;
			case R.id.iv_tel:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setData(ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, HTTP_CODE);
				break;
			case R.id.ll_address:
				intent = new Intent(this, DriveAddressActivity.class);
				startActivityForResult(intent, HTTP_LOGIN);
				break;
			case R.id.btn_asked:
				// No token means the code login has not finished yet, so the code request is sent
				// instead of the order.
				if(BasisApp.mLoginBean.getToken() == null)
					askDriver();
				else
					driveOrder();
				break;
		}
	}
	
	private void subNum(){
		if(mDriverItemBean != null)
			return ;
		int num = Integer.parseInt(mTVNum.getText().toString());
		// Clamped below at 1: starting from 2 or from 1, the result is 1.
		mTVNum.setText(String.valueOf(num - 1 <= 1 ? 1 : num - 1));
	}
	
	private void addNum(){
		if(mDriverItemBean != null)
			return ;
		int num = Integer.parseInt(mTVNum.getText().toString());
		// Clamped above at 5: starting from 4 or from 5, the result is 5, so the count stays
		// within 1 to 5.
		mTVNum.setText(String.valueOf(num + 1 >= 5 ? 5 : num + 1));
	}
	
	private void askDriver(){
		String phone = mEditTel.getText().toString();
		if(!CheckHandler.checkMobile(phone)){
			Toast.makeText(this, "请输入正确的联系电话", Toast.LENGTH_SHORT).show();
			return ;
		}
		HttpParams params = new HttpParams();
		params.put("udid", BasisApp.IMEI);
		params.put("type", "1");
		// The code request uses the login mobile; the typed phone is only checked for format.
		params.put("phone", BasisApp.mLoginBean.getMobile());
		httpPost("http://api.park-service.example:80/api.php/Daijia/customer_loginpre", params, HTTP_CODE);
	}
	
	public void driveLogin(String passwd){
		HttpParams params = new HttpParams();
		params.put("udid", BasisApp.IMEI);
		params.put("type", "1");
		params.put("phone", BasisApp.mLoginBean.getMobile());
		params.put("passwd", passwd);
		// The reply is handled in httpSuccess under HTTP_LOGIN, which casts it to DriveLoginBean.
		httpPost("http://api.park-service.example:80/api.php/Daijia/customer_login", params, DriveLoginBean.class, HTTP_LOGIN);
	}
	
	public void driveOrder(){
		String num = mTVNum.getText().toString();
		String phone = mEditTel.getText().toString();
		String address = mTVAddress.getText().toString();
		if(!CheckHandler.checkMobile(phone)){
			Toast.makeText(this, "请输入正确的联系电话", Toast.LENGTH_SHORT).show();
			return ;
		}
		if(TextUtils.isEmpty(address)){
			Toast.makeText(this, "请输入联系地址", Toast.LENGTH_SHORT).show();
			return ;
		}
		// The time appears only in the confirmation text and is not sent with the order.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		String time = sdf.format(System.currentTimeMillis());
		StringBuilder builder = new StringBuilder();
		builder.append("下单时间：").append(time).append("\n");
		builder.append("联系电话：").append(phone).append("\n");
		builder.append("联系地址：").append(address);
		// Nothing is posted until the user confirms. The values were read before the dialog
		// opened, so edits made while it is open are not sent.
		new AlertSelectDialog(DriveOrderActivity.this, builder, "确认订单", "取消", new AlertSelectDialog.OnSelectedListener() {
			@Override
			public void onDefine() {
				HttpParams params = new HttpParams();
				params.put("phone", BasisApp.mLoginBean.getMobile());
				params.put("contactPhone", phone);
				params.put("address", address);
				params.put("number", num);
				// Picked or geocoded coordinates are used when both are nonzero; otherwise the
				// current location is sent.
				if(mAddressBean != null && mAddressBean.latitude != 0 && mAddressBean.longitude != 0){
					params.put("longitude", mAddressBean.longitude);
					params.put("latitude", mAddressBean.latitude);
				}else{
					params.put("longitude", mLocationUtils.getLongitude());
					params.put("latitude", mLocationUtils.getLatitude());
				}
				params.put("gpsType", "baidu");
				if(mDriverItemBean != null)
					params.put("driverId", mDriverItemBean.getDriverId());
				// After a code login, httpSuccess saves the token before re-running driveOrder, so
				// it is set by the time this runs.
				params.put("token", BasisApp.mLoginBean.getToken());
				httpPost("http://api.park-service.example:80/api.php/Daijia/order_commit", params, HTTP_ORDER);
			}
			@Override
			public void onCancel() {
			}
		}).show();
	}
	
	@Override
	public void httpSuccess(int tag, Object bean) {
		switch (tag) {
			case HTTP_CODE:
				new CodeDialog(this).show();
				break;
			case HTTP_LOGIN:
				DriveLoginBean loginBean = (DriveLoginBean) bean;
				// The token is saved and driveOrder runs again, so the flow goes on to the
				// confirmation dialog without another tap.
				BasisApp.mLoginBean.setToken(loginBean.getToken());
				BasisApp.mLoginBean.save(this);
				driveOrder();
				break ;
			case HTTP_ORDER:
				Toast.makeText(this, "下单成功，请等待司机与您联系", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == HTTP_CODE){
			if (resultCode == RESULT_OK && data != null) {
				String phone = getPhoneContacts(data.getData());
				if(phone != null){
					// Spaces are stripped, e.g. "12 34" becomes "1234", so checkMobile sees digits
					// only; the cursor is then moved to the end.
					mEditTel.setText(phone.replace(" ", ""));
					mEditTel.setSelection(mEditTel.getText().length());
				}
			}
		}else if(requestCode == HTTP_LOGIN){
			if (resultCode == RESULT_OK && data != null) {
				// The returned bean carries coordinates, which driveOrder prefers over the current
				// location.
				mAddressBean = (AddressBean) data.getSerializableExtra("address");
				mTVAddress.setText(mAddressBean.address);
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private String getPhoneContacts(Uri uri) {
		String phone = null;
		ContentResolver resolver = getContentResolver();
		// The picked contact URI yields the contact's _ID, which then selects that contact's rows
		// in the phone table; only the first number is returned, or null when there is none.
		Cursor cursor = managedQuery(uri, null, null, null, null);
		cursor.moveToFirst();
		String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
		cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
		if(cursor.moveToNext())
			phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		cursor.close();
		return phone;
	}

}

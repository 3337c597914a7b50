/*
 * Shows the snapshot and address chosen in LocationActivity and posts them, with the coordinates,
 * for a phone number that the user types or picks from contacts. initData reads the address and
 * coordinate strings from the Intent extras and the bitmap from LocationActivity.mMapBitmap. On
 * send, the number is validated before the post. A successful reply shows the server's status text
 * and returns RESULT_OK, which makes LocationActivity finish too.
 */
package com.drarenix.park.location;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvebex.library.basis.gadget.CheckHandler;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.BasisBean;

/**
 * 位置信息分享页面
 *
 */
public class SendLocationActivity extends BasisActivity implements OnClickListener {
	
	private ImageView mIVMap;
	private TextView mTVAddr;
	private EditText mEditMobile;
	
	private String mAddress;
	/**
	 * Decimal-degree strings as built in LocationActivity.onGetCurrentMap, not microdegrees.
	 */
	private String mLongitude;
	private String mLatitude;
	
	@Override
	public void initViews() {
		setContentView(R.layout.activity_send_location);
		setTitle(R.string.send_my_location);
		showLeftBack();
		
		mIVMap = (ImageView) findViewById(R.id.iv_map);
		mTVAddr = (TextView) findViewById(R.id.tv_addr);
		mEditMobile = (EditText) findViewById(R.id.edit_mobile);
		findViewById(R.id.iv_contact).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		// Without extras there is nothing to show or send, so the screen closes.
		if (bundle == null) {
			finish();
		} else {
			mAddress = bundle.getString("address");
			mLongitude = bundle.getString("longitude");
			mLatitude = bundle.getString("latitude");
			mIVMap.setImageBitmap(LocationActivity.mMapBitmap);
			mTVAddr.setText(mAddress);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_contact:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(Contacts.CONTENT_URI);
			startActivityForResult(intent, 1);
			break;
			
		case R.id.btn_send:
			sendInfo();
			break;
		}
	}
	
	private void sendInfo() {
		String mobile = mEditMobile.getText().toString();
		// Nothing is posted until CheckHandler accepts the number.
		if (!CheckHandler.checkMobile(mobile)) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else {
			HttpParams httpParams = new HttpParams();
			httpParams.put("user_id", BasisApp.mLoginBean.getId());
			httpParams.put("phone", mobile);
			// local_x carries the longitude and local_y the latitude.
			httpParams.put("local_x", mLongitude);
			httpParams.put("local_y", mLatitude);
			httpParams.put("pos_name", mAddress);
			httpPost("http://www.service.example:80/api.php/More/send_my_pos", httpParams);
		}
	}
	
	@Override
	public void httpSuccess(int what, Object obj) {
		// Shows the server's status text; RESULT_OK makes LocationActivity, waiting on request
		// code 2, finish as well.
		BasisBean basis = (BasisBean) obj;
		Toast.makeText(this, basis.getStatusInfo(), Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK && data != null) {
				String number = getPhoneContacts(data.getData());
				if (number != null) {
					// Spaces are stripped so that a formatted number such as "138 0013 8000" can
					// pass the mobile check, and the cursor is moved to the end.
					mEditMobile.setText(number.replace(" ", ""));
					mEditMobile.setSelection(mEditMobile.getText().length());
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Resolves the picked contact URI to its contact id, queries the phone table for that id, and
	 * returns the first number, or null when the contact has none.
	 */
	private String getPhoneContacts(Uri contactData) {
		String number = null;
		ContentResolver resolver = getContentResolver();
		// managedQuery ties this cursor to the activity's lifecycle; the phone cursor below is
		// closed by hand.
		Cursor cursor = managedQuery(contactData, null, null, null, null);
		cursor.moveToFirst();
		String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
		Cursor phone = resolver.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
				new String[] { String.valueOf(contactId) }, null);
		if (phone.moveToNext()) {
			number = phone.getString(phone
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		}
		phone.close();
		return number;
	}

}

/*
 * Drives the personal account screen. On start it either sends the user to the login screen or
 * posts the stored user id to fetch profile data. httpSuccess merges that data into the shared
 * BasisApp.mLoginBean, saves it, and shows the avatar, nickname, mobile, card, default plate, bank
 * status and a new-message badge. Row clicks open sub-screens, and their request codes decide
 * whether the profile is fetched again. Signing out clears the shared login and the stored bean;
 * close then finishes with RESULT_OK, while logout restarts the login flow in place.
 */
package com.drarenix.park.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.belvebex.library.bitmap.DisplayConfig;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.Constants;
import com.drarenix.park.bean.LoginBean;
import com.drarenix.park.user.bank.BankCardActivity;
import com.drarenix.park.user.info.UserInfoActivity;
import com.drarenix.park.user.message.MessageCenterActivity;
import com.drarenix.park.user.plate.manager.PlateManageActivity;
import com.drarenix.park.user.service.ServiceListActivity;
import com.drarenix.park.user.used.PersonalUsedListActivity;

public class CenterActivity extends BasisActivity implements View.OnClickListener{

	private ImageView mIVAvatar;
	private DisplayConfig mDisplayConfig;
	
	private TextView mTVNickName, mTVMobile, mTVCard, mTVPlate, mTVBank;
	private ImageView mIVNews;

	@Override
	public void initViews() {
		
		setContentView(R.layout.activity_center);
		setTitle(R.string.personal_account);
		
		showLeftBack();
		showRight(R.drawable.ic_exit, this);
		
		mIVAvatar = (ImageView) findViewById(R.id.iv_avatar);
		mTVNickName = (TextView) findViewById(R.id.tv_nickname);
		mTVMobile = (TextView) findViewById(R.id.tv_mobile);

		mTVCard = (TextView) findViewById(R.id.tv_card);
		mTVPlate = (TextView) findViewById(R.id.tv_plate);
		mTVBank = (TextView) findViewById(R.id.tv_bank);
		
		findViewById(R.id.ll_user_info).setOnClickListener(this);
		findViewById(R.id.ll_car).setOnClickListener(this);
		findViewById(R.id.ll_bank_card).setOnClickListener(this);
		findViewById(R.id.ll_message_center).setOnClickListener(this);
		mIVNews = (ImageView) findViewById(R.id.iv_news);
		
		findViewById(R.id.ll_service).setOnClickListener(this);
		findViewById(R.id.ll_used).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mDisplayConfig = new DisplayConfig();
		mDisplayConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.img_avatar_default_large));
		mDisplayConfig.setFailureDrawable(getResources().getDrawable(R.drawable.img_avatar_default_large));
		
		// With no logged-in user the login screen opens under request 1. onActivityResult fetches
		// the profile on success and finishes this screen otherwise.
		if (BasisApp.mLoginBean == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1);
		} else {
			getUserInfo();
		}
	}
	
	/**
	 * Needs BasisApp.mLoginBean to be set, because its id is read without a check.
	 */
	private void getUserInfo() {
		HttpParams httpParams = new HttpParams();
		httpParams.put("user_id", BasisApp.mLoginBean.getId());
		
		String url = "http://www.parking-host.example:80/api.php/member/info";
		httpPost(url, httpParams, LoginBean.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_user_info:		// 个人资料
			Intent intent = new Intent(this, UserInfoActivity.class);
			// The profile, plate and bank card screens all share request 2. Any of them returning
			// RESULT_OK triggers a fresh profile fetch.
			startActivityForResult(intent, 2);
			break;
		case R.id.ll_car:		// 车牌管理
			intent = new Intent(this, PlateManageActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.ll_bank_card:		// 银行卡管理
			intent = new Intent(this, BankCardActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.ll_message_center:		// 消息中心
			intent = new Intent(this, MessageCenterActivity.class);
			// When the message center returns under request 3, only the badge is re-evaluated from
			// the cached counters, and no request is sent.
			startActivityForResult(intent, 3);
			break;
		case R.id.ll_service:		// 服务记录
			intent = new Intent(this, ServiceListActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_used:			// 个人二手车
			intent = new Intent(this, PersonalUsedListActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_topbar_right:
			new LogoutDialog(this).show();
			break;
		}
	}
	
	/**
	 * Signs out and leaves. It clears the in-memory and stored login, drops the push alias, stops
	 * push delivery, and reports RESULT_OK to the caller.
	 */
	public void close() {
		BasisApp.mLoginBean = null;
		LoginBean.remove(this);
		BasisApp.getInstance().clearPushAlias();
		JPushInterface.stopPush(getApplicationContext());
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Signs out but keeps the screen. It blanks the shown fields, clears the login and push alias,
	 * then reruns initData, which now finds no user and opens the login screen. Push delivery is
	 * not stopped here, unlike in close.
	 */
	public void logout() {
		mTVNickName.setText("");
		mTVMobile.setText("");
		mTVCard.setText("");
		mTVPlate.setText("");
		
		BasisApp.mLoginBean = null;
		LoginBean.remove(this);
		BasisApp.getInstance().clearPushAlias();
		initData(null);
	}
	
	@Override
	public void httpSuccess(int what, Object obj) {
		// An existing shared bean is updated in place through copy rather than replaced. The
		// response object itself becomes the shared bean only when nobody is logged in.
		if (BasisApp.mLoginBean != null) {
			BasisApp.mLoginBean.copy((LoginBean) obj);
		} else {
			BasisApp.mLoginBean = (LoginBean) obj;
		}
		BasisApp.mLoginBean.save(this);
		
		BasisApp.mBitmapHandler.loadBitmap(mIVAvatar, Constants.getImageUrlDp(BasisApp.mLoginBean.getAvatar(), 58, 58), mDisplayConfig);
		mTVNickName.setText(BasisApp.mLoginBean.getNickName());
		mTVMobile.setText(BasisApp.mLoginBean.getMobile());
		
		if (TextUtils.isEmpty(BasisApp.mLoginBean.getCardId())) {
			mTVCard.setText("未绑定");
		} else {
			mTVCard.setText(BasisApp.mLoginBean.getCardId());
		}
		if (BasisApp.mLoginBean.getDefaultPlate() != null) {
			mTVPlate.setText(BasisApp.mLoginBean.getDefaultPlate().getPlate());
		} else {
			mTVPlate.setText("");
		}
		if (TextUtils.isEmpty(BasisApp.mLoginBean.getBankCard())) {
			mTVBank.setText("未添加");
		} else {
			mTVBank.setText("已添加");
		}
		
		// The badge shows when any of the three counters is present and not "0". For example,
		// messages "0", chats null and retail "2" show it.
		if ((BasisApp.mLoginBean.getNewMessage() != null && ! "0".equals(BasisApp.mLoginBean.getNewMessage())) ||
				(BasisApp.mLoginBean.getNewChat() != null && ! "0".equals(BasisApp.mLoginBean.getNewChat())) ||
				(BasisApp.mLoginBean.getNewRetail() != null && ! "0".equals(BasisApp.mLoginBean.getNewRetail()))) {
			mIVNews.setVisibility(View.VISIBLE);
		} else {
			mIVNews.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				getUserInfo();
			} else {
				finish();
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				getUserInfo();
			}
		} else if (requestCode == 3) {
			// This is the same test inverted: the badge is hidden only when every counter is null
			// or "0".
			if ((BasisApp.mLoginBean.getNewMessage() == null || BasisApp.mLoginBean.getNewMessage().equals("0")) &&
					(BasisApp.mLoginBean.getNewChat() == null || BasisApp.mLoginBean.getNewChat().equals("0")) &&
					(BasisApp.mLoginBean.getNewRetail() == null || BasisApp.mLoginBean.getNewRetail().equals("0"))) {
				mIVNews.setVisibility(View.INVISIBLE);
			} else {
				mIVNews.setVisibility(View.VISIBLE);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}

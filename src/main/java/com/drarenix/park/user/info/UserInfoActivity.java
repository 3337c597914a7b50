/*
 * Edits the signed-in user's profile: avatar and nickname, plus entry points to the ID card and
 * password screens. initData fills the avatar and nickname from BasisApp.mLoginBean and builds a
 * square-crop CameraDialog; the file it returns goes to uploadAvatar. A nickname is sent when the
 * keyboard action fires. httpSuccess tells the two requests apart by HTTP_AVATAR and HTTP_NICK.
 * Any successful change, or a successful ID card result, sets RESULT_OK so the caller can refresh.
 * The camera file path survives activity recreation through onSaveInstanceState.
 */
package com.drarenix.park.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.belvebex.library.bitmap.DisplayConfig;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.Constants;
import com.drarenix.park.bean.AvatarBean;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.user.register.IdCardActivity;
import com.drarenix.park.widget.CameraDialog;
import com.drarenix.park.widget.CameraDialog.OnBitmapListener;

import java.io.File;

/**
 * 用户-设置
 */
public class UserInfoActivity extends BasisActivity implements OnClickListener, OnEditorActionListener {
	
	/**
	 * These request codes go out with httpPost and httpUpload and come back as 'what' in
	 * httpSuccess.
	 */
	private static final int HTTP_AVATAR = 1;
	private static final int HTTP_NICK = 2;
	
	private ImageView mIVAvatar;
	private EditText mEditNickName;
	
	private CameraDialog mCameraDialog;
	/**
	 * The same config is used for the first load and for the reload after upload. Both therefore
	 * show the large default avatar while loading and when loading fails.
	 */
	private DisplayConfig mDisplayConfig;
	
	@Override
	public void initViews() {

		setContentView(R.layout.activity_user_info);
		
		setTitle(R.string.change_user_info);

		showLeftBack();

		mIVAvatar = (ImageView) findViewById(R.id.iv_avatar);
		mEditNickName = (EditText) findViewById(R.id.edit_nickname);
		mEditNickName.setOnEditorActionListener(this);
		
		findViewById(R.id.ll_avatar).setOnClickListener(this);
		findViewById(R.id.ll_card).setOnClickListener(this);
		findViewById(R.id.ll_change_pwd).setOnClickListener(this);
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {

		mDisplayConfig = new DisplayConfig();
		mDisplayConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.img_avatar_default_large));
		mDisplayConfig.setFailureDrawable(getResources().getDrawable(R.drawable.img_avatar_default_large));
		// The avatar is requested at 58 by 58 through Constants.getImageUrlDp, the same size
		// httpSuccess uses after an upload.
		BasisApp.mBitmapHandler.loadBitmap(mIVAvatar, Constants.getImageUrlDp(BasisApp.mLoginBean.getAvatar(), 58, 58), mDisplayConfig);
		
		mEditNickName.setText(BasisApp.mLoginBean.getNickName());
		
		mCameraDialog = new CameraDialog(this, new OnBitmapListener() {
			@Override
			public void bitmapResult(File file) {
				uploadAvatar(file);
			}
		});
		// A 1:1 aspect keeps the avatar crop square.
		mCameraDialog.setAspect(1, 1);
		// This hands CameraDialog the path that onSaveInstanceState stored under the same key, so
		// the dialog keeps its file after recreation.
		if (null != savedInstanceState) {
			mCameraDialog.setFilePath((File) savedInstanceState.get("CameraDialog_filePath"));
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The path is stored only when it is set; initData reads it back under this key.
		if (null != mCameraDialog.getFilePath()) {
			outState.putSerializable("CameraDialog_filePath", mCameraDialog.getFilePath());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_avatar:
			mCameraDialog.show();
			break;
		case R.id.ll_card:
			Intent intent = new Intent(this, IdCardActivity.class);
			intent.putExtra("loginBean", BasisApp.mLoginBean);
			// onActivityResult treats request code 1 as this ID card screen; every other code is
			// offered to mCameraDialog.
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_change_pwd:
			// This screen is started without asking for a result, so a password change never sets
			// RESULT_OK here.
			startActivity(new Intent(this, ChangePwdActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		String nickname = mEditNickName.getText().toString();
        // A name that is only whitespace is rejected, but a valid name is sent untrimmed. The
        // method returns true whether or not it sends, so every editor action is consumed.
        if (TextUtils.isEmpty(nickname.trim())) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
        } else {
			HttpParams httpParams = new HttpParams();
			httpParams.put("user_id", BasisApp.mLoginBean.getId());
			httpParams.put("nickname", nickname);
        	httpPost("http://www.park.example:80/api.php/member/update_nickname", httpParams, HTTP_NICK);
        }
        
        return true;
        
	}

	private void uploadAvatar(File file) {
		
		HttpParams httpParams = new HttpParams();
		httpParams.put("user_id", BasisApp.mLoginBean.getId());
		httpParams.put("head_image", file);
		httpUpload("http://www.park.example:80/api.php/member/upload_head_image", httpParams, AvatarBean.class, HTTP_AVATAR);
		
	}

	/**
	 * Both responses are treated as a BasisBean for the status toast. Only the avatar response is
	 * also read as an AvatarBean, whose avatar URL reloads the image. After a nickname succeeds,
	 * the field simply keeps the text the user typed.
	 */
	@Override
	public void httpSuccess(int what, Object obj) {

		BasisBean bean = (BasisBean) obj;
		Toast.makeText(this, bean.getStatusInfo(), Toast.LENGTH_SHORT).show();

		setResult(RESULT_OK);
		
		if (HTTP_AVATAR == what) {
			AvatarBean avatarBean = (AvatarBean) obj;
			BasisApp.mBitmapHandler.loadBitmap(mIVAvatar, Constants.getImageUrlDp(avatarBean.getAvatar(), 58, 58), mDisplayConfig);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
			}
		} else {
			// A result goes to the base class when there is no dialog or when
			// mCameraDialog.onActivityResult returns false.
			if (null == mCameraDialog || !mCameraDialog.onActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}

	}
	
}

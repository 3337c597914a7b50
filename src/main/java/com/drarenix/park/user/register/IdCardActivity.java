/*
 * Lets the user enter an ID card number and attach a card photo, then uploads both. CameraDialog
 * reports each new photo file. The current file is kept in mFileCard and the previous one is
 * deleted. The dialog's pending path and the chosen file are saved and restored across recreation.
 * On success the returned image is stored in both the intent's LoginBean and BasisApp.mLoginBean,
 * and the screen closes with RESULT_OK.
 */
package com.drarenix.park.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvebex.library.basis.gadget.CheckHandler;
import com.belvebex.library.bitmap.DisplayConfig;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.Constants;
import com.drarenix.park.bean.CardResultBean;
import com.drarenix.park.bean.LoginBean;
import com.drarenix.park.widget.CameraDialog;

import java.io.File;

/** 修改身份信息 **/
public class IdCardActivity extends BasisActivity implements View.OnClickListener{
	
	/**
	 * Login data from the intent; supplies initial values and is updated after a successful
	 * upload.
	 */
	private LoginBean mLoginBean;
	
	private ImageView mIVCard;
	private EditText mEditCard;
	private Button  mBtnRefresh;
	
	private CameraDialog mCameraDialog;
	private DisplayConfig mConfig;
	
	/**
	 * Local photo chosen but not yet replaced; this screen deletes it when a new photo replaces it
	 * or when the screen finishes.
	 */
	private File mFileCard;
	
	@Override
	public void initViews() {
		setContentView(R.layout.activity_id_card);
		setTitle(R.string.verify_credentials);
		showLeftBack();
		
		mIVCard =(ImageView) findViewById(R.id.iv_card);
		mEditCard =(EditText) findViewById(R.id.edit_card);
		mBtnRefresh =(Button) findViewById(R.id.btn_refresh);
		mBtnRefresh.setOnClickListener(this);
		
		findViewById(R.id.btn_define).setOnClickListener(this);
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		Bundle mExtras = getIntent().getExtras();
		if(mExtras==null) {
			finish();
		}else {
			mLoginBean = (LoginBean) mExtras.get("loginBean");

			mConfig =new DisplayConfig();
			mConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.img_list_default));
			mConfig.setFailureDrawable(getResources().getDrawable(R.drawable.img_list_default));
			
			mCameraDialog =new CameraDialog(this,new CameraDialog.OnBitmapListener() {
				@Override
				public void bitmapResult(File mFile) {
					
					// The previous file is deleted before the new one is taken, so at most one
					// chosen photo stays on disk.
					if(mFileCard!=null){
						mFileCard.delete();
					}
					
					mFileCard =mFile;
					BasisApp.mBitmapHandler.loadBitmap(mIVCard, mFile.toString(), mConfig);
					mBtnRefresh.setText("\u91cd\u65b0\u4e0a\u4f20");
				}
			});

			// Restores the dialog path and chosen photo written by onSaveInstanceState.
			if(savedInstanceState!=null){
				mCameraDialog.setFilePath((File) savedInstanceState.get("CameraDialog_filePath"));
				mFileCard = (File) savedInstanceState.get("IdCardActivity_FileCard");
			}
			
			// Order of preference: a restored local photo, then the image already on the server,
			// otherwise no image, and the button gets the upload label.
			if (mFileCard != null && mFileCard.exists()) {
				BasisApp.mBitmapHandler.loadBitmap(mIVCard, mFileCard.toString(), mConfig);
				
			}else if(mLoginBean.getIdCardImage()!=null){
				BasisApp.mBitmapHandler.loadBitmap(mIVCard, Constants.getImageUrl(BasisApp.mLoginBean.getIdCardImage()), mConfig);
				
			}else{
				mBtnRefresh.setText("\u4e0a\u4f20");
			}
			if(mLoginBean.getCardId()!=null){
				mEditCard.setText(mLoginBean.getCardId());
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The dialog path is saved only when set; mFileCard is saved even when null and comes back
		// as null.
		if(mCameraDialog.getFilePath()!=null){
			outState.putSerializable("CameraDialog_filePath", mCameraDialog.getFilePath());
		}
		outState.putSerializable("IdCardActivity_FileCard", mFileCard);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The file is deleted only when finishing; during a configuration change it must survive
		// so it can be restored.
		if(mFileCard!=null && isFinishing()){
			mFileCard.delete();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_define:
			uploadCard();
			break;
		case R.id.btn_refresh:
			mCameraDialog.show();
			break;
		}
	}

	/** 上传身份证图片 **/
	private void uploadCard(){
		String card =mEditCard.getText().toString();

		// The number must pass checkCardID, and an image must exist either on the server or as an
		// existing local file.
		if (!CheckHandler.checkCardID(card)) {
			Toast.makeText(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u8eab\u4efd\u8bc1\u53f7", Toast.LENGTH_SHORT).show();
			return;
			
		} else if (BasisApp.mLoginBean.getIdCardImage()==null && (mFileCard == null || !mFileCard.exists())) {
			Toast.makeText(this, "\u8bf7\u9009\u62e9\u4e0a\u4f20\u56fe\u7247", Toast.LENGTH_SHORT).show();
			return;
		}
		
		HttpParams mHttpParams =new HttpParams();
		mHttpParams.put("user_id", mLoginBean.getId());
		mHttpParams.put("cert_number", card);
		
		// The image is attached only when a new local file exists; otherwise only the number is
		// sent.
		if (mFileCard != null && mFileCard.exists()) {
			mHttpParams.put("cert_image", mFileCard);
		}
		
		httpUpload("http://www.carpark.example:80/api.php/member/upload_cert", mHttpParams, CardResultBean.class);
	}
	

	@Override
	public void httpSuccess(int what, Object result) {
		CardResultBean mCardResultBean =(CardResultBean) result;
		if(mLoginBean!=null){
			mLoginBean.setIdCardImage(mCardResultBean.getImage());
		}
		
		if(BasisApp.mLoginBean!=null){
			BasisApp.mLoginBean.setIdCardImage(mCardResultBean.getImage());
		}
		
		Toast.makeText(this, mCardResultBean.getStatusInfo(), Toast.LENGTH_SHORT).show();
		
		// The screen closes with OK right after a successful upload.
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void httpError(int what, Throwable error) {
		// Failures are only logged; no message is shown and the screen stays open.
		if(error!=null){
			error.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 1 closes the screen. Any other code goes to the camera dialog first, and
		// its true return means it handled the result.
		case 1:
			finish();
			break;
		default:
			if(mCameraDialog!=null){
				if(mCameraDialog.onActivityResult(requestCode, resultCode, data)){
					return;
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
}

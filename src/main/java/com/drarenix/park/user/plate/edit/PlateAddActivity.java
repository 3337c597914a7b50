/*
 * Collects a new license plate from the user and submits it as a multipart upload, together with
 * an optional vehicle brand, model, style and photo. Color, province and letter are picked from
 * local list dialogs. Brand, model and style lists are fetched from the server on first tap, and
 * the request code routes each response through httpSuccess to the matching dialog builder. The
 * three vehicle levels form a chain in which changing an upper level discards the lower selections
 * and their cached dialogs. All selections and the photo file survive recreation through the
 * instance-state bundle, and setViews repaints them afterwards.
 */
package com.drarenix.park.user.plate.edit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvebex.library.bitmap.DisplayConfig;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.bean.PlateItemBean;
import com.drarenix.park.bean.TypeItemBean;
import com.drarenix.park.bean.TypeListBean;
import com.drarenix.park.used.publish.StringListAdapter;
import com.drarenix.park.widget.AlertListDialog;
import com.drarenix.park.widget.AlertSelectDialog;
import com.drarenix.park.widget.CameraDialog;

import java.io.File;

/** 添加车牌 */
public class PlateAddActivity extends BasisActivity implements View.OnClickListener {
	
	/**
	 * Request codes passed with each post and switched on in httpSuccess to tell the responses
	 * apart.
	 */
	private static final int HTTP_BRAND = 1;
	private static final int HTTP_MODELS = 2;
	private static final int HTTP_STYPE = 3;
	private static final int HTTP_ADD_CAR_PLATE = 4;
	
	/**@ 车牌颜色 */
	private TextView mTVColor;
	/**
	 * Index into the plate_color string array of the chosen color; -1 means none chosen, which
	 * setViews skips and saveInfo sends as sortid 0.
	 */
	private int mColorBean = -1;
	/**
	 * Text color for fields that hold a selection; color55 restores the unselected look when a
	 * dependent choice is cleared.
	 */
	private static int color5b = 0xff5bc542;
	private static int color55 = 0xff555555;
	private AlertListDialog mColorDialog;
	
	/**@ 车牌省份 */
	private TextView mTVProvince;
	/**
	 * Province prefix text; null until chosen, and saveInfo refuses to submit while it stays null.
	 */
	private String mProvinceBean;
	private AlertListDialog mProvinceDialog;
	
	/**@ 车牌城市 */
	private static final String[] CITYS = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private TextView mTVCity;
	/**
	 * Letter from CITYS that follows the province in the submitted plate number; null until
	 * chosen.
	 */
	private String mCityBean;
	private AlertListDialog mCityDialog;
	/**
	 * Free-text remainder of the plate; saveInfo joins province, letter and this text, so a
	 * province entry, "B" and "12345" become that entry followed by B12345.
	 */
	private EditText mEditPlate;
	
	/**@ 车辆品牌 */
	private TextView mTVBrand;
	/**
	 * Selected brand, which supplies brand_id for the model query and the save request; replacing
	 * it clears model and style.
	 */
	private TypeItemBean mBrandItemBean;
	private AlertListDialog mBrandDialog;
	
	/**@ 车型 */
	private TextView mTVModels;
	/**
	 * Selected model; its id feeds the style query, and it is reset to null whenever the brand
	 * changes.
	 */
	private TypeItemBean mModelsItemBean;
	/**
	 * Cached dialogs built from server lists; null means the next tap fetches the list again,
	 * which is how a brand or model change forces a fresh lower-level list.
	 */
	private AlertListDialog mModelsDialog;
	
	/**@ 款型 */
	private TextView mTVStyle;
	private TypeItemBean mStyleItemBean;
	private AlertListDialog mStyleDialog;
	
	private Button mBtnSave;
	
	/**@ 拍照 */
	private Button mBtnUpload;
	private View mLLPhoto;
	private ImageView mIVPhoto;
	
	private CheckBox mCheckDefault;
	
	/**
	 * Placeholder and failure drawables used when loading the photo preview.
	 */
	private DisplayConfig mConfig;
	private CameraDialog mCameraDialog;
	/**
	 * Photo file last returned by the camera dialog; it is deleted when a newer photo replaces it
	 * or the activity finishes, and is sent as plate_image if it still exists.
	 */
	private File mFileCard;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_plate_add);
		setTitle(R.string.add_plate);
		showLeftBack();
		mTVColor = (TextView) findViewById(R.id.tv_color);
		mTVColor.setOnClickListener(this);
		mTVProvince = (TextView) findViewById(R.id.tv_province);
		mTVProvince.setOnClickListener(this);
		mTVCity = (TextView) findViewById(R.id.tv_city);
		mTVCity.setOnClickListener(this);
		mEditPlate = (EditText) findViewById(R.id.edit_plate);
		mTVBrand = (TextView) findViewById(R.id.tv_brand);
		mTVBrand.setOnClickListener(this);
		mTVModels = (TextView) findViewById(R.id.tv_models);
		mTVModels.setOnClickListener(this);
		mTVStyle = (TextView) findViewById(R.id.tv_style);
		mTVStyle.setOnClickListener(this);
		mLLPhoto = findViewById(R.id.ll_photo);
		mIVPhoto = (ImageView) findViewById(R.id.iv_photo);
		mBtnUpload = (Button) findViewById(R.id.btn_upload);
		mBtnUpload.setOnClickListener(this);
		// Whether this checkbox can be toggled is decided later in initData from the launching
		// intent.
		mCheckDefault = (CheckBox) findViewById(R.id.check_default);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mBtnSave.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
		// An isMustDefault extra makes the checkbox unclickable so the user cannot toggle it;
		// without extras it keeps the layout's setting.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			boolean isMustDefault = bundle.getBoolean("isMustDefault");
			if (isMustDefault) {
				mCheckDefault.setClickable(false);
			}else {
				mCheckDefault.setClickable(true);
			}
		}
		
		mConfig = new DisplayConfig();
		mConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.img_list_default));
		mConfig.setFailureDrawable(getResources().getDrawable(R.drawable.img_list_default));
		// The callback deletes the previous file first so only one photo is kept, then shows the
		// preview and relabels the button for re-upload.
		mCameraDialog = new CameraDialog(this, new CameraDialog.OnBitmapListener() {

			@Override
			public void bitmapResult(File file) {
				
				if (mFileCard != null) {
					mFileCard.delete();
				}
				
				mFileCard = file;
				BasisApp.mBitmapHandler.loadBitmap(mIVPhoto, file.toString(), mConfig);
				mLLPhoto.setVisibility(View.VISIBLE);
				mBtnUpload.setText(R.string.re_upload);
			}
		});
		
		// Restore after recreation; the camera dialog's own file path is put back as well, since
		// onActivityResult is handed to that dialog.
		if (savedInstanceState != null) {
			mCameraDialog.setFilePath((File) savedInstanceState.get("CameraDialog_filePath"));
			
			mColorBean = savedInstanceState.getInt("PlateAddActivity_ColorBean");
			mProvinceBean = savedInstanceState.getString("PlateAddActivity_ProvinceBean");
			mCityBean = savedInstanceState.getString("PlateAddActivity_CityBean");
			mBrandItemBean = (TypeItemBean) savedInstanceState.get("PlateAddActivity_BrandItemBean");
			mModelsItemBean = (TypeItemBean) savedInstanceState.get("PlateAddActivity_ModelsItemBean");
			mStyleItemBean = (TypeItemBean) savedInstanceState.get("PlateAddActivity_StyleItemBean");
			mFileCard = (File) savedInstanceState.get("PlateAddActivity_FileCard");
			// The preview is restored only if the file is still on disk.
			if (mFileCard != null && mFileCard.exists()) {
				BasisApp.mBitmapHandler.loadBitmap(mIVPhoto, mFileCard.toString(), mConfig);
				mLLPhoto.setVisibility(View.VISIBLE);
				mBtnUpload.setText(R.string.re_upload);
			}
		}
		
		// Repaints every restored selection; on a fresh start every field is empty and nothing
		// changes.
		setViews();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Only a non-null camera path is written; the other fields are written even when null or
		// -1, matching the reads in initData.
		if (mCameraDialog.getFilePath() != null) {
			outState.putSerializable("CameraDialog_filePath", mCameraDialog.getFilePath());
		}

		outState.putInt("PlateAddActivity_ColorBean", mColorBean);
		outState.putString("PlateAddActivity_ProvinceBean", mProvinceBean);
		outState.putString("PlateAddActivity_CityBean", mCityBean);
		outState.putSerializable("PlateAddActivity_BrandItemBean", mBrandItemBean);
		outState.putSerializable("PlateAddActivity_ModelsItemBean", mModelsItemBean);
		outState.putSerializable("PlateAddActivity_StyleItemBean", mStyleItemBean);
		outState.putSerializable("PlateAddActivity_FileCard", mFileCard);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isFinishing separates a real exit from a configuration change, so the photo survives
		// recreation and is deleted only when the screen closes.
		if (mFileCard != null && isFinishing()) {
			mFileCard.delete();
		}
	}
	
	private void setViews() {
		// mColorBean indexes the same plate_color array the color dialog used, so the restored
		// label matches the list entry.
		if (mColorBean != -1) {
			mTVColor.setText(getResources().getStringArray(R.array.plate_color)[mColorBean]);	
			mTVColor.setTextColor(color5b);
		}
		if (mProvinceBean != null) {
			mTVProvince.setText(mProvinceBean);
			mTVProvince.setTextColor(color5b);
		}
		if (mCityBean != null) {
			mTVCity.setText(mCityBean);
			mTVCity.setTextColor(color5b);
		}
		if (mBrandItemBean != null) {
			mTVBrand.setText(mBrandItemBean.getTitle());
			mTVBrand.setTextColor(color5b);
		}
		if (mModelsItemBean != null) {
			mTVModels.setText(mModelsItemBean.getTitle());
			mTVModels.setTextColor(color5b);
		}
		if (mStyleItemBean != null) {
			mTVStyle.setText(mStyleItemBean.getTitle());
			mTVStyle.setTextColor(color5b);
		}
	}

	@Override
	public void onClick(View v) {
		// Each picker builds its dialog on first tap (the create methods show it themselves) and
		// reuses it afterwards.
		switch (v.getId()) {
		
		case R.id.btn_save:
			saveInfo();
			break;

		case R.id.tv_province:
			if (mProvinceDialog == null) {
				createProvinceDialog();
			}else {
				mProvinceDialog.show();
			}
			break;
		case R.id.tv_city:
			if (mCityDialog == null) {
				createCityDialog();
			}else {
				mCityDialog.show();
			}
			break;
		case R.id.tv_color:
			if (mColorDialog == null) {
				createColorDialog();
			}else {
				mColorDialog.show();
			}
			break;
		
		/**@ 品牌 */
		case R.id.tv_brand:
			// A null brand dialog triggers a fetch; the dialog is built and shown only in
			// httpSuccess once the list arrives.
			if (mBrandDialog == null) {
				httpPost("http://www.parking.example:80/api.php/car/get_car_brand", TypeListBean.class, HTTP_BRAND);
			}else {
				mBrandDialog.show();
			}
			break;
			
		/**@ 车型 */
		case R.id.tv_models:
			// Needs a chosen brand; the model list is requested with that brand's id and cached
			// until the brand changes.
			if (mModelsDialog == null) {
				if (mBrandItemBean == null) {
					Toast.makeText(this, "请先选择品牌", Toast.LENGTH_SHORT).show();
				}else {
					HttpParams httpParams = new HttpParams();
					httpParams.put("brand_id", mBrandItemBean.getId());
					httpPost("http://www.parking.example:80/api.php/car/get_car_category", httpParams, TypeListBean.class, HTTP_MODELS);
				}
			}else {
				mModelsDialog.show();
			}
			break;
			
		/**@ 款型 */
		case R.id.tv_style:
			// Needs a chosen model; the style list is requested with the model's id as
			// category_id.
			if (mStyleDialog == null) {
				if (mModelsItemBean == null) {
					Toast.makeText(this, "请先选择车型", Toast.LENGTH_SHORT).show();
				}else {
					HttpParams httpParams = new HttpParams();
					httpParams.put("category_id", mModelsItemBean.getId());
					httpPost("http://www.parking.example:80/api.php/car/get_car_models", httpParams, TypeListBean.class, HTTP_STYPE);
				}
			}else {
				mStyleDialog.show();
			}
			break;
			
		case R.id.btn_upload:
			mCameraDialog.show();
			break;
		default:
			break;
		}
	}
	
	/**@ 保存 */
	private void saveInfo() {
		
		// Province, letter and number text are required and checked in that order, so only the
		// first missing one is reported; color, brand, model, style and photo are optional.
		String plate = mEditPlate.getText().toString();
		
		if (mProvinceBean == null) {
			Toast.makeText(this, "请选择车牌省份", Toast.LENGTH_SHORT).show();
		}else if (mCityBean == null) {
			Toast.makeText(this, "请选择车牌城市", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(plate)) {
			Toast.makeText(this, "请输入车牌号码", Toast.LENGTH_SHORT).show();
		}
		else {
			HttpParams httpParams = new HttpParams();
			httpParams.put("user_id", BasisApp.mLoginBean.getId());
			// sortid is one-based: index 0 of plate_color is sent as 1, and no color (-1) is sent
			// as 0.
			httpParams.put("sortid", mColorBean + 1);
			// Vehicle ids are added only for the levels the user chose.
			if (mBrandItemBean != null)
				httpParams.put("brand_id", mBrandItemBean.getId());
			if (mModelsItemBean != null)
				httpParams.put("category_id", mModelsItemBean.getId());
			if (mStyleItemBean != null)
				httpParams.put("models_id", mStyleItemBean.getId());
			
			httpParams.put("plate_number", mProvinceBean + mCityBean + plate);
			// A photo that was deleted or never taken is sent as null; the request goes through
			// httpUpload so that a file can be attached.
			httpParams.put("plate_image", mFileCard != null && mFileCard.exists() ? mFileCard : null);
			httpParams.put("is_default", mCheckDefault.isChecked() ? 1 : 0);
			httpUpload("http://www.parking.example:80/api.php/car/add_car_plate", httpParams, PlateItemBean.class, HTTP_ADD_CAR_PLATE);
		}
	}
	
	@Override
	public void httpSuccess(int what, Object obj) {
		// what carries the request code given when posting, and obj is parsed into the class
		// passed with it.
		switch (what) {
		case HTTP_BRAND:
			createBrandDialog((TypeListBean) obj);
			break;
		case HTTP_MODELS:
			createModelsDialog((TypeListBean) obj);
			break;
		case HTTP_STYPE:
			createStyleDialog((TypeListBean) obj);
			break;
		case HTTP_ADD_CAR_PLATE:
			// On success the server's status text is shown, RESULT_OK is returned to the caller
			// and the screen closes.
			PlateItemBean bean = (PlateItemBean) obj;
			Toast.makeText(this, bean.getStatusInfo(), Toast.LENGTH_SHORT).show();
			setResult(Activity.RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Built from the same plate_color array that setViews reads, so the position can be stored
	 * directly as mColorBean.
	 */
	private void createColorDialog() {
		
		final String[] COLORS = getResources().getStringArray(R.array.plate_color);
		
		final StringListAdapter adapter = new StringListAdapter(this, COLORS);
		mColorDialog = new AlertListDialog(this, adapter, new AlertListDialog.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(int position) {
				mColorBean = position;
				mTVColor.setText(adapter.getItem(position));	
				mTVColor.setTextColor(color5b);
			}
		});
		mColorDialog.show();
		
	}
	
	private void createProvinceDialog() {
		
		final String[] PRIVINCE = getResources().getStringArray(R.array.province);
		
		final StringListAdapter adapter = new StringListAdapter(this, PRIVINCE);
		mProvinceDialog = new AlertListDialog(this, adapter, new AlertListDialog.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(int position) {
				
				// Reselecting the current province leaves everything unchanged.
				if (!adapter.getItem(position).equals(mProvinceBean)) {
					mProvinceBean = adapter.getItem(position);
					mTVProvince.setText(mProvinceBean);
					mTVProvince.setTextColor(color5b);
				}
			}
		});
		mProvinceDialog.show();
	}
	
	private void createCityDialog() {
		final StringListAdapter adapter = new StringListAdapter(this, CITYS);
		mCityDialog = new AlertListDialog(this, adapter, new AlertListDialog.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(int position) {
				
				if (!adapter.getItem(position).equals(mCityBean)) {
					mCityBean = adapter.getItem(position);
					mTVCity.setText(mCityBean);
					mTVCity.setTextColor(color5b);
				}
			}
		});
		mCityDialog.show();
	}
	
	/**
	 * Called from httpSuccess with the fetched brand list, which TypeAdapter wraps for the dialog.
	 */
	private void createBrandDialog(TypeListBean bean) {
		final TypeAdapter adapter = new TypeAdapter(this, bean);
		mBrandDialog = new AlertListDialog(this, adapter, new AlertListDialog.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(int position) {
				
				// Only a brand not equal to the current one resets the chain: model and style are
				// cleared and their dialogs dropped, so the next tap fetches lists for the new
				// brand instead of reusing the old ones.
				if (!adapter.getItem(position).equals(mBrandItemBean)) {
					mBrandItemBean = adapter.getItem(position);
					mTVBrand.setText(mBrandItemBean.getTitle());
					mTVBrand.setTextColor(color5b);
					
					mModelsDialog = null;
					mModelsItemBean = null;
					mTVModels.setText(R.string.please_select);
					mTVModels.setTextColor(color55);
					
					mStyleDialog = null;
					mStyleItemBean = null;
					mTVStyle.setText(R.string.please_select);
					mTVStyle.setTextColor(color55);
				}
			}
		});
		mBrandDialog.show();
	}
	
	private void createModelsDialog(TypeListBean bean) {
		final TypeAdapter adapter = new TypeAdapter(this, bean);
		mModelsDialog = new AlertListDialog(this, adapter, new AlertListDialog.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(int position) {
				
				// A different model clears only the style level, leaving the brand and its cached
				// dialog intact.
				if (!adapter.getItem(position).equals(mModelsItemBean)) {
					mModelsItemBean = adapter.getItem(position);
					mTVModels.setText(mModelsItemBean.getTitle());
					mTVModels.setTextColor(color5b);
					
					mStyleDialog = null;
					mStyleItemBean = null;
					mTVStyle.setText(R.string.please_select);
					mTVStyle.setTextColor(color55);
				}
			}
		});
		mModelsDialog.show();
	}
	
	private void createStyleDialog(TypeListBean bean) {
		final TypeAdapter adapter = new TypeAdapter(this, bean);
		mStyleDialog = new AlertListDialog(this, adapter, new AlertListDialog.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(int position) {
				
				// There is no equality check here: style is the last level, so nothing depends on
				// it and reselecting just rewrites the label.
				mStyleItemBean = adapter.getItem(position);
				mTVStyle.setText(mStyleItemBean.getTitle());
				mTVStyle.setTextColor(color5b);
			}
		});
		mStyleDialog.show();
	}
	
	@Override
	public void httpFailure(int what, Object obj) {
		// Status 401 gets its own dialog offering a call to the support number from resources;
		// every other failure falls back to the base class handling.
		BasisBean basis = (BasisBean) obj;
		
		// 401: 车牌号码已被绑定
		if (basis.getStatusCode() == 401) {

			new AlertSelectDialog(this, "该车牌号码已被绑定，是否联系客服？", "拨打电话", new AlertSelectDialog.OnSelectedListener() {

				@Override
				public void onDefine() {
					// ACTION_CALL places the call directly rather than opening the dialer with the
					// number filled in.
					Intent intent = new Intent(Intent.ACTION_CALL);  
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	                intent.setData(Uri.parse("tel:" + getResources().getString(R.string.link_phone_number)));  
	                //开启系统拨号器  
	                startActivity(intent);
				}

				@Override
				public void onCancel() {

				}
			}).show();
		}else
			super.httpFailure(what, obj);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The camera dialog gets the first chance at every result; results it does not consume, or
		// any result before it exists, reach the base class.
		if (mCameraDialog == null || !mCameraDialog.onActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}
}

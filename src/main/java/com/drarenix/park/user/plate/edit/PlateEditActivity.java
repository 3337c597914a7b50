/*
 * Lets the user edit one saved vehicle plate that arrives in the launch intent under
 * "plateItemBean". The plate covers colour, province, city letter, number, a brand/model/style
 * cascade, a photo and a default flag. initViews binds the views, then initData fills the
 * selection fields from the bean, or from saved state after recreation, and setViews paints them.
 * Brand, model and style options are fetched over HTTP on first tap, and each response builds a
 * list dialog that stays cached until a higher-level choice clears it. Save and delete share one
 * request code, so either success shows the server message, returns RESULT_OK and finishes.
 */
package com.drarenix.park.user.plate.edit;

import android.content.Intent;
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
import com.drarenix.park.basis.Constants;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.bean.PlateItemBean;
import com.drarenix.park.bean.TypeItemBean;
import com.drarenix.park.bean.TypeListBean;
import com.drarenix.park.used.publish.StringListAdapter;
import com.drarenix.park.widget.AlertDialog;
import com.drarenix.park.widget.AlertListDialog;
import com.drarenix.park.widget.AlertSelectDialog;
import com.drarenix.park.widget.CameraDialog;

import java.io.File;

/** 编辑车辆信息 */
public class PlateEditActivity extends BasisActivity implements View.OnClickListener {
	/**
	 * Request codes passed to httpPost/httpUpload and switched on in httpSuccess; saveInfo and
	 * deleteInfo both use HTTP_EDIT_CAR_PLATE.
	 */
	private static final int HTTP_BRAND = 1;
	private static final int HTTP_MODELS = 2;
	private static final int HTTP_STYPE = 3;
	private static final int HTTP_EDIT_CAR_PLATE = 4;
	/**
	 * Letters offered by the city dialog; the chosen one is kept in mCityBean and becomes the
	 * second character of the plate number sent on save.
	 */
	private static final String[] CITYS = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * Text colour for a field holding a selection; color55 is applied when a brand or model change
	 * resets the fields below it to the please-select prompt.
	 */
	private static int color5b = 0xFF5BC542;
	private static int color55 = 0xFF555555;
	/** 车辆信息 */
	private PlateItemBean mPlateItemBean;
	/** 车牌颜色 */
	private TextView mTVColor;
	/** 车牌颜色选择框 */
	private AlertListDialog mColorDialog;
	/** 车牌颜色所选内容 */
	private int mColorBean;
	/** 车牌省份 */
	private TextView mTVProvince;
	/** 车牌省份选择框 */
	private AlertListDialog mProvinceDialog;
	/** 车牌省份所选内容 */
	private String mProvinceBean;
	/** 车牌城市 */
	private TextView mTVCity;
	/** 车牌城市选择框 */
	private AlertListDialog mCityDialog;
	/** 车牌城市所选内容 */
	private String mCityBean;
	/** 车牌号码 */
	private EditText mEditPlate;
	/** 车辆品牌 */
	private TextView mTVBrand;
	/** 车辆品牌选择框 */
	private AlertListDialog mBrandDialog;
	/** 车辆品牌所选内容 */
	private TypeItemBean mBrandItemBean;
	/** 车辆车型 */
	private TextView mTVModels;
	/** 车辆车型选择框 */
	private AlertListDialog mModelsDialog;
	/** 车辆车型所选内容 */
	private TypeItemBean mModelsItemBean;
	/** 车辆款式 */
	private TextView mTVStyle;
	/** 车辆款式选择框 */
	private AlertListDialog mStyleDialog;
	/** 车辆款式所选内容 */
	private TypeItemBean mStyleItemBean;
	/**
	 * Photo preview container: hidden when there is neither a local nor a server photo, and shown
	 * again by the camera callback.
	 */
	private View mLLPhoto;
	private ImageView mIVPhoto;
	private Button mBtnUpload;
	private CameraDialog mCameraDialog;
	/**
	 * Local photo taken through the camera dialog. This activity owns it: the file is deleted when
	 * a newer photo replaces it and when the screen finishes; a recreated screen keeps it.
	 */
	private File mFileCard;
	/**
	 * Loader settings that show the default list image both while loading and when loading fails.
	 */
	private DisplayConfig mConfig;
	/** 是否设置为主卡 */
	private CheckBox mCheckDefault;
	private Button mBtnSave;
	private Button mBtnDelete;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_plate_edit);
		setTitle(R.string.edit_plate);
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
		mCheckDefault = (CheckBox) findViewById(R.id.check_default);
		mBtnSave = (Button) findViewById(R.id.btn_save);
		mBtnSave.setOnClickListener(this);
		mBtnDelete = (Button) findViewById(R.id.btn_delete);
		mBtnDelete.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		// Without extras the screen finishes before mConfig, the camera dialog or any selection is
		// set up.
		if (bundle == null) {
			finish();
		} else {
			mConfig = new DisplayConfig();
			mConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.img_list_default));
			mConfig.setFailureDrawable(getResources().getDrawable(R.drawable.img_list_default));
			mCameraDialog = new CameraDialog(this, new CameraDialog.OnBitmapListener() {

				@Override
				public void bitmapResult(File path) {
					// A newer photo replaces the old one, and the old file is deleted so only the
					// latest capture stays on disk.
					if (mFileCard != null) {
						mFileCard.delete();
					}
					mFileCard = path;
					BasisApp.mBitmapHandler.loadBitmap(mIVPhoto, path.toString(),
							mConfig);
					mLLPhoto.setVisibility(View.VISIBLE);
					mBtnUpload.setText(R.string.re_upload);
				}
			});
			// The bean is read without a null check below, so callers must always supply it.
			mPlateItemBean = (PlateItemBean) bundle.get("plateItemBean");
			if (savedInstanceState == null) {
				// Colour is kept as a 0-based index into R.array.plate_color while the bean's
				// colorId is 1-based: colorId 2 gives index 1, and saveInfo adds 1 back. A colorId
				// of 0 gives -1, which setViews treats as no colour.
				mColorBean = mPlateItemBean.getColorId() - 1;
				// The stored plate is split as province character, city letter, then the rest:
				// "XB12345" gives "X", "B" and "12345". Plates shorter than two characters would
				// throw here.
				mProvinceBean = String.valueOf(mPlateItemBean.getPlate().charAt(0));
				mCityBean = String.valueOf(mPlateItemBean.getPlate().charAt(1));
				mEditPlate.setText(mPlateItemBean.getPlate().substring(2));
				// Brand, model and style are rebuilt from the bean's ids and names, so a save can
				// send them without the user reopening any dialog.
				mBrandItemBean = new TypeItemBean();
				mBrandItemBean.setId(mPlateItemBean.getBrandId());
				mBrandItemBean.setTitle(mPlateItemBean.getBrandName());
				mModelsItemBean = new TypeItemBean();
				mModelsItemBean.setId(mPlateItemBean.getModelsId());
				mModelsItemBean.setTitle(mPlateItemBean.getModelsName());
				mStyleItemBean = new TypeItemBean();
				mStyleItemBean.setId(mPlateItemBean.getStyleId());
				mStyleItemBean.setTitle(mPlateItemBean.getStyleName());
			} else {
				// On recreation every selection comes from the bundle written by
				// onSaveInstanceState, not from the bean. The plate number is not read here
				// because the EditText restores its own text.
				mCameraDialog
						.setFilePath((File) savedInstanceState
								.get("CameraDialog_filePath"));
				mColorBean = savedInstanceState.getInt("PlateEditActivity_ColorBean");
				mProvinceBean = savedInstanceState.getString("PlateEditActivity_ProvinceBean");
				mCityBean = savedInstanceState.getString("PlateEditActivity_CityBean");
				mBrandItemBean = (TypeItemBean) savedInstanceState.get("PlateEditActivity_BrandItemBean");
				mModelsItemBean = (TypeItemBean) savedInstanceState.get("PlateEditActivity_ModelsItemBean");
				mStyleItemBean = (TypeItemBean) savedInstanceState.get("PlateEditActivity_StyleItemBean");
				mFileCard = (File) savedInstanceState.get("PlateEditActivity_FileCard");
			}
			setViews();
			// Photo order: an existing local capture first, then the server image, otherwise the
			// preview is hidden and the button offers a first upload.
			if (mFileCard != null && mFileCard.exists()) {
				BasisApp.mBitmapHandler.loadBitmap(mIVPhoto, mFileCard.toString(),
						mConfig);
			} else if (mPlateItemBean.getImage() != null && !"".equals(mPlateItemBean.getImage())) {
				BasisApp.mBitmapHandler.loadBitmap(mIVPhoto,
						Constants.getImageUrl(mPlateItemBean.getImage()),
						mConfig);
			} else {
				mLLPhoto.setVisibility(View.GONE);
				mBtnUpload.setText(R.string.upload);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The local photo is removed only when the screen is really finishing; on a configuration
		// change the saved state still points at the file.
		if (mFileCard != null && isFinishing()) {
			mFileCard.delete();
		}
	}

	/**
	 * Paints each field that holds a value in the highlight colour; a -1 colour or a null field
	 * keeps the layout's own text.
	 */
	private void setViews() {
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
		// The default box is always set from the bean's flag, where 1 means checked.
		mCheckDefault.setChecked(mPlateItemBean.getIsDefault() == 1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera file path is written only when set; the other keys are always written and
		// read back in initData.
		if (mCameraDialog.getFilePath() != null) {
			outState.putSerializable("CameraDialog_filePath",
					mCameraDialog.getFilePath());
		}
		outState.putInt("PlateEditActivity_ColorBean", mColorBean);
		outState.putString("PlateEditActivity_ProvinceBean", mProvinceBean);
		outState.putString("PlateEditActivity_CityBean", mCityBean);
		outState.putSerializable("PlateEditActivity_BrandItemBean", mBrandItemBean);
		outState.putSerializable("PlateEditActivity_ModelsItemBean", mModelsItemBean);
		outState.putSerializable("PlateEditActivity_StyleItemBean", mStyleItemBean);
		outState.putSerializable("PlateEditActivity_FileCard", mFileCard);
	}

	@Override
	public void onClick(View v) {
		// Picker dialogs are built on first tap and reused after that. Brand, model and style need
		// server data, so their first tap sends a request and httpSuccess builds and shows the
		// dialog.
		switch (v.getId()) {
		case R.id.btn_save:
			saveInfo();
			break;
		case R.id.btn_delete:
			deleteInfo();
			break;
		case R.id.tv_province:
			if (mProvinceDialog == null) {
				createProvinceDialog();
			} else {
				mProvinceDialog.show();
			}
			break;
		case R.id.tv_city:
			if (mCityDialog == null) {
				createCityDialog();
			} else {
				mCityDialog.show();
			}
			break;
		case R.id.tv_color:
			if (mColorDialog == null) {
				createColorDialog();
			} else {
				mColorDialog.show();
			}
			break;
		case R.id.tv_brand:
			if (mBrandDialog == null) {
				// 获取品牌
				httpPost("http://www.parking.example:80/api.php/car/get_car_brand", TypeListBean.class, HTTP_BRAND);
			} else {
				mBrandDialog.show();
			}
			break;
		case R.id.tv_models:
			if (mModelsDialog == null) {
				// Models depend on the chosen brand id and styles on the chosen model id, so each
				// asks for the level above first.
				if (mBrandItemBean == null) {
					Toast.makeText(this, "请先选择品牌", Toast.LENGTH_SHORT).show();
				} else {
					// 获取车型
					HttpParams params = new HttpParams();
					params.put("brand_id", mBrandItemBean.getId());
					httpPost("http://www.parking.example:80/api.php/car/get_car_category", params,
							TypeListBean.class, HTTP_MODELS);
				}
			} else {
				mModelsDialog.show();
			}
			break;
		case R.id.tv_style:
			if (mStyleDialog == null) {
				if (mModelsItemBean == null) {
					Toast.makeText(this, "请先选择车型", Toast.LENGTH_SHORT).show();
				} else {
					// 获取款式
					HttpParams params = new HttpParams();
					params.put("category_id", mModelsItemBean.getId());
					httpPost("http://www.parking.example:80/api.php/car/get_car_models", params,
							TypeListBean.class, HTTP_STYPE);
				}
			} else {
				mStyleDialog.show();
			}
			break;
		case R.id.btn_upload:
			mCameraDialog.show();
			break;
		}
	}
	
	/**
	 * Province, city and number are required and checked in that order; colour, brand, model and
	 * style are optional.
	 */
	private void saveInfo() {
		String plate = mEditPlate.getText().toString();
		if (mProvinceBean == null) {
			Toast.makeText(this, "请选择车牌省份", Toast.LENGTH_SHORT).show();
		} else if (mCityBean == null) {
			Toast.makeText(this, "请选择车牌城市", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(plate)) {
			Toast.makeText(this, "请输入车牌号码", Toast.LENGTH_SHORT).show();
		} else {
			HttpParams params = new HttpParams();
			params.put("plate_id", mPlateItemBean.getId());
			params.put("user_id", BasisApp.mLoginBean.getId());
			// Sends the colour back 1-based; an unselected colour (-1) goes out as 0.
			params.put("sortid", mColorBean + 1);
			if (mBrandItemBean != null)
				params.put("brand_id", mBrandItemBean.getId());
			if (mModelsItemBean != null)
				params.put("category_id", mModelsItemBean.getId());
			if (mStyleItemBean != null)
				params.put("models_id", mStyleItemBean.getId());
			// Rebuilds the full plate, e.g. "X" + "B" + "12345" gives "XB12345".
			params.put("plate_number", mProvinceBean + mCityBean + plate);
			// The photo is attached only when a local capture exists, which is why the request
			// goes through httpUpload.
			if (mFileCard != null && mFileCard.exists()) {
				params.put("plate_image", mFileCard);
			}
			params.put("is_default", mCheckDefault.isChecked() ? 1 : 0);
			httpUpload("http://www.parking.example:80/api.php/car/update_car_plate", params, HTTP_EDIT_CAR_PLATE);
		}
	}
	
	private void deleteInfo() {
		// A balance that does not parse as a number counts as 0.
		double money = 0;
		try {
			money = Double.parseDouble(mPlateItemBean.getSurplusMoney());
		} catch (NumberFormatException e) {}
		// With money left on the plate, confirming the notice only closes the screen and sends no
		// delete. With a zero balance the user confirms first and the delete request is posted.
		if (money != 0) {
			new AlertDialog(this, "账户尚有余额，请先进行退款操作。", new AlertSelectDialog.OnSelectedListener() {
				
				@Override
				public void onDefine() {
					finish();
				}
				
				@Override
				public void onCancel() {}
			}).show();
		} else {
			new AlertSelectDialog(this, "确认删除该车牌号码？", new AlertSelectDialog.OnSelectedListener() {
				
				@Override
				public void onDefine() {
					HttpParams params = new HttpParams();
					params.put("plate_id", mPlateItemBean.getId());
					params.put("user_id", BasisApp.mLoginBean.getId());
					httpPost("http://www.parking.example:80/api.php/car/delete_car_plate", params, HTTP_EDIT_CAR_PLATE);
				}
				
				@Override
				public void onCancel() {}
			}).show();
		}
	}
	
	@Override
	public void httpSuccess(int what, Object obj) {
		switch (what) {
		case HTTP_BRAND:
			// Brand, model and style responses each build their picker dialog, which also shows
			// it.
			createBrandDialog((TypeListBean) obj);
			break;
		case HTTP_MODELS:
			createModelsDialog((TypeListBean) obj);
			break;
		case HTTP_STYPE:
			createStyleDialog((TypeListBean) obj);
			break;
		// Reached after either a save or a delete, since both use this code.
		case HTTP_EDIT_CAR_PLATE:
			BasisBean bean = (BasisBean) obj;
			Toast.makeText(this, bean.getStatusInfo(), Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
			break;
		}
	}
	
	private void createColorDialog() {
		final String[] COLORS = getResources().getStringArray(R.array.plate_color);
		final StringListAdapter adapter = new StringListAdapter(this, COLORS);
		mColorDialog = new AlertListDialog(this, adapter,
				new AlertListDialog.OnItemSelectedListener() {

					@Override
					public void onItemSelected(int position) {
						// The chosen position is stored directly as the colour index that setViews
						// and saveInfo use.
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
		mProvinceDialog = new AlertListDialog(this, adapter,
				new AlertListDialog.OnItemSelectedListener() {

					@Override
					public void onItemSelected(int position) {
						// Choosing the province already selected changes nothing.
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
		mCityDialog = new AlertListDialog(this, adapter,
				new AlertListDialog.OnItemSelectedListener() {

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

	private void createBrandDialog(TypeListBean bean) {
		final TypeAdapter adapter = new TypeAdapter(this, bean);
		mBrandDialog = new AlertListDialog(this, adapter,
				new AlertListDialog.OnItemSelectedListener() {

					@Override
					public void onItemSelected(int position) {
						// A different brand invalidates the model and style choices and their
						// cached dialogs, so the next tap on either fetches fresh lists for the
						// new brand.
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
		mModelsDialog = new AlertListDialog(this, adapter,
				new AlertListDialog.OnItemSelectedListener() {

					@Override
					public void onItemSelected(int position) {
						// A different model clears only the style choice and its cached dialog.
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
		mStyleDialog = new AlertListDialog(this, adapter,
				new AlertListDialog.OnItemSelectedListener() {

					@Override
					public void onItemSelected(int position) {
						// Style has no dependent fields, so the choice is taken even when it
						// matches the current one.
						mStyleItemBean = adapter.getItem(position);
						mTVStyle.setText(mStyleItemBean.getTitle());
						mTVStyle.setTextColor(color5b);
					}
				});
		mStyleDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera dialog sees activity results first. The null check covers a screen that
		// finished in initData before creating it.
		if (mCameraDialog != null
				&& mCameraDialog.onActivityResult(requestCode, resultCode, data)) {
			// 如果CameraDialog处理了返回结果，不再继续处理
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}

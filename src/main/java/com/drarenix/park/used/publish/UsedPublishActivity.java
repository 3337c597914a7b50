/*
 * Collects the fields of a used-car listing, validates them and uploads them to the server, either
 * as a new listing or as an update when the launching intent carries a UsedDetailsBean. initData
 * first sends the user to login if needed, then fills mFactorBean from the intent or from saved
 * state, and setViewsInfo copies it into the views. Each picker field fetches its list from the
 * server on first tap; httpSuccess routes the reply by request code to a create*Dialog method,
 * which caches the dialog and writes the choice back into mFactorBean. publish reads the edit
 * texts, checks required fields in a fixed order and posts everything as a multipart upload.
 */
package com.drarenix.park.used.publish;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.bean.CarTypeItemBean;
import com.drarenix.park.bean.CarTypeListBean;
import com.drarenix.park.bean.RegionItemBean;
import com.drarenix.park.bean.RegionListBean;
import com.drarenix.park.bean.TypeItemBean;
import com.drarenix.park.bean.TypeListBean;
import com.drarenix.park.bean.UsedDetailsBean;
import com.drarenix.park.used.filter.CarTypeListAdapter;
import com.drarenix.park.used.publish.image.ImageListActivity;
import com.drarenix.park.user.LoginActivity;
import com.drarenix.park.user.plate.edit.TypeAdapter;
import com.drarenix.park.widget.AlertListDialog;
import com.drarenix.park.widget.CameraDialog;

import java.io.File;
import java.text.ParseException;
import java.util.Calendar;

/**
 * 二手车 - 发布或修改
 */
public class UsedPublishActivity extends BasisActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Request codes passed to httpPost or httpUpload and handed back as what in httpSuccess, so
	 * each must stay distinct.
	 */
	private static final int HTTP_BRAND = 1;
	private static final int HTTP_MODELS = 2;
	private static final int HTTP_STYPE = 3;
	private static final int HTTP_TYPE = 4;
	private static final int HTTP_PROVINCE = 5;
	private static final int HTTP_CITY = 6;
	private static final int HTTP_PUBLISH = 7;
	
	/**
	 * color5b marks a field that holds a value; color55 puts back the placeholder look after a
	 * dependent field is cleared.
	 */
	private static int color5b = 0xff5bc542;
	private static int color55 = 0xff555555;
	
	/**
	 * Single holder of every form value; publish reads only from it, and it is put whole into the
	 * saved-state Bundle, so it survives the activity being recreated.
	 */
	private FactorBean mFactorBean = new FactorBean();
	
	private TextView mTVIntermediary;
	private TextView mTVBrand;
	private TextView mTVModels;
	private TextView mTVStyle;
	private EditText mEditStyle;
	private TextView mTVRank;
	private EditText mEditMileage;
	private EditText mEditColor;
	private TextView mTVPlateDate;
	private TextView mTVProvince;
	private TextView mTVCity;
	private TextView mTVVehicleNature;
	private TextView mTVInsuranceDate;
	private TextView mTVInspectionDate;
	private EditText mEditPrice;
	private EditText mEditInfo;
	private GridView mGridView;
	
	/**
	 * Each list dialog is built once, after its first fetch. A null field means the next tap
	 * fetches again, and changing a parent choice nulls the dependent dialog so its list is
	 * fetched again with the new parent id.
	 */
	private AlertListDialog mBrandDialog;
	private AlertListDialog mModelsDialog;
	private AlertListDialog mStyleDialog;
	private AlertListDialog mRankDialog;
	private AlertListDialog mProvinceDialog;
	private AlertListDialog mCityDialog;
	/**
	 * Created only once the user is logged in, so onSaveInstanceState and onActivityResult check
	 * it for null.
	 */
	private CameraDialog mCameraDialog;

	/**
	 * Built in setViewsInfo and rebuilt after ImageListActivity returns; the camera callback calls
	 * notifyDataSetChanged on it.
	 */
	private ImageGridAdapter mAdapter;
	
	@Override
	public void initViews() {
		setContentView(R.layout.activity_used_publish);
		setTitle(R.string.publish_used_car);
		showLeftBack();
		mTVIntermediary = (TextView) findViewById(R.id.tv_intermediary);
		mTVIntermediary.setOnClickListener(this);
		mTVBrand = (TextView) findViewById(R.id.tv_brand);
		mTVBrand.setOnClickListener(this);
		mTVModels = (TextView) findViewById(R.id.tv_models);
		mTVModels.setOnClickListener(this);
		mTVStyle = (TextView) findViewById(R.id.tv_style);
		mTVStyle.setOnClickListener(this);
		mEditStyle = (EditText) findViewById(R.id.edit_style);
		mTVRank = (TextView) findViewById(R.id.tv_rank);
		mTVRank.setOnClickListener(this);
		mEditMileage = (EditText) findViewById(R.id.edit_mileage);
		mEditColor = (EditText) findViewById(R.id.edit_color);
		mTVPlateDate = (TextView) findViewById(R.id.tv_plate_date);
		mTVPlateDate.setOnClickListener(this);
		mTVProvince = (TextView) findViewById(R.id.tv_province);
		mTVProvince.setOnClickListener(this);
		mTVCity = (TextView) findViewById(R.id.tv_city);
		mTVCity.setOnClickListener(this);
		mTVVehicleNature = (TextView) findViewById(R.id.tv_vehicle_nature);
		mTVVehicleNature.setOnClickListener(this);
		mTVInsuranceDate = (TextView) findViewById(R.id.tv_insurance_date);
		mTVInsuranceDate.setOnClickListener(this);
		mTVInspectionDate = (TextView) findViewById(R.id.tv_inspection_date);
		mTVInspectionDate.setOnClickListener(this);
		mEditPrice = (EditText) findViewById(R.id.edit_price);
		mEditInfo = (EditText) findViewById(R.id.edit_info);
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setOnItemClickListener(this);
		findViewById(R.id.btn_define).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Without a login the form is not filled. LoginActivity is opened with request code 1, and
		// onActivityResult calls initData(null) on success or finishes the activity on cancel.
		if (BasisApp.mLoginBean == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1);
		} else {
			// Appends the returned file path to the shared image list and refreshes the grid. A
			// null or missing file only shows a toast and leaves the list as it was.
			mCameraDialog = new CameraDialog(this, new CameraDialog.OnBitmapListener() {
				@Override
				public void bitmapResult(File file) {
					if (file == null || !file.exists()) {
						Toast.makeText(UsedPublishActivity.this, "获取图片失败，请检查是否有SD卡", Toast.LENGTH_SHORT).show();
					} else {
						mFactorBean.imageList.add(file.toString());
						mAdapter.notifyDataSetChanged();
					}
				}
			});
			// A null Bundle means a fresh start, so values come from the intent. Otherwise the
			// bean and the camera file path saved in onSaveInstanceState are restored instead, and
			// the intent is not read again.
			if (savedInstanceState == null) {
				setFactorInfo();
			} else {
				mCameraDialog.setFilePath((File) savedInstanceState.get("CameraDialog_filePath"));
				mFactorBean = (FactorBean) savedInstanceState.get("UsedPublishActivity_FactorBean");
			}
			// Runs on both paths and is the only place the first grid adapter is made, so it must
			// run before any camera result arrives.
			setViewsInfo();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The file path is stored only when present; initData reads these keys back, so the
		// strings must match on both sides.
		if (mCameraDialog != null && mCameraDialog.getFilePath() != null) {
			outState.putSerializable("CameraDialog_filePath", mCameraDialog.getFilePath());
		}
		outState.putSerializable("UsedPublishActivity_FactorBean", mFactorBean);
	}
	
	/**
	 * 设置筛选器中的属性和值
	 */
	private void setFactorInfo() {
		// Used only in edit mode. Setting carId later switches publish to the update endpoint and
		// makes it send oldcar_id. The style is copied only when its name is non-empty, so an
		// empty name leaves the typed other-style text as the only way to pass validation.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			UsedDetailsBean bean = (UsedDetailsBean) bundle.get("usedDetailsBean");
			if (bean != null) {
				mFactorBean.carId = bean.getId();
				// True only for the string "1"; any other value, such as "2", reads as not
				// intermediary.
				mFactorBean.isIntermediary = bean.getIsMediation().equals("1");
				mFactorBean.brandItemBean= new TypeItemBean(bean.getBrandId(), bean.getBrandName());
				mFactorBean.modelsItemBean = new TypeItemBean(bean.getModelsId(), bean.getModelsName());
				if (!TextUtils.isEmpty(bean.getStyleName())) {
					mFactorBean.styleItemBean = new TypeItemBean(bean.getStyleId(), bean.getStyleName());
				}
				mFactorBean.otherStyle = bean.getOtherStyle();
				mFactorBean.typeBean = new CarTypeItemBean(bean.getTypeId(), bean.getTypeName());
				mFactorBean.mileage = bean.getMileage();
				mFactorBean.color = bean.getColor();
				// On a parse failure the Date stays null while the text is still copied.
				// setViewsInfo and publish need both, so that date shows its placeholder and
				// blocks publishing until it is picked again.
				try {
					mFactorBean.plateDate = mFactorBean.format.parse(bean.getPlateTime());
				} catch (ParseException e) { }
				mFactorBean.plateTime = bean.getPlateTime();
				mFactorBean.provinceBean = new RegionItemBean(bean.getPlateProvince(), bean.getPlateProvinceName());
				mFactorBean.cityBean = new RegionItemBean(bean.getPlateCity(), bean.getPlateCityName());
				// Falls back to 1 when the purpose is not an integer: "2" gives 2, while "abc"
				// keeps 1.
				mFactorBean.vehicle = 1;
				try {
					mFactorBean.vehicle = Integer.parseInt(bean.getPurpose());
				} catch (NumberFormatException e) { }
				try {
					mFactorBean.insuranceDate = mFactorBean.format.parse(bean.getInsuranceTime());
				} catch (ParseException e) { }
				mFactorBean.insuranceTime = bean.getInsuranceTime();
				try {
					mFactorBean.inspectionDate = mFactorBean.format.parse(bean.getInspectionTime());
				} catch (ParseException e) { }
				mFactorBean.inspectionTime = bean.getInspectionTime();
				mFactorBean.price = bean.getPrice();
				mFactorBean.info = bean.getContent();
				// Replaces the list object; the camera callback and the grid adapter later work on
				// this same list.
				mFactorBean.imageList = bean.getImageList();
			}
		}
	}
	
	/**
	 * 设置页面的初始值
	 */
	private void setViewsInfo() {
		// Each value that is set is shown in color5b; a null value leaves the layout's placeholder
		// text and color.
		if (mFactorBean.isIntermediary != null) {
			mTVIntermediary.setText(mFactorBean.isIntermediary ? "是" : "否");
			mTVIntermediary.setTextColor(color5b);
		}
		if (mFactorBean.brandItemBean != null) {
			mTVBrand.setText(mFactorBean.brandItemBean.getTitle());
			mTVBrand.setTextColor(color5b);
		}
		if (mFactorBean.modelsItemBean != null) {
			mTVModels.setText(mFactorBean.modelsItemBean.getTitle());
			mTVModels.setTextColor(color5b);
		}
		if (mFactorBean.styleItemBean != null) {
			mTVStyle.setText(mFactorBean.styleItemBean.getTitle());
			mTVStyle.setTextColor(color5b);
		}
		if (!TextUtils.isEmpty(mFactorBean.otherStyle)) {
			mEditStyle.setText(mFactorBean.otherStyle);
		}
		if (mFactorBean.typeBean != null) {
			mTVRank.setText(mFactorBean.typeBean.getTitle());
			mTVRank.setTextColor(color5b);
		}
		if (mFactorBean.mileage != null) {
			mEditMileage.setText(mFactorBean.mileage);
			mEditMileage.setTextColor(color5b);
		}
		if (mFactorBean.color != null) {
			mEditColor.setText(mFactorBean.color);
			mEditColor.setTextColor(color5b);
		}
		if (mFactorBean.plateDate != null && mFactorBean.plateTime != null) {
			mTVPlateDate.setText(mFactorBean.plateTime);
			mTVPlateDate.setTextColor(color5b);
		}
		if (mFactorBean.provinceBean != null) {
			mTVProvince.setText(mFactorBean.provinceBean.getName());
			mTVProvince.setTextColor(color5b);
		}
		if (mFactorBean.cityBean != null) {
			mTVCity.setText(mFactorBean.cityBean.getName());
			mTVCity.setTextColor(color5b);
		}
		// vehicle is 1-based, so the guard skips 0 and below. For example, vehicle 3 shows
		// strs[2].
		if (mFactorBean.vehicle != null && mFactorBean.vehicle > 0) {
			String[] strs = getResources().getStringArray(R.array.vehicle_use);
			mTVVehicleNature.setText(strs[mFactorBean.vehicle - 1]);
			mTVVehicleNature.setTextColor(color5b);
		}
		if (mFactorBean.insuranceDate != null && mFactorBean.insuranceTime != null) {
			mTVInsuranceDate.setText(mFactorBean.insuranceTime);
			mTVInsuranceDate.setTextColor(color5b);
		}
		if (mFactorBean.inspectionDate != null && mFactorBean.inspectionTime != null) {
			mTVInspectionDate.setText(mFactorBean.inspectionTime);
			mTVInspectionDate.setTextColor(color5b);
		}
		if (mFactorBean.price != null) {
			mEditPrice.setText(mFactorBean.price);
			mEditPrice.setTextColor(color5b);
		}
		if (mFactorBean.info != null) {
			mEditInfo.setText(mFactorBean.info);
			mEditInfo.setTextColor(color5b);
		}
		// The adapter wraps the very list the camera callback appends to, so notifyDataSetChanged
		// is enough to show a new photo.
		mAdapter = new ImageGridAdapter(this, mFactorBean.imageList);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The first tap only fetches; httpSuccess then builds and shows the dialog. Later taps
		// reuse the cached dialog.
		case R.id.tv_province:
			if (mProvinceDialog == null) {
				httpPost("http://www.carpark.example:80/api.php/More/fetch_region", RegionListBean.class, HTTP_PROVINCE);
			} else {
				mProvinceDialog.show();
			}
			break;

		case R.id.tv_city:
			// Uses the same endpoint as the province list but adds parent_id, so a province must
			// be chosen first.
			if (mCityDialog == null) {
				if (mFactorBean.provinceBean == null) {
					Toast.makeText(this, "请先选择省份", Toast.LENGTH_SHORT).show();
				} else {
					HttpParams httpParams = new HttpParams();
					httpParams.put("parent_id", mFactorBean.provinceBean.getId());
					httpPost("http://www.carpark.example:80/api.php/More/fetch_region", httpParams, RegionListBean.class, HTTP_CITY);
				}
			} else {
				mCityDialog.show();
			}
			break;

		case R.id.tv_rank:
			if (mRankDialog == null) {
				httpPost("http://www.carpark.example:80/api.php/car/get_car_type", CarTypeListBean.class, HTTP_TYPE);
			} else {
				mRankDialog.show();
			}
			break;

		case R.id.btn_define:
			publish();
			break;

		case R.id.tv_brand:
			if (mBrandDialog == null) {
				httpPost("http://www.carpark.example:80/api.php/car/get_car_brand", TypeListBean.class, HTTP_BRAND);
			} else {
				mBrandDialog.show();
			}
			break;

		// The car choice is a three-level chain: brand_id fetches models, and category_id then
		// fetches styles. Each level toasts until its parent is chosen.
		case R.id.tv_models:
			if (mModelsDialog == null) {
				if (mFactorBean.brandItemBean == null) {
					Toast.makeText(this, "请先选择品牌", Toast.LENGTH_SHORT).show();
				} else {
					HttpParams httpParams = new HttpParams();
					httpParams.put("brand_id", mFactorBean.brandItemBean.getId());
					httpPost("http://www.carpark.example:80/api.php/car/get_car_category", httpParams, TypeListBean.class, HTTP_MODELS);
				}
			} else {
				mModelsDialog.show();
			}
			break;

		case R.id.tv_style:
			if (mStyleDialog == null) {
				if (mFactorBean.modelsItemBean == null) {
					Toast.makeText(this, "请先选择车型", Toast.LENGTH_SHORT).show();
				} else {
					HttpParams httpParams = new HttpParams();
					httpParams.put("category_id", mFactorBean.modelsItemBean.getId());
					httpPost("http://www.carpark.example:80/api.php/car/get_car_models", httpParams, TypeListBean.class, HTTP_STYPE);
				}
			} else {
				mStyleDialog.show();
			}
			break;

		case R.id.tv_plate_date:
			// Opens on the stored date, or on today when there is none. Calendar.MONTH is 0-based,
			// which matches what DatePickerDialog expects.
			if (mFactorBean.plateDate == null) {
				Calendar c = Calendar.getInstance();
				createDateDialog(R.id.tv_plate_date, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			} else {
				Calendar c = Calendar.getInstance();
				c.setTime(mFactorBean.plateDate);
				createDateDialog(R.id.tv_plate_date, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			}
			break;

		case R.id.tv_vehicle_nature:
			// Rebuilt on every tap. Picking position p stores p + 1, so the first entry gives 1,
			// matching the 1-based purpose value read in setFactorInfo.
			final String[] strs = getResources().getStringArray(R.array.vehicle_use);
			AlertListDialog alertListDialog = new AlertListDialog(this, new StringListAdapter(this, strs),
					new AlertListDialog.OnItemSelectedListener() {
				@Override
				public void onItemSelected(int position) {
					mTVVehicleNature.setText(strs[position]);
					mFactorBean.vehicle = position + 1;
					mTVVehicleNature.setTextColor(color5b);
				}
			});
			alertListDialog.show();
			break;

		case R.id.tv_insurance_date:
			if (mFactorBean.insuranceDate == null) {
				Calendar c = Calendar.getInstance();
				createDateDialog(R.id.tv_insurance_date, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			} else {
				Calendar c = Calendar.getInstance();
				c.setTime(mFactorBean.insuranceDate);
				createDateDialog(R.id.tv_insurance_date, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			}
			break;

		case R.id.tv_inspection_date:
			if (mFactorBean.inspectionDate == null) {
				Calendar c = Calendar.getInstance();
				createDateDialog(R.id.tv_inspection_date, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			} else {
				Calendar c = Calendar.getInstance();
				c.setTime(mFactorBean.inspectionDate);
				createDateDialog(R.id.tv_inspection_date, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			}
			break;

		case R.id.tv_intermediary:
			AlertListDialog dialog = new AlertListDialog(this, new StringListAdapter(this, new String[]{"是", "否"}),
					new AlertListDialog.OnItemSelectedListener() {
				@Override
				public void onItemSelected(int position) {
					// Position 0 is the first entry ("是"), so it means true; any other position
					// means false.
					if (position == 0) {
						mFactorBean.isIntermediary = true;
						mTVIntermediary.setText("是");
					} else {
						mFactorBean.isIntermediary = false;
						mTVIntermediary.setText("否");
					}
					mTVIntermediary.setTextColor(color5b);
				}
			});
			dialog.show();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null item marks the add slot, which opens the camera dialog. Any other item opens
		// ImageListActivity at that index with the full list under request code 2.
		String item = mAdapter.getItem(position);
		if (item == null) {
			// 拍照
			mCameraDialog.show();
		} else {
			// 查看
			Intent intent = new Intent(this, ImageListActivity.class);
			intent.putExtra("index", position);
			intent.putStringArrayListExtra("imageList", mFactorBean.imageList);
			startActivityForResult(intent, 2);
		}
	}
	
	/**
	 * 发布二手车
	 */
	private void publish() {
		// 获取文本框中的值
		mFactorBean.mileage = mEditMileage.getText().toString();
		// The edit texts are read into the bean first so validation sees the current input. These
		// fields become empty strings rather than null, which is why TextUtils.isEmpty is used for
		// them below.
		mFactorBean.color = mEditColor.getText().toString();
		mFactorBean.price = mEditPrice.getText().toString();
		mFactorBean.info = mEditInfo.getText().toString();
		mFactorBean.otherStyle = mEditStyle.getText().toString();
		
		// 敬请输入相应参数
		if (mFactorBean.isIntermediary == null) {
			Toast.makeText(this, "请选择是否中介", Toast.LENGTH_SHORT).show();
		} else if (mFactorBean.brandItemBean == null) {
			Toast.makeText(this, "请选择品牌", Toast.LENGTH_SHORT).show();
		} else if (mFactorBean.modelsItemBean == null) {
			Toast.makeText(this, "请选择车型", Toast.LENGTH_SHORT).show();
		} else if (mFactorBean.styleItemBean == null && TextUtils.isEmpty(mFactorBean.otherStyle)) {
			Toast.makeText(this, "请选择车款或填写其他车款", Toast.LENGTH_SHORT).show();
		} else if (mFactorBean.typeBean == null) {
			Toast.makeText(this, "请选择车辆级别", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mFactorBean.mileage)) {
			Toast.makeText(this, "请输入行使里程", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mFactorBean.color)) {
			Toast.makeText(this, "请输入车辆颜色", Toast.LENGTH_SHORT).show();
		} else if (mFactorBean.plateDate == null || mFactorBean.plateTime == null) {
			Toast.makeText(this, "请选择首次上牌日期", Toast.LENGTH_SHORT).show();
		} else if (mFactorBean.provinceBean == null) {
			Toast.makeText(this, "请选择所在省份", Toast.LENGTH_SHORT).show();
		} else if (mFactorBean.cityBean == null) {
			Toast.makeText(this, "请选择所在城市", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mFactorBean.price)) {
			Toast.makeText(this, "请输入预售价格", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mFactorBean.info)) {
			Toast.makeText(this, "请输入车况介绍", Toast.LENGTH_SHORT).show();
		} else if (mFactorBean.imageList.size() == 0) {
			Toast.makeText(this, "请至少选择一张图片", Toast.LENGTH_SHORT).show();
		} else {
			// 提交发布信息和图片
			HttpParams httpParams = new HttpParams();
			httpParams.put("user_id", BasisApp.mLoginBean.getId());
			if (mFactorBean.carId != null) {
				httpParams.put("oldcar_id", mFactorBean.carId);
			}
			// The server's code for intermediary: 1 for yes, 2 for no.
			httpParams.put("is_mediation", mFactorBean.isIntermediary ? 1 : 2);
			httpParams.put("brand_id", mFactorBean.brandItemBean.getId());
			httpParams.put("category_id", mFactorBean.modelsItemBean.getId());
			// A picked style wins: when both a style and other-style text exist, only models_id is
			// sent and the typed text is dropped.
			if (mFactorBean.styleItemBean != null) {
				httpParams.put("models_id", mFactorBean.styleItemBean.getId());
			} else {
				httpParams.put("custom_cars", mFactorBean.otherStyle);
			}
			httpParams.put("type_id", mFactorBean.typeBean.getId());
			httpParams.put("mileage", mFactorBean.mileage);
			httpParams.put("color", mFactorBean.color);
			httpParams.put("plate_time", mFactorBean.plateTime);
			httpParams.put("plate_province", mFactorBean.provinceBean.getId());
			httpParams.put("plate_city", mFactorBean.cityBean.getId());
			if (mFactorBean.vehicle != null) {
				httpParams.put("purpose", mFactorBean.vehicle.intValue());
			}
			if (mFactorBean.insuranceTime != null) {
				httpParams.put("insurance_time", mFactorBean.insuranceTime);
			}
			if (mFactorBean.inspectionTime != null) {
				httpParams.put("inspection_time", mFactorBean.inspectionTime);
			}
			httpParams.put("price", mFactorBean.price);
			httpParams.put("content", mFactorBean.info);
			
			// The first five list entries map to image_1 through image_5, and any entries past the
			// fifth are not sent. A path starting with "/Public" or "Public" is sent as a plain
			// string; any other path is wrapped in a File for upload. For example, a list of 3
			// sends image_1 to image_3.
			String image = mFactorBean.imageList.get(0);
			if (image.startsWith("/Public") || image.startsWith("Public")) {
				httpParams.put("image_1", image);
			} else {
				httpParams.put("image_1", new File(image));
			}
			if (mFactorBean.imageList.size() >= 2) {
				image = mFactorBean.imageList.get(1);
				if (image.startsWith("/Public") || image.startsWith("Public")) {
					httpParams.put("image_2", image);
				} else {
					httpParams.put("image_2", new File(image));
				}
			}
			if (mFactorBean.imageList.size() >= 3) {
				image = mFactorBean.imageList.get(2);
				if (image.startsWith("/Public") || image.startsWith("Public")) {
					httpParams.put("image_3", image);
				} else {
					httpParams.put("image_3", new File(image));
				}
			}
			if (mFactorBean.imageList.size() >= 4) {
				image = mFactorBean.imageList.get(3);
				if (image.startsWith("/Public") || image.startsWith("Public")) {
					httpParams.put("image_4", image);
				} else {
					httpParams.put("image_4", new File(image));
				}
			}
			if (mFactorBean.imageList.size() >= 5) {
				image = mFactorBean.imageList.get(4);
				if (image.startsWith("/Public") || image.startsWith("Public")) {
					httpParams.put("image_5", image);
				} else {
					httpParams.put("image_5", new File(image));
				}
			}
			// No carId means a new listing, so the add endpoint is used; otherwise the update
			// endpoint is used with oldcar_id already in the params.
			if (mFactorBean.carId == null) {
				httpUpload("http://www.carpark.example:80/api.php/old_car/add_old_car", httpParams, HTTP_PUBLISH);
			} else {
				httpUpload("http://www.carpark.example:80/api.php/old_car/update_old_car", httpParams, HTTP_PUBLISH);
			}
		}
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		switch (what) {
		case HTTP_PROVINCE: // 省级联动
			createProvinceDialog((RegionListBean) obj);
			break;

		case HTTP_CITY: // 市级联动
			createCityDialog((RegionListBean) obj);
			break;

		case HTTP_TYPE: // 车辆级别
			createRankDialog((CarTypeListBean) obj);
			break;

		case HTTP_BRAND: // 品牌
			createBrandDialog((TypeListBean) obj);
			break;

		case HTTP_MODELS: // 车型
			createModelsDialog((TypeListBean) obj);
			break;

		case HTTP_STYPE: // 车款
			createStyleDialog((TypeListBean) obj);
			break;
		case HTTP_PUBLISH: // 发布或修改
			BasisBean basis = (BasisBean) obj;
			Toast.makeText(this, basis.getStatusInfo(), Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
			break;
		}
	}
	
	private void createBrandDialog(TypeListBean bean) {
		final TypeAdapter adapter = new TypeAdapter(this, bean);
		mBrandDialog = new AlertListDialog(this, adapter, new AlertListDialog.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position) {
				// Choosing the same brand again changes nothing. A different brand clears the
				// model and style values and their cached dialogs, because those lists were
				// fetched for the old brand id.
				if (!adapter.getItem(position).equals(mFactorBean.brandItemBean)) {
					mFactorBean.brandItemBean = adapter.getItem(position);
					mTVBrand.setText(mFactorBean.brandItemBean.getTitle());
					mTVBrand.setTextColor(color5b);
					mModelsDialog = null;
					mFactorBean.modelsItemBean = null;
					mTVModels.setText(R.string.please_select);
					mTVModels.setTextColor(color55);
					mStyleDialog = null;
					mFactorBean.styleItemBean = null;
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
				// A different model clears only the style, for the same reason: the style list
				// depends on category_id.
				if (!adapter.getItem(position).equals(mFactorBean.modelsItemBean)) {
					mFactorBean.modelsItemBean = adapter.getItem(position);
					mTVModels.setText(mFactorBean.modelsItemBean.getTitle());
					mTVModels.setTextColor(color5b);
					mStyleDialog = null;
					mFactorBean.styleItemBean = null;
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
				// No field depends on the style, so the choice is simply overwritten.
				mFactorBean.styleItemBean = adapter.getItem(position);
				mTVStyle.setText(mFactorBean.styleItemBean.getTitle());
				mTVStyle.setTextColor(color5b);
			}
		});
		mStyleDialog.show();
	}
	
	private void createRankDialog(CarTypeListBean bean) {
		final CarTypeListAdapter adapter = new CarTypeListAdapter(this, bean);
		mRankDialog = new AlertListDialog(this, adapter, new AlertListDialog.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position) {
				// No field depends on the vehicle level, so the choice is simply overwritten.
				mFactorBean.typeBean = adapter.getItem(position);
				mTVRank.setText(mFactorBean.typeBean.getTitle());
				mTVRank.setTextColor(color5b);
			}
		});
		mRankDialog.show();
	}
	
	private void createProvinceDialog(RegionListBean bean) {
		final RegionListAdapter adapter = new RegionListAdapter(this, bean);
		mProvinceDialog = new AlertListDialog(this, adapter, new AlertListDialog.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position) {
				// A different province clears the city and its cached dialog, since the city list
				// was fetched with the old parent_id.
				if (!adapter.getItem(position).equals(mFactorBean.provinceBean)) {
					mFactorBean.provinceBean = adapter.getItem(position);
					mTVProvince.setText(mFactorBean.provinceBean.getName());
					mTVProvince.setTextColor(color5b);
					mCityDialog = null;
					mFactorBean.cityBean = null;
					mTVCity.setText(R.string.please_select);
					mTVCity.setTextColor(color55);
				}
			}
		});
		mProvinceDialog.show();
	}
	
	private void createCityDialog(RegionListBean bean) {
		final RegionListAdapter adapter = new RegionListAdapter(this, bean);
		mCityDialog = new AlertListDialog(this, adapter, new AlertListDialog.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position) {
				// No field depends on the city, so the choice is simply overwritten.
				mFactorBean.cityBean = adapter.getItem(position);
				mTVCity.setText(mFactorBean.cityBean.getName());
				mTVCity.setTextColor(color5b);
			}
		});
		mCityDialog.show();
	}
	
	/**
	 * 选择日期对话框
	 * @param id
	 * @param year
	 * @param month
	 * @param date
	 */
	private void createDateDialog(final int id, int year, int month, int date) {
		// The picked year, month and day are set on a Calendar of the current moment, so the time
		// of day comes from now. Both the Date and its text from the bean's format are stored,
		// since the views check the Date and publish sends the text. id chooses which of the three
		// fields receives the date.
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				Calendar c = Calendar.getInstance();
				c.set(Calendar.YEAR, year);
				c.set(Calendar.MONTH, monthOfYear);
				c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				switch (id) {
				case R.id.tv_plate_date:
					mFactorBean.plateDate = c.getTime();
					mFactorBean.plateTime = mFactorBean.format.format(c.getTime());
					mTVPlateDate.setText(mFactorBean.plateTime);
					mTVPlateDate.setTextColor(color5b);
					break;
					
				case R.id.tv_insurance_date:
					mFactorBean.insuranceDate = c.getTime();
					mFactorBean.insuranceTime = mFactorBean.format.format(c.getTime());
					mTVInsuranceDate.setText(mFactorBean.insuranceTime);
					mTVInsuranceDate.setTextColor(color5b);
					break;
					
				case R.id.tv_inspection_date:
					mFactorBean.inspectionDate = c.getTime();
					mFactorBean.inspectionTime = mFactorBean.format.format(c.getTime());
					mTVInspectionDate.setText(mFactorBean.inspectionTime);
					mTVInspectionDate.setTextColor(color5b);
					break;
				}
			}
		}, year, month, date);
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 is the login result and code 2 is the image list result. Any other code is
		// offered to the camera dialog, which returns true when it handled it; only unhandled
		// results go to super.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				initData(null);
			} else {
				finish();
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK && data != null) {
				// The returned list replaces the old one, so a new adapter is needed; the old
				// adapter still wraps the previous list.
				mFactorBean.imageList = data.getStringArrayListExtra("imageList");
				mAdapter = new ImageGridAdapter(this, mFactorBean.imageList);
				mGridView.setAdapter(mAdapter);
			}
		} else if (mCameraDialog != null && mCameraDialog.onActivityResult(requestCode, resultCode, data)) {
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}

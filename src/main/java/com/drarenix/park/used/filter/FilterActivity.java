/*
 * Lets the user edit a FilterBean received as the "filterBean" extra and returns it as the
 * activity result. Province, city and car type lists come from server requests. The first tap on a
 * field posts the request, httpSuccess builds an AlertListDialog from the answer and shows it, and
 * later taps reuse that dialog. Each selection writes into mFilterBean and recolours its label.
 * Choosing a different province discards the city dialog and the city, so the next city tap loads
 * the cities of the new province.
 */
package com.drarenix.park.used.filter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.bean.CarTypeListBean;
import com.drarenix.park.bean.RegionItemBean;
import com.drarenix.park.bean.RegionListBean;
import com.drarenix.park.used.publish.RegionListAdapter;
import com.drarenix.park.widget.AlertListDialog;

/**
 * @ClassName FilterActivity
 * @Description 筛选条件
 */
public class FilterActivity extends BasisActivity implements View.OnClickListener {
	/** 网络请求 - 获取省 **/
	private static final int HTTP_PROVINCE = 1;
	/** 网络请求 - 获取市 **/
	private static final int HTTP_CITY = 2;
	/** 网络请求 - 获取车类型 **/
	private static final int HTTP_TYPE = 3;
	/** 网络请求 - 搜索省 **/
	private static final int HTTP_NAME = 4;

	/**
	 * Each dialog is built on the first response and then kept; null means its data still has to
	 * be fetched.
	 */
	private AlertListDialog mProvinceDialog;
	private AlertListDialog mCityDialog;
	private AlertListDialog mRangeDialog;
	private AlertListDialog mRankDialog;

	private TextView mTVProvince;
	private TextView mTVCity;
	private TextView mTVRange;
	private TextView mTVRank;
	private EditText mEditKeyWord;

	/**
	 * color5b marks a label that shows a chosen value; color55 is restored when a choice is
	 * cleared.
	 */
	private static int color5b = 0xff5bc542;

	private static int color55 = 0xff555555;

	private FilterBean mFilterBean;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_filter);
		setTitle(R.string.filter_condition);
		showLeftBack();

		mTVProvince = (TextView) findViewById(R.id.tv_province);
		mTVProvince.setOnClickListener(this);

		mTVCity = (TextView) findViewById(R.id.tv_city);
		mTVCity.setOnClickListener(this);

		mTVRange = (TextView) findViewById(R.id.tv_range);
		mTVRange.setOnClickListener(this);

		mTVRank = (TextView) findViewById(R.id.tv_rank);
		mTVRank.setOnClickListener(this);

		mEditKeyWord = (EditText) findViewById(R.id.edit_keyword);

		findViewById(R.id.btn_define).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Labels are filled only for values already set in the bean passed in; the rest keep their
		// layout defaults.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mFilterBean = (FilterBean) bundle.get("filterBean");
			if (mFilterBean.provinceBean != null) {
				mTVProvince.setText(mFilterBean.provinceBean.getName());
				mTVProvince.setTextColor(color5b);
			}
			if (mFilterBean.cityBean != null) {
				mTVCity.setText(mFilterBean.cityBean.getName());
				mTVCity.setTextColor(color5b);
			}
			if (!TextUtils.isEmpty(mFilterBean.rangeName)) {
				mTVRange.setText(mFilterBean.rangeName);
				mTVRange.setTextColor(color5b);
			}
			if (mFilterBean.typeBean != null) {
				mTVRank.setText(mFilterBean.typeBean.getTitle());
				mTVRank.setTextColor(color5b);
			}
			if (!TextUtils.isEmpty(mFilterBean.keyword)) {
				mEditKeyWord.setText(mFilterBean.keyword);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_province:
			if (mProvinceDialog == null) {
				httpPost("http://www.server.example:80/api.php/More/fetch_region", RegionListBean.class, HTTP_PROVINCE);
			} else {
				mProvinceDialog.show();
			}
			break;
		case R.id.tv_city:
			if (mCityDialog == null) {
				// A city needs a province first. If a city is held without an id, the province is
				// first looked up by name (HTTP_NAME), and that answer supplies the id for the
				// city fetch. Otherwise the province id is used directly.
				if (mFilterBean.provinceBean == null || mFilterBean.provinceBean.getName() == null) {
					Toast.makeText(this, "请先选择省份", Toast.LENGTH_SHORT).show();
				} else if (mFilterBean.cityBean != null && mFilterBean.cityBean.getId() == null) {
					HttpParams httpParams = new HttpParams();
					httpParams.put("name", mFilterBean.provinceBean.getName());
					httpPost("http://www.server.example:80/api.php/More/get_province", httpParams, RegionItemBean.class, HTTP_NAME);
				} else {
					HttpParams httpParams = new HttpParams();
					httpParams.put("parent_id", mFilterBean.provinceBean.getId());
					httpPost("http://www.server.example:80/api.php/More/fetch_region", httpParams, RegionListBean.class, HTTP_CITY);
				}
			} else {
				mCityDialog.show();
			}
			break;
		case R.id.tv_range:
			if (mRangeDialog == null) {
				createRangeDialog();
			} else {
				mRangeDialog.show();
			}
			break;
		case R.id.tv_rank:
			if (mRankDialog == null) {
				httpPost("http://www.server.example:80/api.php/car/get_car_type", CarTypeListBean.class, HTTP_TYPE);
			} else {
				mRankDialog.show();
			}
			break;
		case R.id.btn_define:
			// The keyword is copied into the bean only here, on confirm, just before the bean is
			// returned.
			mFilterBean.keyword = mEditKeyWord.getText().toString();

			Intent data = new Intent();
			data.putExtra("filterBean", mFilterBean);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		switch (what) {
		case HTTP_PROVINCE:
			createProvinceDialog((RegionListBean) obj);
			break;
		case HTTP_CITY:
			createCityDialog((RegionListBean) obj);
			break;
		case HTTP_TYPE:
			createRankDialog((CarTypeListBean) obj);
			break;
		case HTTP_NAME:
			// The looked-up province replaces the stored one, and the city request is then chained
			// with its id.
			mFilterBean.provinceBean = (RegionItemBean) obj;

			HttpParams httpParams = new HttpParams();
			httpParams.put("parent_id", mFilterBean.provinceBean.getId());
			httpPost("http://www.server.example:80/api.php/More/fetch_region", httpParams, RegionListBean.class, HTTP_CITY);
			break;
		default:
			break;
		}
	}

	private void createProvinceDialog(RegionListBean bean) {
		final RegionListAdapter adapter = new RegionListAdapter(this, bean);
		mProvinceDialog = new AlertListDialog(this, adapter, new AlertListDialog.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position) {
				// Picking the same province again, as judged by RegionItemBean.equals, keeps the
				// current city.
				if (!adapter.getItem(position).equals(mFilterBean.provinceBean)) {
					mFilterBean.provinceBean = adapter.getItem(position);
					mTVProvince.setText(mFilterBean.provinceBean.getName());
					mTVProvince.setTextColor(color5b);

					// Clearing mCityDialog forces the next city tap to fetch the cities of the new
					// province.
					mCityDialog = null;
					mFilterBean.cityBean = null;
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
				mFilterBean.cityBean = adapter.getItem(position);
				mTVCity.setText(mFilterBean.cityBean.getName());
				mTVCity.setTextColor(color5b);
			}
		});
		mCityDialog.show();
	}

	private void createRangeDialog() {
		final RangeListAdapter adapter = new RangeListAdapter(this, getResources().getStringArray(R.array.price_range));
		mRangeDialog = new AlertListDialog(this, adapter, new AlertListDialog.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position) {
				mFilterBean.rangeName = adapter.getItem(position);
				// rangeCode is the row index in the price_range array, so it stays in step with
				// rangeName.
				mFilterBean.rangeCode = position;
				mTVRange.setText(mFilterBean.rangeName);
				mTVRange.setTextColor(color5b);
			}
		});
		mRangeDialog.show();
	}

	private void createRankDialog(CarTypeListBean bean) {
		final CarTypeListAdapter adapter = new CarTypeListAdapter(this, bean);
		mRankDialog = new AlertListDialog(this, adapter, new AlertListDialog.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position) {
				mFilterBean.typeBean = adapter.getItem(position);
				mTVRank.setText(mFilterBean.typeBean.getTitle());
				mTVRank.setTextColor(color5b);
			}
		});
		mRankDialog.show();
	}
}

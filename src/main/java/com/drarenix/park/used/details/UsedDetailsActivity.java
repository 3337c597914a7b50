/*
 * Loads one used-car listing by the usedId extra and fills the detail screen when the response
 * arrives. initViews binds the views and sizes the image pager, and initData posts the request.
 * httpSuccess stores the bean in mUsedDetailsBean and fills the counter, image pager, indicator,
 * title and spec fields. The click handlers and onItemClick read that stored bean and do nothing
 * until it is set. From there they open the comment list, a chat with the listing's owner, or a
 * full-screen image list. Swiping the pager moves the indicator selection.
 */
package com.drarenix.park.used.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.UsedDetailsBean;
import com.drarenix.park.used.details.comment.CommentListActivity;
import com.drarenix.park.used.details.talk.TalkListActivity;
import com.drarenix.park.used.publish.image.ImageListActivity;
import com.drarenix.park.widget.ViewPagerIndicator;

/**
 * 二手车详情
 */
public class UsedDetailsActivity extends BasisActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private TextView mTVCount;
	private ViewPager mViewPager;
	private ViewPagerIndicator mIndicator;
	private TextView mTVTitle;
	private TextView mTVCode;
	private TextView mTVPrice;
	private TextView mTVMileage;
	private TextView mTVColor;
	private TextView mTVPlateDate;
	private TextView mTVAddr;
	private TextView mTVVehicleNature;
	private TextView mTVInsuranceDate;
	private TextView mTVInspectionDate;
	private TextView mTVInfo;

	private UsedDetailsBean mUsedDetailsBean;

	@Override
	public void initViews() {
		this.setContentView(R.layout.activity_used_details);
		this.setTitle(R.string.used_car_details);
		this.showLeftBack();

		mTVCount = (TextView) this.findViewById(R.id.tv_count);

		mViewPager = (ViewPager) this.findViewById(R.id.viewpager);
		// The height is the screen width divided by 2.5, so a 1080 px wide screen gives a 1080 x
		// 432 pager. These are FrameLayout params, so the pager's parent must be a FrameLayout.
		mViewPager.setLayoutParams(new FrameLayout.LayoutParams(
				BasisApp.mScreenWidth, (int) (BasisApp.mScreenWidth / 2.5)));
		mViewPager.setOnPageChangeListener(this);

		mIndicator = (ViewPagerIndicator) this
				.findViewById(R.id.viewpager_indicator);

		mTVTitle = (TextView) this.findViewById(R.id.tv_title);
		mTVCode = (TextView) this.findViewById(R.id.tv_code);
		mTVPrice = (TextView) this.findViewById(R.id.tv_price);
		mTVMileage = (TextView) this.findViewById(R.id.tv_mileage);
		mTVColor = (TextView) this.findViewById(R.id.tv_color);
		mTVPlateDate = (TextView) this.findViewById(R.id.tv_plate_date);
		mTVAddr = (TextView) this.findViewById(R.id.tv_addr);
		mTVVehicleNature = (TextView) this.findViewById(R.id.tv_vehicle_nature);
		mTVInsuranceDate = (TextView) this.findViewById(R.id.tv_insurance_date);
		mTVInspectionDate = (TextView) this
				.findViewById(R.id.tv_inspection_date);
		mTVInfo = (TextView) this.findViewById(R.id.tv_info);

		this.findViewById(R.id.ll_chat).setOnClickListener(this);
		this.findViewById(R.id.ll_comment).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Bundle bundle = this.getIntent().getExtras();
		// Without extras there is no id to request, so the screen closes at once.
		if (bundle == null) {
			this.finish();
		} else {
			String usedId = bundle.getString("usedId");

			// http
			HttpParams httpParams = new HttpParams();
			httpParams.put("oldcar_id", usedId);
			this.httpPost("http://www.server.example:80/api.php/old_car/get_old_car_info", httpParams,
					UsedDetailsBean.class);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks before the details arrive are ignored, because both targets need the listing id
		// or the owner id from the bean.
		if (mUsedDetailsBean != null) {
			switch (v.getId()) {
			case R.id.ll_comment:
				Intent intent = new Intent(this, CommentListActivity.class);
				intent.putExtra("carId", mUsedDetailsBean.getId());
				intent.putExtra("isComment", true);
				this.startActivity(intent);
				break;
			case R.id.ll_chat:
				// Blocks chat only when a logged-in user's id equals the listing's owner id; a
				// user who is not logged in goes straight to the chat screen.
				if (BasisApp.mLoginBean != null
						&& BasisApp.mLoginBean.getId().equals(
								mUsedDetailsBean.getUserId())) {
					Toast.makeText(this, "无法给自己留言", Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent talkIntent = new Intent(this, TalkListActivity.class);
					talkIntent.putExtra("toUserId", mUsedDetailsBean.getUserId());
					this.startActivity(talkIntent);
				}
				break;
			}
		}
	}

	/**
	 * Opens the full image list at the given position, with deletion turned off, once the details
	 * have loaded.
	 */
	public void onItemClick(int position) {
		if (mUsedDetailsBean != null) {
			Intent intent = new Intent(this, ImageListActivity.class);
			intent.putStringArrayListExtra("imageList",
					mUsedDetailsBean.getImageList());
			intent.putExtra("index", position);
			intent.putExtra("delete", false);
			this.startActivity(intent);
		}
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		mUsedDetailsBean = (UsedDetailsBean) obj;

		// A zero count hides the badge but keeps its space. Counts above 99 show "99", so 150
		// shows 99 while 42 shows 42.
		if (mUsedDetailsBean.getRetailCount() == 0) {
			mTVCount.setVisibility(View.INVISIBLE);
		} else {
			mTVCount.setVisibility(View.VISIBLE);
		}
		if (mUsedDetailsBean.getRetailCount() > 99) {
			mTVCount.setText("99");
		} else {
			mTVCount.setText(String.valueOf(mUsedDetailsBean.getRetailCount()));
		}

		ViewPagerAdapter adapter = new ViewPagerAdapter(this,
				mUsedDetailsBean.getImageList());
		mViewPager.setAdapter(adapter);

		// The indicator is sized to the number of images, and onPageSelected later moves its
		// selection.
		mIndicator.setCount(mUsedDetailsBean.getImageList().size());

		// The title is brand, model and then the free-text otherStyle if present, otherwise the
		// style name, all separated by spaces.
		StringBuilder title = new StringBuilder();
		title.append(mUsedDetailsBean.getBrandName()).append(" ");
		title.append(mUsedDetailsBean.getModelsName()).append(" ");
		if (TextUtils.isEmpty(mUsedDetailsBean.getOtherStyle())) {
			title.append(mUsedDetailsBean.getStyleName());
		} else {
			title.append(mUsedDetailsBean.getOtherStyle());
		}
		mTVTitle.setText(title.toString());

		if (TextUtils.isEmpty(mUsedDetailsBean.getCode())) {
			mTVCode.setVisibility(View.GONE);
		} else {
			mTVCode.setVisibility(View.VISIBLE);
			mTVCode.setText(mUsedDetailsBean.getCode());
		}

		// Price and mileage are shown in units of ten thousand, with fixed Chinese unit suffixes.
		mTVPrice.setText(mUsedDetailsBean.getPrice() + "万");
		mTVMileage.setText(mUsedDetailsBean.getMileage() + "万公里");
		mTVColor.setText(mUsedDetailsBean.getColor());
		mTVPlateDate.setText(mUsedDetailsBean.getPlateTime());

		mTVAddr.setText(mUsedDetailsBean.getPlateProvinceName() + " "
				+ mUsedDetailsBean.getPlateCityName());

		String[] vehicleUse = this.getResources().getStringArray(
				R.array.vehicle_use);
		// purpose is a 1-based code into R.array.vehicle_use, and text that won't parse or values
		// outside 1..4 fall back to 1. For example, "3" shows index 2, while "9" or "abc" shows
		// index 0. The array needs at least four entries.
		int purpose = 1;
		try {
			purpose = Integer.parseInt(mUsedDetailsBean.getPurpose());
		} catch (NumberFormatException e) {
		}
		if (purpose < 1 || purpose > 4) {
			purpose = 1;
		}
		mTVVehicleNature.setText(vehicleUse[purpose - 1]);
		mTVInsuranceDate.setText(mUsedDetailsBean.getInsuranceTime());
		mTVInspectionDate.setText(mUsedDetailsBean.getInspectionTime());
		mTVInfo.setText(mUsedDetailsBean.getContent());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 with RESULT_OK reloads the listing. initData ignores its argument and
		// rereads the intent extras, so null is passed.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				this.initData(null);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The position is taken modulo the image count so that the indicator selection stays
		// inside the image range.
		if (mUsedDetailsBean.getImageList() != null) {
			mIndicator.setSeletion(position
					% mUsedDetailsBean.getImageList().size());
		}
	}

}

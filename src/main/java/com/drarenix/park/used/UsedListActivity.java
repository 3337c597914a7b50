/*
 * Shows used-car listings in three swipeable tabs, all, personal and intermediary, each one a
 * UsedListFragment of a different type, plus a shared filter. The fragments call setFilter to add
 * the current city, price band, car type and keyword to their requests. They call isRefresh to
 * learn, just once, that the filter has changed since their last load. The filter is seeded from
 * the device location on a fresh start, kept across recreation through the saved state, and
 * replaced by FilterActivity's result.
 */
package com.drarenix.park.used;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisFragment;
import com.drarenix.park.basis.BasisFragmentActivity;
import com.drarenix.park.bean.RegionItemBean;
import com.drarenix.park.gadget.LocationUtils;
import com.drarenix.park.used.filter.FilterActivity;
import com.drarenix.park.used.filter.FilterBean;
import com.drarenix.park.used.publish.UsedPublishActivity;
import com.drarenix.park.user.message.MessagePagerAdapter;

import java.util.ArrayList;

public class UsedListActivity extends BasisFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	
	private ViewPager 		  mViewPager;
	private TextView          mTVAll, mTVPersonal, mTVIntermediary;
	private ImageView		  mIVAll, mIVPersonal, mIVIntermediary;


	/**
	 * Shared by all three tabs; setFilter reads it for every request, so changing it affects each
	 * page's next load.
	 */
	private FilterBean  	  mFilterBean = new FilterBean();
	
	/**
	 * One flag per tab, set true when a new filter arrives and cleared by isRefresh; null means no
	 * change since the screen opened.
	 */
	private Boolean[]         isRefresh = new Boolean[3];


	@Override
	public void initViews() {
		setContentView(R.layout.activity_used_list);
		setTitle(R.string.used_car_dealers);
		showLeftBack();
		showRight(R.drawable.ic_search_white, this);
		
		findViewById(R.id.ll_all).setOnClickListener(this);
		mTVAll = (TextView)findViewById(R.id.tv_all);
		mIVAll = (ImageView)findViewById(R.id.iv_all);
		findViewById(R.id.ll_personal).setOnClickListener(this);
		mTVPersonal = (TextView)findViewById(R.id.tv_personal);
		mIVPersonal = (ImageView)findViewById(R.id.iv_personal);
		findViewById(R.id.ll_intermediary).setOnClickListener(this);
		mTVIntermediary = (TextView)findViewById(R.id.tv_intermediary);
		mIVIntermediary = (ImageView)findViewById(R.id.iv_intermediary);

		mViewPager = (ViewPager)findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(this);
		// With three pages, this limit keeps every page built while the user swipes between tabs.
		mViewPager.setOffscreenPageLimit(3);
		
		findViewById(R.id.ll_publish).setOnClickListener(this);
	}

	/**
	 * 	int type;// 0为全部二手车  1为二手车商  2为个人二手车
	 * */
	@Override
	public void initData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restores the filter written by onSaveInstanceState, so a recreated screen keeps the
			// user's choices instead of the location defaults.
			mFilterBean = (FilterBean)savedInstanceState.get("UsedListActivity_FilterBean");
		} else {
			// 默认城市
			LocationUtils location = LocationUtils.getInstance(this);
			if (!TextUtils.isEmpty(location.getProvinceName())) {
				// These region beans carry a name and a null first argument; setFilter sends
				// city_id only when cityBean has a non-null id, so it falls back to the location
				// city code otherwise.
				mFilterBean.provinceBean = new RegionItemBean(null, location.getProvinceName());
			}
			if (!TextUtils.isEmpty(location.getCityName())) {
				mFilterBean.cityBean = new RegionItemBean(null, location.getCityName());
			}
		}
		
		// The list order sets the page index: 0 all, 1 personal, 2 intermediary, matching the tab
		// clicks and selectedView.
		ArrayList<BasisFragment> list = new ArrayList<BasisFragment>();
		
		UsedListFragment fragment = new UsedListFragment();
		fragment.setType(UsedListFragment.TYPE_ALL);
		list.add(fragment);
		
		UsedListFragment fragmentPersonal = new UsedListFragment();
		fragmentPersonal.setType(UsedListFragment.TYPE_PERSONAL);
		list.add(fragmentPersonal);
		
		UsedListFragment fragmentIntermediary = new UsedListFragment();
		fragmentIntermediary.setType(UsedListFragment.TYPE_INTERMDIARY);
		list.add(fragmentIntermediary);
		
		mViewPager.setAdapter(new MessagePagerAdapter(getSupportFragmentManager(), list));
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("UsedListActivity_FilterBean", mFilterBean);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Opens the filter screen with the current filter; the edited copy comes back in
			// onActivityResult under request code 1000.
			case R.id.iv_topbar_right:
				Intent intent = new Intent(this, FilterActivity.class);
				intent.putExtra("filterBean", mFilterBean);
				startActivityForResult(intent, 1000);
				break;
				
			case R.id.ll_all:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.ll_intermediary:
				mViewPager.setCurrentItem(2);
				break;
			case R.id.ll_personal:
				mViewPager.setCurrentItem(1);
				break;
			case R.id.ll_publish:
				intent = new Intent(this, UsedPublishActivity.class);
				startActivity(intent);
				break;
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
		selectedView(position);
	}
	private void selectedView(int position) {
		// Every tab is reset first, so only the selected one ends up with its marker and dark
		// text; a position outside 0–2 leaves all three plain.
		mIVAll.setVisibility(View.INVISIBLE);
		mTVAll.setTextColor(getResources().getColor(R.color.color_99));
		mIVPersonal.setVisibility(View.INVISIBLE);
		mTVPersonal.setTextColor(getResources().getColor(R.color.color_99));
		mIVIntermediary.setVisibility(View.INVISIBLE);
		mTVIntermediary.setTextColor(getResources().getColor(R.color.color_99));
		switch (position) {
		case 0:
			mIVAll.setVisibility(View.VISIBLE);
			mTVAll.setTextColor(getResources().getColor(R.color.color_22));
			break;
		case 1:
			mIVPersonal.setVisibility(View.VISIBLE);
			mTVPersonal.setTextColor(getResources().getColor(R.color.color_22));
			break;
		case 2:
			mIVIntermediary.setVisibility(View.VISIBLE);
			mTVIntermediary.setTextColor(getResources().getColor(R.color.color_22));
			break;
		}
	}
	
	/**
	 * 网络数据筛选功能在此完成
	 * */
	public void setFilter(HttpParams httpParams){
		if (httpParams != null) {
			// A picked city with an id wins; otherwise the located city code is sent as
			// map_city_id, and with neither no city is sent.
			if (mFilterBean.cityBean != null && mFilterBean.cityBean.getId() != null) {
				httpParams.put("city_id", mFilterBean.cityBean.getId());
			} else if (!TextUtils.isEmpty(LocationUtils.getInstance(this).getCityCode())) {
				httpParams.put("map_city_id", LocationUtils.getInstance(this).getCityCode());
			}
			
			// A rangeCode of -1 means no price filter. Codes 1–9 pick a band, for example 3 sends
			// price_start 8 and price_end 12. Any other code keeps the default 0 to 100000.
			if (mFilterBean.rangeCode != -1){
				int priceStart = 0;
				int priceEnd = 100000;
				switch (mFilterBean.rangeCode) {
				case 1:
					priceStart = 0;
					priceEnd = 5;
					break;
				case 2:
					priceStart = 5;
					priceEnd = 8;
					break;
					
				case 3:
					priceStart = 8;
					priceEnd = 12;
					break;
				case 4:
					priceStart = 12;
					priceEnd = 18;
					break;
				case 5:
					priceStart = 18;
					priceEnd = 25;
					break;
				case 6:
					priceStart = 25;
					priceEnd = 35;
					break;
				case 7:
					priceStart = 35;
					priceEnd = 50;
					break;
				case 8:
					priceStart = 50;
					priceEnd = 70;
					break;
				case 9:
					priceStart = 70;
					priceEnd = 100000;
					break;
				}
				httpParams.put("price_start", priceStart);
				httpParams.put("price_end", priceEnd);
			}
			// Only the type's id is sent; keyword is added only when it is not empty.
			if (mFilterBean.typeBean != null){
				httpParams.put("car_type", mFilterBean.typeBean.getId());
			}
			if (!TextUtils.isEmpty(mFilterBean.keyword)) {
				httpParams.put("keyword", mFilterBean.keyword);
			}
		}
	}
	
	/**
	 * Reads and clears in one call, so for each new filter only the first caller for a type gets
	 * true. type must be 0–2, the size of the array.
	 */
	public boolean isRefresh(int type) {
		boolean refresh = false;
		if (isRefresh[type] != null && isRefresh[type]) {
			isRefresh[type] = false;
			refresh = true;
		}
		return refresh;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1000:
				if (resultCode == RESULT_OK && data != null) {
					// The whole filter is replaced, and every tab is flagged so each one reloads
					// with it when it next checks isRefresh.
					mFilterBean = (FilterBean)data.getExtras().get("filterBean");
					isRefresh[0] = true;
					isRefresh[2] = true;
					isRefresh[1] = true;
				}
				break;
				
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}
}

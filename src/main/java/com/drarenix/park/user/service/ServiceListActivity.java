/*
 * Shows three service lists (maintain, rescue, wash) as swipeable pages under a row of three tabs.
 * initViews wires the tab clicks and the pager, then initData fills the pager with three
 * ServiceListFragment instances in that same order. Tab clicks move the pager by index, and every
 * page change comes back through onPageSelected to selectedView, which recolors the tabs. Tabs and
 * pages therefore stay in step whether the user taps or swipes.
 */
package com.drarenix.park.user.service;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisFragment;
import com.drarenix.park.basis.BasisFragmentActivity;
import com.drarenix.park.user.message.MessagePagerAdapter;

import java.util.ArrayList;

/**
 * 汽车服务列表
 * 
 */
public class ServiceListActivity extends BasisFragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Each tab has a label and an indicator image; selectedView greys every label and hides every
	 * indicator, then highlights only the selected pair.
	 */
	private TextView mTVMaintain;//维修
	private ImageView mIVMaintain;
	private TextView mTVRescue;//救援
	private ImageView mIVRescue;
	private TextView mTVWash;//洗车
	private ImageView mIVWash;
	private ViewPager mViewPager;

	public void initViews() {
		setContentView(R.layout.activity_service_list);
		setTitle(R.string.common_shop);
		showLeftBack();

		findViewById(R.id.ll_maintain).setOnClickListener(this);
		mTVMaintain = (TextView) findViewById(R.id.tv_maintain);
		mIVMaintain = (ImageView) findViewById(R.id.iv_maintain);

		findViewById(R.id.ll_rescue).setOnClickListener(this);
		mTVRescue = (TextView) findViewById(R.id.tv_rescue);
		mIVRescue = (ImageView) findViewById(R.id.iv_rescue);

		findViewById(R.id.ll_wash).setOnClickListener(this);
		mTVWash = (TextView) findViewById(R.id.tv_wash);
		mIVWash = (ImageView) findViewById(R.id.iv_wash);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(this);
		// With three pages, a limit of 3 keeps every fragment alive, so a list that has already
		// loaded is not rebuilt when the user swipes two pages away.
		mViewPager.setOffscreenPageLimit(3);
	}

	public void initData(Bundle savedInstanceState) {
		// List order fixes the page index: maintain is 0, rescue 1, wash 2, matching the indices
		// used in onClick and selectedView.
		ArrayList<BasisFragment> list = new ArrayList<BasisFragment>();

		ServiceListFragment maintainFragment = new ServiceListFragment();
		maintainFragment.setType(ServiceListFragment.TYPE_MAINTAIN);
		list.add(maintainFragment);

		ServiceListFragment rescueFragment = new ServiceListFragment();
		rescueFragment.setType(ServiceListFragment.TYPE_RESCUE);
		list.add(rescueFragment);

		ServiceListFragment washFragment = new ServiceListFragment();
		washFragment.setType(ServiceListFragment.TYPE_WASH);
		list.add(washFragment);

		mViewPager.setAdapter(new MessagePagerAdapter(getSupportFragmentManager(), list));
	}

	public void onClick(View v) {
		// Changing the current item fires onPageSelected, which updates the tab highlight; clicks
		// on any other view fall through and do nothing.
		switch (v.getId()) {
		case R.id.ll_maintain:
			mViewPager.setCurrentItem(0);
			break;

		case R.id.ll_rescue:
			mViewPager.setCurrentItem(1);
			break;

		case R.id.ll_wash:
			mViewPager.setCurrentItem(2);
			break;
		}
	}

	public void onPageScrollStateChanged(int state) {

	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	public void onPageSelected(int position) {
		selectedView(position);
	}

	/**
	 * Nothing in this class calls this before the first page change, so the initial highlight
	 * comes from the layout; an index outside 0 to 2 leaves all tabs greyed.
	 */
	private void selectedView(int position) {
		mIVMaintain.setVisibility(View.INVISIBLE);
		mTVMaintain.setTextColor(getResources().getColor(R.color.color_99));
		mIVRescue.setVisibility(View.INVISIBLE);
		mTVRescue.setTextColor(getResources().getColor(R.color.color_99));
		mIVWash.setVisibility(View.INVISIBLE);
		mTVWash.setTextColor(getResources().getColor(R.color.color_99));

		switch (position) {
		case 0:
			mIVMaintain.setVisibility(View.VISIBLE);
			mTVMaintain.setTextColor(getResources().getColor(R.color.color_22));
			break;

		case 1:
			mIVRescue.setVisibility(View.VISIBLE);
			mTVRescue.setTextColor(getResources().getColor(R.color.color_22));
			break;

		case 2:
			mIVWash.setVisibility(View.VISIBLE);
			mTVWash.setTextColor(getResources().getColor(R.color.color_22));
			break;
		}
	}
}

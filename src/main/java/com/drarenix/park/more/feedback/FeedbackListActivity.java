/*
 * Shows feedback in four tabs (all, personal, official and winner), each a FeedbackListFragment
 * page in one ViewPager. The pager is built only once a user is logged in; otherwise LoginActivity
 * starts, and its result either builds the pager or closes the screen. Tab clicks and swipes both
 * end in onPageSelected, which highlights the matching header. After a successful publish,
 * setChange raises a refresh flag for each type, and isRefresh hands each flag out once.
 */
package com.drarenix.park.more.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.BasisFragment;
import com.drarenix.park.basis.BasisFragmentActivity;
import com.drarenix.park.more.feedback.list.FeedbackListFragment;
import com.drarenix.park.more.feedback.pubish.FeedbackActivity;
import com.drarenix.park.user.LoginActivity;

import java.util.ArrayList;

/**
 * 文件描述：意见列表
 */
public class FeedbackListActivity extends BasisFragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private TextView mTVAll;
	private TextView mTVPersonal;
	private TextView mTVOfficial;
	private TextView mTVWinner;
	private ImageView mIVAll;
	private ImageView mIVPersonal;
	private ImageView mIVOfficial;
	private ImageView mIVWinner;
	private ViewPager mViewPager;
	/**
	 * One-shot refresh flags indexed by the FeedbackListFragment TYPE_ constants, which must
	 * therefore lie in 0 to 4; entries start as null and count as false.
	 */
	private Boolean isRefresh[] = new Boolean[5];

	@Override
	public void initViews() {
		setContentView(R.layout.activity_feedback_list);
		setTitle(R.string.feedback_list);
		showLeftBack();

		findViewById(R.id.ll_all).setOnClickListener(this);
		mTVAll = (TextView) findViewById(R.id.tv_all);
		mIVAll = (ImageView) findViewById(R.id.iv_all);
		findViewById(R.id.ll_personal).setOnClickListener(this);
		mTVPersonal = (TextView) findViewById(R.id.tv_personal);
		mIVPersonal = (ImageView) findViewById(R.id.iv_personal);
		findViewById(R.id.ll_official).setOnClickListener(this);
		mTVOfficial = (TextView) findViewById(R.id.tv_official);
		mIVOfficial = (ImageView) findViewById(R.id.iv_official);
		findViewById(R.id.ll_winner).setOnClickListener(this);
		mTVWinner = (TextView) findViewById(R.id.tv_winner);
		mIVWinner = (ImageView) findViewById(R.id.iv_winner);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setOnPageChangeListener(this);
		// A limit of four covers every other page, so all four fragments are kept and switching
		// tabs does not rebuild them.
		mViewPager.setOffscreenPageLimit(4);
		findViewById(R.id.ll_publish).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Without a login the pager gets no adapter here; the result of request code 1 decides
		// whether initData runs again or the screen finishes.
		if (BasisApp.mLoginBean == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1);
		} else {
			ArrayList<BasisFragment> list = new ArrayList<BasisFragment>();
			FeedbackListFragment allFragment = new FeedbackListFragment();
			allFragment.setType(FeedbackListFragment.TYPE_ALL);
			list.add(allFragment);
			FeedbackListFragment personalFragment = new FeedbackListFragment();
			personalFragment.setType(FeedbackListFragment.TYPE_PERSONAL);
			list.add(personalFragment);
			FeedbackListFragment officialFragment = new FeedbackListFragment();
			officialFragment.setType(FeedbackListFragment.TYPE_OFFICIAL);
			list.add(officialFragment);
			FeedbackListFragment winnerFragment = new FeedbackListFragment();
			winnerFragment.setType(FeedbackListFragment.TYPE_WINNER);
			list.add(winnerFragment);
			// List order fixes the page index (0 all, 1 personal, 2 official, 3 winner), which
			// must match the setCurrentItem calls in onClick and the cases in selectedView.
			mViewPager.setAdapter(new FeedbackViewPagerAdapter(mFManager, list));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_all:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.ll_personal:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.ll_official:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.ll_winner:
			mViewPager.setCurrentItem(3);
			break;
		case R.id.ll_publish:
			Intent intent = new Intent(this, FeedbackActivity.class);
			// Request code 1000 is matched in onActivityResult, which marks every list for refresh
			// after a successful publish.
			startActivityForResult(intent, 1000);
			break;
		default:
			break;
		}
	}

	/**
	 * Resets all four headers to the dimmed color with a hidden indicator, then highlights only
	 * the one for position; an index outside 0 to 3 leaves all four dimmed.
	 */
	private void selectedView(int position) {
		mIVAll.setVisibility(View.INVISIBLE);
		mTVAll.setTextColor(getResources().getColor(R.color.color_99));
		mIVPersonal.setVisibility(View.INVISIBLE);
		mTVPersonal.setTextColor(getResources().getColor(R.color.color_99));
		mIVOfficial.setVisibility(View.INVISIBLE);
		mTVOfficial.setTextColor(getResources().getColor(R.color.color_99));
		mIVWinner.setVisibility(View.INVISIBLE);
		mTVWinner.setTextColor(getResources().getColor(R.color.color_99));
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
			mIVOfficial.setVisibility(View.VISIBLE);
			mTVOfficial.setTextColor(getResources().getColor(R.color.color_22));
			break;
		case 3:
			mIVWinner.setVisibility(View.VISIBLE);
			mTVWinner.setTextColor(getResources().getColor(R.color.color_22));
			break;
		default:
			break;
		}
	}

	/**
	 * Reads and clears the flag in one step: after setChange, the first call for a type returns
	 * true, and later calls return false until setChange runs again.
	 */
	public boolean isRefresh(int type) {
		boolean result = false;
		if (isRefresh[type] != null && isRefresh[type]) {
			isRefresh[type] = false;
			result = true;
		}
		return result;
	}

	public void setChange() {
		isRefresh[FeedbackListFragment.TYPE_ALL] = true;
		isRefresh[FeedbackListFragment.TYPE_PERSONAL] = true;
		isRefresh[FeedbackListFragment.TYPE_OFFICIAL] = true;
		isRefresh[FeedbackListFragment.TYPE_WINNER] = true;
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 is the login request started by initData; a successful login rebuilds the pages
		// with a null state, and any other result closes the screen.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				initData(null);
			} else {
				finish();
			}
		} else if (requestCode == 1000) {
			if (resultCode == RESULT_OK) {
				setChange();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}

/*
 * Builds a swipeable introduction from three fixed layouts and moves on to HomeActivity when the
 * skip button or the last page is tapped. initViews binds the pager, the dot indicator and the
 * skip button. initData then inflates every page once, gives that fixed array to a PagerAdapter,
 * and keeps the highlighted dot matched to the selected page. Both taps go to onClick, which
 * starts the home screen and finishes this one, so Back does not return here.
 */
package com.drarenix.park.loading;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.home.HomeActivity;
import com.drarenix.park.widget.ViewPagerIndicator;

/**
 * 首次启动的引导页：三页介绍，跳过或点最后一页进入主页
 */
public class GuideActivity extends BasisActivity implements View.OnClickListener {

	/**
	 * The array order is the page order, and both the indicator count and the adapter size follow
	 * its length.
	 */
	private static final int[] PAGES = { R.layout.item_guide_first_viewpager,
			R.layout.item_guide_second_viewpager, R.layout.item_guide_third_viewpager };

	private ViewPager mViewPager;
	private ViewPagerIndicator mIndicator;
	/**
	 * Filled in initData before the adapter is set, because the adapter reads from this array.
	 */
	private View[] mPages = new View[PAGES.length];

	@Override
	public void initViews() {
		setContentView(R.layout.activity_loading_guide);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mIndicator = (ViewPagerIndicator) findViewById(R.id.viewpager_indicator);
		findViewById(R.id.btn_skip).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		for (int i = 0; i < PAGES.length; i++) {
			mPages[i] = getLayoutInflater().inflate(PAGES[i], null);
		}
		// Only the last page listens for taps, so tapping it acts like skip; the earlier pages are
		// passed by swiping.
		mPages[PAGES.length - 1].setOnClickListener(this);
		mIndicator.setCount(PAGES.length);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is reused from mPages instead of being inflated per call. destroyItem
				// detaches the page, so it can be added to the container again later.
				container.addView(mPages[position]);
				return mPages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mIndicator.setSeletion(position);
			}
		});
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}
}

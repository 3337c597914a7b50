/*
 * Backs a ViewPager with a list of fragments owned by the caller: getItem returns the fragment at
 * a position and getCount returns the list size, so changes to the list must be reported to the
 * pager.
 */
package com.drarenix.park.user.message;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drarenix.park.basis.BasisFragment;

import java.util.List;

/**
 * 分页适配器：每页一个 BasisFragment
 */
public class MessagePagerAdapter extends FragmentPagerAdapter {

	private List<BasisFragment> mPages;

	public MessagePagerAdapter(FragmentManager fm, List<BasisFragment> pages) {
		super(fm);
		mPages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		return mPages.get(position);
	}

	@Override
	public int getCount() {
		return mPages.size();
	}
}

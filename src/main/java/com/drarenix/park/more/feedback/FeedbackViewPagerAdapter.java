/*
 * Pages feedback fragments by reusing MessagePagerAdapter unchanged: each position gets the
 * fragment at that index of the given list.
 */
package com.drarenix.park.more.feedback;

import android.support.v4.app.FragmentManager;

import com.drarenix.park.basis.BasisFragment;
import com.drarenix.park.user.message.MessagePagerAdapter;

import java.util.List;

/**
 * 意见列表分页适配器：每页一个 FeedbackListFragment
 */
public class FeedbackViewPagerAdapter extends MessagePagerAdapter {

	public FeedbackViewPagerAdapter(FragmentManager fm, List<BasisFragment> pages) {
		super(fm, pages);
	}
}

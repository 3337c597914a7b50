/*
 * Lists price ranges as plain text rows and takes all of its behaviour from StringListAdapter.
 */
package com.drarenix.park.used.filter;

import android.content.Context;

import com.drarenix.park.used.publish.StringListAdapter;

/**
 * 价格区间列表适配器
 */
public class RangeListAdapter extends StringListAdapter {

	public RangeListAdapter(Context context, String[] ranges) {
		super(context, ranges);
	}
}

/*
 * Supplies a fixed array of strings to AlertListDialog, one title per row. The base adapter builds
 * each row, and setValue only writes the text.
 */
package com.drarenix.park.used.publish;

import android.content.Context;

import com.drarenix.park.widget.AlertListDialog;

/**
 * 字符串选择列表适配器
 */
public class StringListAdapter extends AlertListDialog.AlertListAdapter {

	private String[] mItems;

	public StringListAdapter(Context context, String[] items) {
		super(context);
		mItems = items;
	}

	@Override
	public int getCount() {
		// The array must not be null; an empty array gives an empty list.
		return mItems.length;
	}

	@Override
	public String getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void setValue(int position, AlertListDialog.AlertListAdapter.Holder holder) {
		holder.title.setText(getItem(position));
	}
}

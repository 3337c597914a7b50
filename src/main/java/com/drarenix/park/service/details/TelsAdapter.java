/*
 * Feeds a string array of phone numbers into an AlertListDialog, with one row per element. Each
 * row's title is the raw string, and every row id is 0.
 */
package com.drarenix.park.service.details;

import android.content.Context;

import com.drarenix.park.widget.AlertListDialog;

public class TelsAdapter extends AlertListDialog.AlertListAdapter {

	private String[] tels;

	public TelsAdapter(Context context, String[] tels) {
		super(context);
		this.tels = tels;
	}

	@Override
	public int getCount() {
		return tels.length;
	}

	@Override
	public String getItem(int position) {
		return tels[position];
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

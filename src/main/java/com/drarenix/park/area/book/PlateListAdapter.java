/*
 * Feeds the user's plates to the plate-picking AlertListDialog, showing each plate's text in the
 * base adapter's Holder title.
 */
package com.drarenix.park.area.book;

import android.content.Context;

import com.drarenix.park.bean.PlateItemBean;
import com.drarenix.park.bean.PlateListBean;
import com.drarenix.park.widget.AlertListDialog;

/**
 * 车牌号列表
 */
public class PlateListAdapter extends AlertListDialog.AlertListAdapter {

	private PlateListBean mPlateListBean;

	public PlateListAdapter(Context context, PlateListBean plateListBean) {
		super(context);
		mPlateListBean = plateListBean;
	}

	@Override
	public int getCount() {
		// A missing bean or list counts as empty, so the dialog shows no rows.
		return mPlateListBean == null || mPlateListBean.getList() == null ? 0 : mPlateListBean.getList().size();
	}

	@Override
	public PlateItemBean getItem(int position) {
		return mPlateListBean.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void setValue(int position, Holder holder) {
		holder.title.setText(getItem(position).getPlate());
	}
}

/*
 * Feeds a plate list into an AlertListDialog and writes each plate number into a row's title. The
 * count is zero when the bean or its list is null. getItem reads the list directly, so it relies
 * on positions below getCount, and every row reports id 0.
 */
package com.drarenix.park.home;

import android.content.Context;

import com.drarenix.park.bean.PlateItemBean;
import com.drarenix.park.bean.PlateListBean;
import com.drarenix.park.widget.AlertListDialog;

public class PlateListAdapter extends AlertListDialog.AlertListAdapter {
	private PlateListBean mPlateListBean;

	public PlateListAdapter(Context context, PlateListBean mPlateListBean) {
		super(context);
		this.mPlateListBean = mPlateListBean;
	}

	@Override
	public int getCount() {
		return mPlateListBean == null || mPlateListBean.getList() == null ? 0
				: mPlateListBean.getList().size();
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
	public void setValue(int position, AlertListDialog.AlertListAdapter.Holder holder) {
		final PlateItemBean itemBean = getItem(position);
		holder.title.setText(itemBean.getPlate());
	}
}

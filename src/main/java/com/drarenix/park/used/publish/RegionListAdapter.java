/*
 * Supplies region items to an AlertListDialog list and writes each item's full name into the row
 * title, or its short name once showShort(true) has been called. The flag is read each time a row
 * is bound, so set it before the dialog shows the list.
 */
package com.drarenix.park.used.publish;

import android.content.Context;

import com.drarenix.park.bean.RegionItemBean;
import com.drarenix.park.bean.RegionListBean;
import com.drarenix.park.widget.AlertListDialog;

public class RegionListAdapter extends AlertListDialog.AlertListAdapter {

	private RegionListBean mRegionListBean;
	private boolean isShort = false;

	public RegionListAdapter(Context context, RegionListBean mRegionListBean) {
		super(context);
		this.mRegionListBean = mRegionListBean;
	}
	
	public void showShort(boolean isShort) {
		this.isShort = isShort;
	}

	@Override
	public int getCount() {
		// A null bean or a null list gives an empty dialog. getItem has no such guard and relies
		// on positions staying below this count.
		return mRegionListBean == null || mRegionListBean.getList() == null ? 0 : mRegionListBean.getList().size();
	}

	@Override
	public RegionItemBean getItem(int position) {
		return mRegionListBean.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void setValue(int position, AlertListDialog.AlertListAdapter.Holder holder) {
		if (isShort) {
			holder.title.setText(getItem(position).getMinName());
		} else {
			holder.title.setText(getItem(position).getName());
		}
	}

}

/*
 * Feeds a CarTypeListBean's items to an AlertListDialog; the base adapter supplies the row holder
 * and setValue fills each row's title. A null bean or a null list counts as zero rows, so the
 * dialog opens empty rather than failing.
 */
package com.drarenix.park.used.filter;

import android.content.Context;

import com.drarenix.park.bean.CarTypeItemBean;
import com.drarenix.park.bean.CarTypeListBean;
import com.drarenix.park.widget.AlertListDialog;

/**
 * @ClassName CarTypeListAdapter
 * @Description 车辆类型列表Adapter
 */
public class CarTypeListAdapter extends AlertListDialog.AlertListAdapter {
	private CarTypeListBean mCarTypeListBean;

	public CarTypeListAdapter(Context context, CarTypeListBean carTypeListBean) {
		super(context);
		this.mCarTypeListBean = carTypeListBean;
	}

	@Override
	public int getCount() {
		return mCarTypeListBean != null && mCarTypeListBean.getList() != null ? mCarTypeListBean.getList().size() : 0;
	}

	@Override
	public CarTypeItemBean getItem(int position) {
		return mCarTypeListBean.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void setValue(int position, AlertListDialog.AlertListAdapter.Holder holder) {
		// Only the title is shown; the chosen item is read back by position through getItem.
		holder.title.setText(getItem(position).getTitle());
	}
}

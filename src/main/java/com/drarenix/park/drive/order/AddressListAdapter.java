/*
 * Feeds a list view with rows whose optional first row is the current address and whose remaining
 * rows come from a backing list. The backing list starts as the history passed in. clear() swaps
 * in a fresh list, so results added with add() never touch the history. None of these methods
 * calls notifyDataSetChanged, so the caller must call it after changes.
 */
package com.drarenix.park.drive.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.drive.AddressBean;

import java.util.ArrayList;

/**
 * 地址列表：第一行是当前地址 (定位或输入的文字)，其后是历史记录，搜索后换成联想结果
 */
public class AddressListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private AddressBean mAddress;
	// 历史记录由界面保存，这里只换掉引用，不清空它
	private ArrayList<AddressBean> mList;

	public AddressListAdapter(Context context, ArrayList<AddressBean> historys) {
		inflater = LayoutInflater.from(context);
		mList = historys;
	}

	/**
	 * Passing null removes the header row.
	 */
	public void setAddress(AddressBean address) {
		mAddress = address;
	}

	/** 改为显示联想结果 */
	public void clear() {
		mList = new ArrayList<AddressBean>();
	}

	public void add(AddressBean address) {
		// Adds to whichever list is current; before clear() that is the caller's history list
		// itself.
		mList.add(address);
	}

	@Override
	public int getCount() {
		// Adds one for the header row, so three entries plus a current address give 4.
		return mList.size() + (mAddress == null ? 0 : 1);
	}

	@Override
	public AddressBean getItem(int position) {
		// Shifts by one under the header: position 2 reads mList index 1.
		if (mAddress != null)
			return position == 0 ? mAddress : mList.get(position - 1);
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when given and inflates only new rows, with a null parent so no
		// layout params come from the list.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_address_list, null);
		((TextView) convertView.findViewById(R.id.text)).setText(getItem(position).address);
		return convertView;
	}
}

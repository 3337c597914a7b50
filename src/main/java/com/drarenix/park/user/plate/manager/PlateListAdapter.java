/*
 * Binds a list of a user's plates to rows showing the plate, the car description and the remaining
 * balance, each row with edit, record, recharge and refund controls. All four controls in every
 * row share this adapter as their click listener. Each control carries its row position as a tag,
 * and onClick turns that position back into a PlateItemBean. onClick then starts the matching
 * screen with request code 1 on the owning activity, so any result lands in that activity's
 * onActivityResult.
 */
package com.drarenix.park.user.plate.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.drarenix.park.R;
import com.drarenix.park.bean.PlateItemBean;
import com.drarenix.park.bean.PlateListBean;
import com.drarenix.park.user.plate.edit.PlateEditActivity;
import com.drarenix.park.user.plate.pay.PlateRechargeActivity;
import com.drarenix.park.user.plate.pay.PlateRefundActivity;
import com.drarenix.park.user.plate.record.RecordListActivity;

public class PlateListAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;

	/**
	 * May be null, or hold a null list; getCount then reports 0, so getView and getItem are never
	 * asked for a row.
	 */
	private PlateListBean mPlateListBean;
	
	private Activity mActivity;
	
	public PlateListAdapter(Activity activity, PlateListBean plateListBean) {
		mActivity = activity;
		inflater = LayoutInflater.from(activity);
		mPlateListBean = plateListBean;
	}
	
	@Override
	public int getCount() {
		if (mPlateListBean != null && mPlateListBean.getList() != null) {
			return mPlateListBean.getList().size();
		}
		return 0;
	}

	@Override
	public PlateItemBean getItem(int position) {
		// No null check: it relies on the list view asking only for positions below getCount.
		return mPlateListBean.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so stable ids cannot be used to tell rows apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated with no parent, so the item layout's root layout parameters are not applied
			// against the list.
			convertView = inflater.inflate(R.layout.item_plate_list, null);
			holder = new Holder();
			holder.edit = convertView.findViewById(R.id.edit);
			holder.plate = (TextView) convertView.findViewById(R.id.plate);
			holder.brand = (TextView) convertView.findViewById(R.id.brand);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.record = convertView.findViewById(R.id.record);
			holder.recharge = (Button) convertView.findViewById(R.id.recharge);
			holder.refund = (Button) convertView.findViewById(R.id.refund);
			// The holder rides on the row view, so a recycled convertView skips the findViewById
			// lookups and goes straight to rebinding.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PlateItemBean item = getItem(position);
		holder.plate.setText(item.getPlate());
		holder.brand.setText(item.getBrandName() + " " + item.getModelsName()
				+ " " + item.getStyleName());
		holder.money.setText("￥"+item.getSurplusMoney());
		
		// Tags are rewritten on every bind because rows are recycled; a reused row would otherwise
		// report the position it showed before.
		holder.edit.setTag(position);
		holder.edit.setOnClickListener(this);
		
		holder.record.setTag(position);
		holder.record.setOnClickListener(this);
		
		holder.recharge.setTag(position);
		holder.recharge.setOnClickListener(this);
		
		holder.refund.setTag(position);
		holder.refund.setOnClickListener(this);
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tag is the boxed position set in getView, so a click on row 3 loads the item at
		// index 3 of the current list.
		PlateItemBean item = getItem((Integer) v.getTag());
		switch (v.getId()) {
		case R.id.edit:
			Intent intent = new Intent(mActivity, PlateEditActivity.class);
			intent.putExtra("plateItemBean", item);
			// All four targets use request code 1; PlateManageActivity only reacts to that code,
			// reloading when the result is RESULT_OK.
			mActivity.startActivityForResult(intent, 1);
			break;
		case R.id.record:
			intent = new Intent(mActivity, RecordListActivity.class);
			intent.putExtra("plateItemBean", item);
			mActivity.startActivityForResult(intent, 1);
			break;
		case R.id.recharge:
			intent = new Intent(mActivity, PlateRechargeActivity.class);
			intent.putExtra("plateItemBean", item);
			mActivity.startActivityForResult(intent, 1);
			break;
		case R.id.refund:
			intent = new Intent(mActivity, PlateRefundActivity.class);
			intent.putExtra("plateItemBean", item);
			mActivity.startActivityForResult(intent, 1);
			break;
		}
	}
	
	class Holder {
		View edit;
		TextView plate;
		TextView brand;
		TextView money;
		View record;
		Button recharge;
		Button refund;
	}
	
}

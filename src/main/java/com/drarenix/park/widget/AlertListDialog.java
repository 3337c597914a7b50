/*
 * Shows any AlertListAdapter in a ListView inside a dialog and passes the tapped position to an
 * OnItemSelectedListener. The dialog holds no data of its own: the adapter decides the count and
 * the items. The nested base adapter inflates item_dlg_list rows, keeps the title TextView in a
 * Holder and leaves the text to setValue. The adapter is attached in onCreate, so it must be given
 * in the constructor.
 */
package com.drarenix.park.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenix.park.R;

/**
 * Pick-one list dialog: a tap dismisses it and reports the adapter position.
 */
public class AlertListDialog extends Dialog implements AdapterView.OnItemClickListener {

	private AlertListAdapter mAdapter;
	private OnItemSelectedListener mOnItemSelectedListener;

	public AlertListDialog(Context context, AlertListAdapter adapter, OnItemSelectedListener listener) {
		super(context, R.style.DialogWhite);
		mAdapter = adapter;
		mOnItemSelectedListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dlg_alert_list, null);
		view.setMinimumWidth(10000);
		setContentView(view);
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header is added to this list, so the position indexes the adapter directly.
		dismiss();
		if (mOnItemSelectedListener != null) {
			mOnItemSelectedListener.onItemSelected(position);
		}
	}

	public interface OnItemSelectedListener {

		public void onItemSelected(int position);
	}

	/**
	 * Rows of item_dlg_list; a subclass fills each row's Holder in setValue.
	 */
	public static abstract class AlertListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public AlertListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				// The row is inflated against the parent without being attached, so it keeps the
				// layout params from item_dlg_list.
				convertView = mInflater.inflate(R.layout.item_dlg_list, parent, false);
				holder = new Holder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Runs for new and recycled rows alike, so setValue must set every field it uses.
			setValue(position, holder);
			return convertView;
		}

		public abstract void setValue(int position, Holder holder);

		public static class Holder {
			public TextView title;
		}
	}
}

/*
 * Shows the nearby drivers as a list built from the hosting DriverActivity's driver bean. Tapping
 * a row opens DriverDetailsActivity with that driver and the activity's current address bean.
 */
package com.drarenix.park.drive.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.drarenix.park.R;
import com.drarenix.park.basis.BasisFragment;
import com.drarenix.park.drive.DriverActivity;
import com.drarenix.park.drive.details.DriverDetailsActivity;

/**
 * @desc 周边代驾列表
 */
public class ListFragment extends BasisFragment implements OnItemClickListener{
	
	private ListView mListView;
	private DriverListAdapter mAdapter;
	
	@Override
	public void initViews() {
		
		setContentView(R.layout.fragment_driver_list);
		
		mListView = (ListView) findViewById(R.id.listview);
		
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
		setListAdapter();
	}
	
	/**
	 * Builds a fresh adapter on each call; with no attached activity the list keeps its previous
	 * adapter.
	 */
	public void setListAdapter() {
		
		DriverActivity activity = (DriverActivity) getActivity();
		if (activity != null) {
			
			mAdapter = new DriverListAdapter(activity, activity.getDriverListBean());
			mListView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent intent = new Intent(getActivity(), DriverDetailsActivity.class);
		// Relies on mAdapter having been set by setListAdapter; the position indexes straight into
		// the bean's list.
		intent.putExtra("driverItemBean", mAdapter.getItem(position));
		intent.putExtra("address", ((DriverActivity) getActivity()).getAddressBean());
		startActivity(intent);
	}
}

/*
 * Loads the logged-in user's plates from the server and shows them through PlateListAdapter,
 * offering to add a plate when there are none. Any child screen started with request code 1, from
 * here or from the adapter's row buttons, triggers a full reload when it returns RESULT_OK. This
 * activity then also returns RESULT_OK to its own caller.
 */
package com.drarenix.park.user.plate.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.PlateListBean;
import com.drarenix.park.user.plate.edit.PlateAddActivity;
import com.drarenix.park.widget.AlertSelectDialog;

public class PlateManageActivity extends BasisActivity implements View.OnClickListener {
	private ListView mListView;

	private PlateListBean mPlateListBean;
	
	private PlateListAdapter mAdapter;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_plate_manager);

		setTitle(R.string.manager_plate);

		showLeftBack();
		showRight(R.drawable.ic_add_plate, this);

		mListView = (ListView) findViewById(R.id.listview);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		HttpParams httpParams = new HttpParams();
		// Requires BasisApp.mLoginBean to be set; the request is keyed only by that user's id.
		httpParams.put("user_id", BasisApp.mLoginBean.getId());
		httpPost("http://www.park-api.example:80/api.php/car/get_all_car_plate", httpParams, PlateListBean.class);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, PlateAddActivity.class);
		// With no plates loaded yet, or an empty list, the first plate added is flagged as one
		// that must become the default.
		if (mPlateListBean == null || mPlateListBean.getList() == null
				|| mPlateListBean.getList().size() == 0) {
			intent.putExtra("isMustDefault", true);
		}
		startActivityForResult(intent, 1);
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		// Each response replaces the bean and builds a new adapter, so a reload discards the old
		// rows entirely.
		mPlateListBean = (PlateListBean) obj;
		mAdapter = new PlateListAdapter(this, mPlateListBean);
		mListView.setAdapter(mAdapter);
		
		// An empty result opens a prompt whose confirm button starts the add screen with the same
		// must-be-default flag; cancelling leaves the empty list showing.
		if (mPlateListBean.getList() == null || mPlateListBean.getList().size() == 0) {
			AlertSelectDialog dialog = new AlertSelectDialog(this, "您尚未添加任何车牌，请先添加车牌信息", "添加", 
					new AlertSelectDialog.OnSelectedListener() {
						@Override
						public void onDefine() {
							Intent intent = new Intent(PlateManageActivity.this, PlateAddActivity.class);
							intent.putExtra("isMustDefault", true);
							startActivityForResult(intent, 1);
						}
						@Override
						public void onCancel() {
						}
					});
			dialog.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// Repeats the same plate request, and the answer comes back through httpSuccess.
				initData(null);
				
				// Marks this screen's result as changed, so the caller can refresh after any plate
				// was edited, recharged or refunded here.
				setResult(RESULT_OK);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}

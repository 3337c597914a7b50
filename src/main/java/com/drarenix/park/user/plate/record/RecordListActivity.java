/*
 * Shows the record list for one plate. The plate item passed in the intent fills a header with its
 * balance and totals. Record pages are then loaded from the server into the list. The list view is
 * given this activity as its listener, so paging arrives through ptrHttpList and ptrHttpResult,
 * and the http callbacks are forwarded back to the list view. Each page response also carries
 * fresh plate figures that overwrite the header. Recharge and refund screens are opened for a
 * result; an OK from either reloads the list and is passed on to this screen's caller.
 */
package com.drarenix.park.user.plate.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvebex.library.basis.widget.RefreshListView;
import com.belvebex.library.http.HttpAsyncTask;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.bean.PlateItemBean;
import com.drarenix.park.bean.RecordListBean;
import com.drarenix.park.user.plate.pay.PlateRechargeActivity;
import com.drarenix.park.user.plate.pay.PlateRefundActivity;

/** 消费记录界面 **/
public class RecordListActivity extends BasisActivity implements View.OnClickListener,RefreshListView.OnPtrHttpListener{

	private RefreshListView mListView;
	
	/**
	 * Plate being shown; replaced by the plate from every response, so recharge and refund screens
	 * opened later receive the latest figures.
	 */
	private PlateItemBean mPlateItemBean;
	
	private RecordListAdapter mAdapter;
	/**
	 * Data for all loaded pages; later pages are appended into its list, which the adapter reads
	 * directly.
	 */
	private RecordListBean mRecordListBean;
	
	/**
	 * Header views kept as fields so ptrHttpResult can rewrite them after each load.
	 */
	private TextView mTVBalance;
	private TextView mTVConsumerMoney;
	private TextView mTVRechargeMoney;
	private TextView mTVConsumerRecords;
	
	@Override
	public void initViews() {
		setContentView(R.layout.activity_record_list);
		
		setTitle(R.string.consumer_records);
		showLeftBack();
		
		mListView = (RefreshListView) findViewById(R.id.listview);
		mListView.setOnPtrHttpListener(this);
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		Bundle mExtras = getIntent().getExtras();
		// Without extras or a plate item there is nothing to query, so the screen closes instead
		// of loading.
		if(mExtras==null){
			finish();
		}else{
			mPlateItemBean = (PlateItemBean) mExtras.get("plateItemBean");
			if(mPlateItemBean==null){
				finish();
			}else{
				// The header is built before the first refresh so its text views exist when the
				// first result writes to them.
				addHeader();
				mListView.refresh();
			}
		}
	}
	
	/** 添加头布局 **/
	private void addHeader(){
		View header = getLayoutInflater().inflate(R.layout.include_record_header, null); 
		TextView plate = (TextView) header.findViewById(R.id.plate);
		mTVBalance = (TextView) header.findViewById(R.id.balance);
		header.findViewById(R.id.recharge).setOnClickListener(this);
		header.findViewById(R.id.refund).setOnClickListener(this);
		
		mTVConsumerMoney = (TextView) header.findViewById(R.id.consumer_money);
		mTVRechargeMoney = (TextView) header.findViewById(R.id.recharge_money);
		mTVConsumerRecords = (TextView) header.findViewById(R.id.consumer_records);
		
		plate.setText(mPlateItemBean.getPlate());
		mTVBalance.setText("￥"+mPlateItemBean.getSurplusMoney());
		
		mTVConsumerMoney.setText("￥"+mPlateItemBean.getExpenseMoney());
		mTVRechargeMoney.setText("￥"+mPlateItemBean.getChargeMoney());
		mTVConsumerRecords.setText(mPlateItemBean.getLogCount());
		
		mListView.addHeaderView(header);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge:
			Intent intent =new Intent(this, PlateRechargeActivity.class);
			intent.putExtra("plateItemBean", mPlateItemBean);
			// Recharge and refund share request code 1, so onActivityResult handles both the same
			// way.
			startActivityForResult(intent, 1);
			break;
		case R.id.refund:
			Intent refundIntent =new Intent(this, PlateRefundActivity.class);
			refundIntent.putExtra("plateItemBean", mPlateItemBean);
			startActivityForResult(refundIntent, 1);
			break;
		}
	}
	
	@Override
	public HttpAsyncTask ptrHttpList(int page) {
		HttpParams mHttpParams =new HttpParams();
		mHttpParams.put("plate_id", mPlateItemBean.getId());
		
		mHttpParams.put("p", page);
		return httpPost("http://www.carpark.example:80/api.php/money/get_log_list",mHttpParams,RecordListBean.class);
	}

	@Override
	public boolean httpStart(int what) {
		// This screen issues only list requests, so the what code is ignored and each callback is
		// forwarded to the list view.
		return mListView.httpStart();
	}

	@Override
	public boolean httpStop(int what) {
		return mListView.httpStop();
	}

	@Override
	public void httpSuccess(int what, Object result) {
		 mListView.httpSuccess(result);
	}

	@Override
	public void httpFailure(int what, Object obj) {
		mListView.httpFailure();
	}
	
	@Override
	public void ptrHttpResult(Object obj, int page) {

		RecordListBean bean = (RecordListBean) obj;
		// A page other than the list's initial page is appended when data already exists; the
		// initial page, or the first response, replaces the data and builds a new adapter. For
		// example, a reload after a recharge starts again from the initial page and discards
		// earlier pages.
		if (mRecordListBean != null && page != mListView.getInitPage()) {
			mRecordListBean.getList().addAll(bean.getList());
			mAdapter.notifyDataSetChanged();
		} else {
			mRecordListBean = bean;

			mAdapter = new RecordListAdapter(this, mRecordListBean);
			mListView.setListAdapter(mAdapter);
		}

		// The plate in the response replaces the stored one, so the header and later recharge or
		// refund intents use the server's current values.
		mPlateItemBean = mRecordListBean.getPlate();
		mTVBalance.setText("￥"+mPlateItemBean.getSurplusMoney());
		
		mTVConsumerMoney.setText("￥"+mPlateItemBean.getExpenseMoney());
		mTVRechargeMoney.setText("￥"+mPlateItemBean.getChargeMoney());
		mTVConsumerRecords.setText(mPlateItemBean.getLogCount());
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Only an OK result reloads the list, and the OK is passed on so the caller also
			// learns that the plate changed.
			if(resultCode==RESULT_OK){
				mListView.refresh();
				setResult(RESULT_OK);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
}

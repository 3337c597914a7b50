/*
 * Shows location messages sent to the signed-in user, 20 per page, in a pull-to-refresh list. It
 * clears the new-position marker and refreshes as soon as data setup runs. RefreshListView calls
 * ptrHttpList for each page and returns the results through ptrHttpResult. Tapping a row whose
 * type is 1 opens the guide screen with that message's coordinates.
 */
package com.drarenix.park.user.message.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belvebex.library.basis.widget.RefreshListView;
import com.belvebex.library.http.HttpAsyncTask;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.PushItemBean;
import com.drarenix.park.bean.PushListBean;
import com.drarenix.park.location.GuideLocationActivity;
import com.drarenix.park.push.PushBean;

/**
 * 位置信息列表
 */
public class LocationListActivity extends BasisActivity implements RefreshListView.OnPtrHttpListener, AdapterView.OnItemClickListener
{
	private RefreshListView			mListView;
	private LocationListAdapter		mAdapter;
	private PushListBean			mPushListBean;
	
	@Override
	public void initViews()
	{
		setContentView(R.layout.activity_location_list);
		setTitle(R.string.location_of_friends);
		showLeftBack();
		
		mListView = (RefreshListView)findViewById(R.id.listview);
		mListView.setOnPtrHttpListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState)
	{
		// The marker is reset before the first load. Unlike the tab fragments, this screen has no
		// visibility check.
		BasisApp.mLoginBean.setNewPosition("0");
		mListView.refresh();
	}

	@Override
	public HttpAsyncTask ptrHttpList(int page)
	{
		HttpParams httpParams = new HttpParams();
		httpParams.put("user_id", BasisApp.mLoginBean.getId());
		// Sends type "1", the same value onItemClick checks before opening a location.
		httpParams.put("type", "1");
		httpParams.put("page_size", 20);
		httpParams.put("p", page);
		
		return httpPost("http://www.park.example:80/api.php/More/get_message_list", httpParams, PushListBean.class);
	}

	@Override
	public boolean httpStart(int what)
	{
		return mListView.httpStart();
	}

	@Override
	public boolean httpStop(int what)
	{
		return mListView.httpStop();
	}

	@Override
	public void httpSuccess(int what, Object obj)
	{
		mListView.httpSuccess(obj);
	}

	@Override
	public void httpFailure(int what, Object obj)
	{
		super.httpFailure(what, obj);
		
		mListView.httpFailure();
	}

	@Override
	public void ptrHttpResult(Object obj, int page)
	{
		PushListBean bean = (PushListBean)obj;
		// Any page other than the initial page is appended. The initial page, or the first result,
		// replaces the data and installs a new adapter.
		if (mPushListBean != null && page != mListView.getInitPage())
		{
			mPushListBean.getList().addAll(bean.getList());
			mPushListBean.setAllPage(bean.getAllPage());
			mAdapter.notifyDataSetChanged();
		}
		else
		{
			mPushListBean = bean;
			mAdapter = new LocationListAdapter(this, mPushListBean);
			mListView.setListAdapter(mAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions are offset by one, so position 0 and rows past the data do nothing.
		int currPosition = position - 1;
		if (currPosition >= 0 && currPosition < mAdapter.getCount())
		{
			PushItemBean bean = mAdapter.getItem(currPosition);
			// Rows of any other type are ignored.
			if (bean.getType() == 1)
			{
				Intent intent = new Intent(this, GuideLocationActivity.class);
				// Only the two coordinates are copied into a fresh PushBean, which is passed as
				// the locationInfo extra.
				PushBean pushBean = new PushBean();
				pushBean.setLocalX(bean.getLocalX());
				pushBean.setLocalY(bean.getLocalY());
				
				intent.putExtra("locationInfo", pushBean);
				startActivity(intent);
			}
		}
	}
}

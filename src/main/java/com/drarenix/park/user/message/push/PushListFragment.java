/*
 * Shows the user's push messages in a pull-to-refresh list, fetching them page by page and opening
 * a location or news screen when a row is tapped. The first refresh waits for both view setup
 * (initData) and visibility (setUserVisibleHint), in whichever order they come, and at that point
 * also clears the new-message flag and tells the host activity. The list view drives requests
 * through ptrHttpList and passes the parsed result to ptrHttpResult, which replaces the bean and
 * adapter on the initial page or appends to the shared bean for later pages.
 */
package com.drarenix.park.user.message.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belvebex.library.basis.widget.RefreshListView;
import com.belvebex.library.http.HttpAsyncTask;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.BasisFragment;
import com.drarenix.park.bean.PushItemBean;
import com.drarenix.park.bean.PushListBean;
import com.drarenix.park.location.GuideLocationActivity;
import com.drarenix.park.news.NewsDetailsActivity;
import com.drarenix.park.push.PushBean;
import com.drarenix.park.user.message.MessageCenterActivity;

public class PushListFragment extends BasisFragment implements
		RefreshListView.OnPtrHttpListener, AdapterView.OnItemClickListener {
	private PushListAdapter mAdapter;
	private PushListBean mPushListBean;
	private RefreshListView mListView;

	/**
	 * isInit stays true from initData until the first refresh; isVisiable mirrors the latest
	 * visibility hint.
	 */
	private boolean isInit = false;
	private boolean isVisiable = false;

	@Override
	public void initViews() {
		setContentView(R.layout.fragment_push_list);
		mListView = (RefreshListView) findViewById(R.id.listview);
		mListView.setOnPtrHttpListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		isInit = true;
		// Covers the case where the fragment was already visible before its data was set up.
		if (isVisiable) {
			mListView.refresh();
			isInit = false;
			BasisApp.mLoginBean.setNewMessage("0");
			((MessageCenterActivity) getActivity()).changeNews();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		isVisiable = isVisibleToUser;
		// Covers visibility arriving after setup; clearing isInit means only the first visible
		// moment triggers the refresh.
		if (isInit && isVisiable) {
			mListView.refresh();
			isInit = false;
			BasisApp.mLoginBean.setNewMessage("0");
			((MessageCenterActivity) getActivity()).changeNews();
		}
	}

	@Override
	public HttpAsyncTask ptrHttpList(int page) {
		HttpParams httpParams = new HttpParams();
		// Requests 20 items per page with the page number sent as "p"; "type" is always "2".
		httpParams.put("user_id", BasisApp.mLoginBean.getId());
		httpParams.put("type", "2");
		httpParams.put("page_size", 20);
		httpParams.put("p", page);
		return httpPost("http://www.parking.example:80/api.php/More/get_message_list", httpParams, PushListBean.class);
	}

	@Override
	public boolean httpStart(int what) {
		return mListView.httpStart();
	}

	@Override
	public boolean httpStop(int what) {
		return mListView.httpStop();
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		mListView.httpSuccess(obj);
	}

	@Override
	public void httpFailure(int what, Object obj) {
		super.httpFailure(what, obj);
		mListView.httpFailure();
	}

	@Override
	public void ptrHttpResult(Object obj, int page) {
		PushListBean listBean = (PushListBean) obj;
		// On the first result, or when the list restarts at its initial page, the bean and adapter
		// are replaced, so old rows are dropped.
		if (mPushListBean == null || page == mListView.getInitPage()) {
			mPushListBean = listBean;
			mAdapter = new PushListAdapter(getActivity(), mPushListBean);
			mListView.setListAdapter(mAdapter);
		} else {
			// Appending mutates the bean the adapter already holds, so a notify redraws it, and
			// the new page total keeps hasMore current.
			mPushListBean.getList().addAll(listBean.getList());
			mPushListBean.setAllPage(listBean.getAllPage());
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is shifted down by one to match adapter rows; anything out of range
		// after the shift is ignored.
		position--;
		if (position < 0 || position >= mAdapter.getCount()) {
			return;
		}

		PushItemBean item = mAdapter.getItem(position);
		// Only types 1 and 2 open a screen: type 1 passes the coordinates in a PushBean under
		// "locationInfo", and type 2 passes the news id; other types do nothing.
		if (item.getType() == 1) {
			Intent intent = new Intent(getActivity(),
					GuideLocationActivity.class);
			PushBean pushBean = new PushBean();
			pushBean.setLocalX(item.getLocalX());
			pushBean.setLocalY(item.getLocalY());
			intent.putExtra("locationInfo", pushBean);
			startActivity(intent);
		} else if (item.getType() == 2) {
			Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
			intent.putExtra("newsId", item.getNewsId());
			startActivity(intent);
		}
	}
}

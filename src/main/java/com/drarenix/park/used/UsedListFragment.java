/*
 * Shows a paged list of used-car listings, filtered by the mType value, which is sent as
 * is_mediation. RefreshListView asks ptrHttpList for each page, and the HTTP callbacks are handed
 * back to it. It then passes the parsed bean to ptrHttpResult, which builds or extends the
 * adapter. A load waits until the fragment is both initialized and visible, and after a resume the
 * host UsedListActivity decides through isRefresh(mType) whether to reload. Tapping a row opens
 * UsedDetailsActivity with that item's id.
 */
package com.drarenix.park.used;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belvebex.library.basis.widget.RefreshListView;
import com.belvebex.library.http.HttpAsyncTask;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisFragment;
import com.drarenix.park.bean.UsedListBean;
import com.drarenix.park.used.details.UsedDetailsActivity;

/**
 * 二手车
 */
public class UsedListFragment extends BasisFragment implements RefreshListView.OnPtrHttpListener,
		AdapterView.OnItemClickListener {

	/**
	 * Sent as is_mediation in every list request, so call setType before the first load; a later
	 * change only affects later requests.
	 */
	private int mType = TYPE_ALL;
	public static final int TYPE_ALL = 0;
	public static final int TYPE_INTERMDIARY = 1;
	public static final int TYPE_PERSONAL = 2;

	private RefreshListView mListView;
	private UsedListAdapter mAdapter;

	private UsedListBean mUsedListBean;

	public void setType(int type) {
		this.mType = type;
	}

	@Override
	public void initViews() {
		this.setContentView(R.layout.fragment_used_list);

		mListView = (RefreshListView) this.findViewById(R.id.listview);
		mListView.setOnPtrHttpListener(this);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * isInit means views are ready but not yet loaded, and isResume means a resume is still
	 * unhandled. Both wait until isVisiable is true, so a fragment that is not shown does not
	 * fetch.
	 */
	private boolean isInit = false;
	private boolean isVisiable = false;
	private boolean isResume = false;

	@Override
	public void initData(Bundle savedInstanceState) {
		isInit = true;

		if (isVisiable) {
			mListView.refresh();
			isInit = false;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		isVisiable = isVisibleToUser;

		if (isInit && isVisiable) {
			mListView.refresh();
			isInit = false;
		}

		// A resume that happened while hidden is handled on the next visible hint; isResume is
		// cleared whether or not the activity asked for a refresh.
		if (isResume && isVisiable) {
			if (this.getActivity() != null
					&& this.getActivity() instanceof UsedListActivity) {
				if (((UsedListActivity) this.getActivity())
						.isRefresh(mType)) {
					mListView.refresh();
				}
			}
			isResume = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		isResume = true;

		if (isVisiable) {
			if (this.getActivity() != null
					&& this.getActivity() instanceof UsedListActivity) {
				if (((UsedListActivity) this.getActivity())
						.isRefresh(mType)) {
					mListView.refresh();
				}
			}
			isResume = false;
		}
	}

	@Override
	public HttpAsyncTask ptrHttpList(int page) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("is_mediation", mType);
		httpParams.put("page_size", 20);
		// The page size is fixed at 20, and the page number comes from RefreshListView.
		httpParams.put("p", page);
		// add filter
		if (this.getActivity() != null
				&& this.getActivity() instanceof UsedListActivity) {
			((UsedListActivity) this.getActivity()).setFilter(httpParams);
		}

		// The host activity has already written its filter fields into the same params, so a
		// filter change only applies to requests built after it.
		return httpPost("http://www.server.example:80/api.php/old_car/get_old_car_list", httpParams,
				UsedListBean.class);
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
		UsedListBean bean = (UsedListBean) obj;

		// The initial page, or the first response of any kind, replaces the bean and adapter.
		// Later pages append their items to the existing list and take the server's newest total
		// page count.
		if (mUsedListBean == null || page == mListView.getInitPage()) {
			// 初始化
			mUsedListBean = bean;
			mAdapter = new UsedListAdapter(this.getActivity(), mUsedListBean);
			mListView.setListAdapter(mAdapter);
		} else {
			mUsedListBean.getList().addAll(bean.getList());
			mUsedListBean.setAllPage(bean.getAllPage());
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions run one ahead of adapter indices, so position 1 opens item 0; position 0
		// or a position past the last item does nothing.
		int index = position - 1;
		if (index >= 0 && index < mAdapter.getCount()) {
			Intent intent = new Intent(this.getActivity(),
					UsedDetailsActivity.class);
			intent.putExtra("usedId", mAdapter.getItem(index).getId());
			startActivity(intent);
		}
	}

}

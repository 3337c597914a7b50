/*
 * Lists comments for the signed-in user, 20 per page, in a pull-to-refresh list. The first load
 * waits until the views exist and the tab is visible. RefreshListView requests each page through
 * ptrHttpList, routes the HTTP callbacks back through this fragment, and passes each parsed page
 * to ptrHttpResult, which either replaces the data or appends to it. Tapping a row opens the
 * details screen for the item that was commented on.
 */
package com.drarenix.park.user.message.comment;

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
import com.drarenix.park.bean.CommentListBean;
import com.drarenix.park.used.details.UsedDetailsActivity;
import com.drarenix.park.user.message.MessageCenterActivity;

/**
 * 评论列表
 */
public class CommentListFragment extends BasisFragment implements RefreshListView.OnPtrHttpListener, AdapterView.OnItemClickListener
{
	/**
	 * Set once the views are built. Together with isVisiable it makes the first refresh run
	 * exactly once, whichever of initData or setUserVisibleHint comes last.
	 */
	private boolean					isInit = false;
	private boolean					isVisiable = false;
	
	private RefreshListView			mListView;
	private CommentListAdapter		mAdapter;
	private CommentListBean			mCommentListBean;
	
	@Override
	public void initViews()
	{
		setContentView(R.layout.fragment_comment_list);

		mListView = (RefreshListView)findViewById(R.id.listview);
		mListView.setOnPtrHttpListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState)
	{
		isInit = true;
		if (isVisiable)
		{
			mListView.refresh();
			
			isInit = false;
			
			// Clears the new-retail marker on the shared login bean and asks the host, which must
			// be a MessageCenterActivity, to redraw its indicators.
			BasisApp.mLoginBean.setNewRetail("0");
			((MessageCenterActivity)getActivity()).changeNews();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		isVisiable = isVisibleToUser;
		if (isInit && isVisiable)
		{
			mListView.refresh();
			
			isInit = false;
			
			BasisApp.mLoginBean.setNewRetail("0");
			((MessageCenterActivity)getActivity()).changeNews();
		}
	}

	@Override
	public HttpAsyncTask ptrHttpList(int page)
	{
		HttpParams httpParams = new HttpParams();
		httpParams.put("user_id", BasisApp.mLoginBean.getId());
		// Sends a page size of 20 and the page number chosen by the list view as p.
		httpParams.put("page_size", 20);
		httpParams.put("p", page);
		
		return httpPost("http://www.park.example:80/api.php/old_car/get_my_retail_list", httpParams, CommentListBean.class);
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
		CommentListBean bean = (CommentListBean)obj;
		// Later pages are appended into the existing bean, which the adapter shares, so
		// notifyDataSetChanged is enough. The initial page builds a new adapter tied to the
		// signed-in user's id, which discards earlier pages.
		if (mCommentListBean != null && page != mListView.getInitPage())
		{
			mCommentListBean.getList().addAll(bean.getList());
			mCommentListBean.setAllPage(bean.getAllPage());
			mAdapter.notifyDataSetChanged();
		}
		else
		{
			mCommentListBean = bean;
			mAdapter = new CommentListAdapter(getActivity(), BasisApp.mLoginBean.getId(), mCommentListBean);
			mListView.setListAdapter(mAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions are offset by one because of a leading row. Position 0 and positions past the
		// data are ignored.
		int currPosition = position - 1;
		if (currPosition >= 0 && currPosition < mAdapter.getCount())
		{
			Intent intent = new Intent(getActivity(), UsedDetailsActivity.class);
			//评论列表，查看二手车详情
			intent.putExtra("usedId", mAdapter.getItem(currPosition).getOldCarId());
			startActivity(intent);
		}
	}
}

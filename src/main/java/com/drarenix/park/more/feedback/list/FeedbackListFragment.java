/*
 * Shows one category of feedback entries as a paged list, loading the first page only once the
 * fragment is both initialised and visible to the user. The host sets the category with setType
 * before loading; the personal category uses its own list endpoint and the others share another.
 * Row taps and the comment button open CommentListActivity, and praise taps are sent from here.
 * After a praise here, or a RESULT_OK from the comment screen, the host FeedbackListActivity is
 * told through setChange. On resume, the host's isRefresh decides whether this list reloads.
 */
package com.drarenix.park.more.feedback.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belvebex.library.basis.widget.RefreshListView;
import com.belvebex.library.http.HttpAsyncTask;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.BasisFragment;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.bean.FeedbackItemBean;
import com.drarenix.park.bean.FeedbackListBean;
import com.drarenix.park.more.feedback.FeedbackListActivity;
import com.drarenix.park.more.feedback.comment.CommentListActivity;

public class FeedbackListFragment extends BasisFragment implements RefreshListView.OnPtrHttpListener,
		AdapterView.OnItemClickListener {

	/**
	 * Request tags; praise requests never touch the list view's loading state.
	 */
	private static final int HTTP_LIST = 1;
	private static final int HTTP_PRIASE = 2;

	/** 个人反馈 */
	public static final int TYPE_PERSONAL = 1;
	/** 官方爆料 */
	public static final int TYPE_OFFICIAL = 2;
	/** 中奖爆料 */
	public static final int TYPE_WINNER = 3;
	/** 全部 */
	public static final int TYPE_ALL = 4;

	private RefreshListView mListView;
	private FeedbackListAdapter mAdapter;
	private FeedbackListBean mFeedbackListBean;
	private int mType;
	/**
	 * Entry whose praise request is pending, so the reply can update its count.
	 */
	private FeedbackItemBean mCurrentItemBean;
	/**
	 * isInit marks views ready but the first load not yet done, isVisiable mirrors the last
	 * visibility hint, and isResume marks a resume whose refresh check has not run yet.
	 */
	private boolean isInit = false;
	private boolean isVisiable = false;
	private boolean isResume = false;

	/**
	 * Must be called before the first load, since ptrHttpList sends mType as show_status and uses
	 * it to pick the endpoint.
	 */
	public void setType(int type) {
		mType = type;
	}

	@Override
	public void initViews() {
		setContentView(R.layout.fragment_feedback_list);
		mListView = (RefreshListView) findViewById(R.id.listview);
		mListView.setOnPtrHttpListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// If the fragment is not yet visible, the first load waits for setUserVisibleHint(true);
		// otherwise it runs now, and clearing the flag keeps it from running twice.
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

		// A resume that happened while hidden is handled on the next show: the list reloads only
		// if the host's isRefresh returns true for this type.
		if (isResume && isVisiable) {
			if (getActivity() != null && getActivity() instanceof FeedbackListActivity) {
				FeedbackListActivity activity = (FeedbackListActivity) getActivity();
				if (activity.isRefresh(mType)) {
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
		// When visible, the refresh check runs now, and clearing the flag keeps setUserVisibleHint
		// from repeating it.
		if (isVisiable) {
			if (getActivity() != null && getActivity() instanceof FeedbackListActivity) {
				FeedbackListActivity activity = (FeedbackListActivity) getActivity();
				if (activity.isRefresh(mType)) {
					mListView.refresh();
				}
			}
			isResume = false;
		}
	}

	public void priase(FeedbackItemBean bean) {
		// Only the most recently tapped entry is remembered; its count is raised in httpSuccess.
		mCurrentItemBean = bean;
		HttpParams httpParams = new HttpParams();
		httpParams.put("id", bean.getId());
		httpParams.put("member_id", BasisApp.mLoginBean.getId());
		httpPost("http://www.park-service.example:80/api.php/Feedback/praise", httpParams, HTTP_PRIASE);
	}

	public void comment(FeedbackItemBean bean) {
		Intent intent = new Intent(getActivity(), CommentListActivity.class);
		intent.putExtra("feedbackItemBean", bean);
		// Request code 1 is matched in onActivityResult.
		startActivityForResult(intent, 1);
	}

	@Override
	public HttpAsyncTask ptrHttpList(int page) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("page_size", 20);
		httpParams.put("p", page);
		httpParams.put("show_status", mType);
		httpParams.put("member_id", BasisApp.mLoginBean.getId());
		// The personal category loads from its own list endpoint; every other type shares the
		// general one.
		if (mType == TYPE_PERSONAL) {
			return httpPost("http://www.park-service.example:80/api.php/Feedback/my_list", httpParams,
					FeedbackListBean.class, HTTP_LIST);
		} else {
			return httpPost("http://www.park-service.example:80/api.php/Feedback/get_list", httpParams,
					FeedbackListBean.class, HTTP_LIST);
		}
	}

	@Override
	public boolean httpStart(int what) {
		// Praise requests return false without touching the list view; all other requests go to
		// it.
		if (what == HTTP_PRIASE) {
			return false;
		}
		return mListView.httpStart();
	}

	@Override
	public boolean httpStop(int what) {
		if (what == HTTP_PRIASE) {
			return false;
		}
		return mListView.httpStop();
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		switch (what) {
			case HTTP_LIST:
				mListView.httpSuccess(obj);
				break;
			case HTTP_PRIASE:
				BasisBean basis = (BasisBean) obj;
				if (mCurrentItemBean != null) {
					// The count is raised locally, the rows are redrawn and the host is told
					// through setChange; the pending entry is cleared so a repeated reply cannot
					// raise it again.
					mCurrentItemBean.setPraise(mCurrentItemBean.getPraise() + 1);
					mCurrentItemBean = null;
					mAdapter.notifyDataSetChanged();
					((FeedbackListActivity)getActivity()).setChange();
				}
				Toast.makeText(getActivity(), basis.getStatusInfo(), Toast.LENGTH_SHORT).show();
				break;
		}
	}

	@Override
	public void httpFailure(int what, Object obj) {
		super.httpFailure(what, obj);
		// Every failure, including a failed praise, is also passed to the list view.
		mListView.httpFailure();
	}

	@Override
	public void ptrHttpResult(Object obj, int page) {
		FeedbackListBean bean = (FeedbackListBean) obj;
		// The first result, or a result for the initial page after a refresh, replaces the data
		// and adapter; later pages are appended and the page total updated so hasMore stays
		// correct.
		if (mFeedbackListBean == null || page == mListView.getInitPage()) {
			mFeedbackListBean = bean;
			mAdapter = new FeedbackListAdapter(this, mFeedbackListBean);
			mListView.setListAdapter(mAdapter);
		} else {
			mFeedbackListBean.getList().addAll(bean.getList());
			mFeedbackListBean.setAllPage(bean.getAllPage());
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list has a header row, so shift the position back by one
		position = position - 1;
		if (position >= 0 && position < mFeedbackListBean.getList().size()) {
			Intent intent = new Intent(getActivity(), CommentListActivity.class);
			intent.putExtra("feedbackItemBean", mFeedbackListBean.getList().get(position));
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CommentListActivity sets RESULT_OK after a successful praise, so that change is passed
		// on to the host as well.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			((FeedbackListActivity)getActivity()).setChange();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

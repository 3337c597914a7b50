/*
 * Shows the signed-in user's chat conversations in a pull-to-refresh list that loads 20 rows per
 * page. The first load waits until both the views exist and the tab is visible. RefreshListView
 * drives the paging: it asks ptrHttpList for a page request, routes the HTTP callbacks through
 * httpStart, httpStop, httpSuccess and httpFailure, and hands each parsed page to ptrHttpResult.
 * Tapping a row clears its unread count and opens that conversation, and an OK result on return
 * reloads the list.
 */
package com.drarenix.park.user.message.chat;

import android.app.Activity;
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
import com.drarenix.park.bean.ChatItemBean;
import com.drarenix.park.bean.ChatListBean;
import com.drarenix.park.used.details.talk.TalkListActivity;
import com.drarenix.park.user.message.MessageCenterActivity;

/**
 * 聊天列表
 */
public class ChatListFragment extends BasisFragment implements RefreshListView.OnPtrHttpListener, AdapterView.OnItemClickListener
{
	/**
	 * Set once the views are built. Together with isVisiable it makes the first refresh run
	 * exactly once, fired by whichever of initData or setUserVisibleHint happens second.
	 */
	private boolean							isInit = false;
	private boolean							isVisiable = false;
	
	private RefreshListView					mListView;
	private ChatListAdapter					mAdapter;
	/**
	 * Holds all pages loaded so far; later pages are appended into its list, and the adapter
	 * shares this same object.
	 */
	private ChatListBean					mChatListBean;

	@Override
	public void initViews()
	{
		setContentView(R.layout.fragment_chat_list);
		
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
			
			// Showing the tab counts as reading. It resets the new-chat marker on the shared login
			// bean and asks the host to redraw its unread indicators, which requires the host to
			// be a MessageCenterActivity.
			BasisApp.mLoginBean.setNewChat("0");
			((MessageCenterActivity)getActivity()).changeNews();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		isVisiable = isVisibleToUser;
		// Covers the case where the views were built before the tab became visible.
		if (isInit && isVisiable)
		{
			mListView.refresh();
			
			isInit = false;
			
			BasisApp.mLoginBean.setNewChat("0");
			((MessageCenterActivity)getActivity()).changeNews();
		}
	}

	@Override
	public HttpAsyncTask ptrHttpList(int page)
	{
		HttpParams httpParams = new HttpParams();
		httpParams.put("user_id", BasisApp.mLoginBean.getId());
		httpParams.put("page_size", 20);
		httpParams.put("p", page);
		
		return httpPost("http://www.park.example:80/api.php/Chat/get_chat_list", httpParams, ChatListBean.class);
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
		ChatListBean bean = (ChatListBean)obj;
		// Any page other than the list's initial page is a load-more and is appended. The initial
		// page, or the very first result, replaces the data and installs a new adapter, so pulling
		// to refresh drops the earlier pages.
		if (mChatListBean != null && page != mListView.getInitPage())
		{
			mChatListBean.getList().addAll(bean.getList());
			mChatListBean.setAllPage(bean.getAllPage());
			mAdapter.notifyDataSetChanged();
		}
		else
		{
			mChatListBean = bean;
			mAdapter = new ChatListAdapter(getActivity(), mChatListBean);
			mListView.setListAdapter(mAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// List positions are shifted by one, so position 1 is item 0. Position 0 and anything past
		// the data count are ignored.
		int currPosition = position - 1;
		if (currPosition >= 0 && currPosition < mAdapter.getCount())
		{
			ChatItemBean bean = mAdapter.getItem(currPosition);
			// Clears the unread badge locally straight away, without waiting for a reload.
			bean.setNewMsgCount("0");
			mAdapter.notifyDataSetChanged();
			
			Intent intent = new Intent(getActivity(), TalkListActivity.class);
			//新消息列表，开始聊天
			intent.putExtra("toUserId", bean.getToUserId());
			// Request code 1 is matched again in onActivityResult.
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (requestCode == 1)//新消息列表，开始聊天
		{
			// Only RESULT_OK reloads from the first page; any other result keeps the current rows.
			if (resultCode == Activity.RESULT_OK)
			{
				mListView.refresh();
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}

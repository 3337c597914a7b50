/*
 * Shows a paged chat between the logged-in user and the user named by the "toUserId" extra, and
 * sends new messages to that user. initData checks the login and the recipient, then onRefresh
 * requests pages of messages. httpSuccess routes list results to chatListResult and send results
 * to chatResult by request code. Both results change the same TalkListBean that the
 * TalkListAdapter displays, so each change ends with notifyDataSetChanged or a new adapter.
 */
package com.drarenix.park.used.details.talk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belvebex.library.basis.widget.RefreshListView;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.TalkItemBean;
import com.drarenix.park.bean.TalkListBean;
import com.drarenix.park.user.LoginActivity;

import java.util.ArrayList;

/**
 * @ClassName TalkListActivity
 * @Description 与车主聊天
 */
public class TalkListActivity extends BasisActivity implements View.OnClickListener, RefreshListView.OnRefreshListener {
	/** 网络请求 - 聊天列表 **/
	private static final int HTTP_LIST = 1;
	/** 网络请求 - 发送消息 **/
	private static final int HTTP_CHAT = 2;

	private RefreshListView mListView;
	private EditText mEditContent;
	private TalkListAdapter mAdapter;
	/**
	 * Next page number to request. It starts at 1 and advances only after a page arrives, so a
	 * failed request retries the same page.
	 */
	private int mIndex = 1;

	/**
	 * The adapter holds this same bean by reference, so edits to its list appear after
	 * notifyDataSetChanged.
	 */
	private TalkListBean mTalkListBean;

	private String mToUserId;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_talk_list);
		setTitle(R.string.leave_comments);
		showLeftBack();

		mListView = (RefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);

		mEditContent = (EditText) findViewById(R.id.edit_content);

		findViewById(R.id.ll_send).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Entry checks run in order. Without a login bean, the login screen opens with request
		// code 1. Without extras, or when the recipient is the user themself, the screen closes.
		// Otherwise the first page loads.
		if (BasisApp.mLoginBean == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1);
		} else {
			Bundle bundle = getIntent().getExtras();
			if (bundle == null) {
				finish();
			} else {
				mToUserId = bundle.getString("toUserId");
				if (BasisApp.mLoginBean.getId().equals(mToUserId)) {
					Toast.makeText(this, "无法给自己留言", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					onRefresh();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		String content = mEditContent.getText().toString();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入消息内容", Toast.LENGTH_SHORT).show();
		} else {
			HttpParams httpParams = new HttpParams();
			httpParams.put("from_user_id", BasisApp.mLoginBean.getId());
			httpParams.put("to_user_id", mToUserId);
			httpParams.put("content", content);
			httpPost("http://www.server.example:80/api.php/Chat/add_message", httpParams, TalkItemBean.class, HTTP_CHAT);
		}
	}

	@Override
	public void onRefresh() {
		// Paging stops once mIndex passes the page count: with getAllPage() 3, three loads leave
		// mIndex at 4, and 3 < 4 ends paging with a toast. Both indicators are cleared here
		// because no request will reach httpStop.
		if (mTalkListBean != null && mTalkListBean.getAllPage() < mIndex) {
			mListView.onRefreshComplete();
			mListView.onLoadMoreComplete();
			Toast.makeText(this, "没有更多消息", Toast.LENGTH_SHORT).show();
		} else {
			HttpParams httpParams = new HttpParams();
			httpParams.put("from_user_id", BasisApp.mLoginBean.getId());
			httpParams.put("to_user_id", mToUserId);
			httpParams.put("page_size", 10);
			httpParams.put("p", mIndex);
			httpPost("http://www.server.example:80/api.php/Chat/get_chat_msg", httpParams, TalkListBean.class, HTTP_LIST);
		}
	}

	@Override
	public boolean httpStop(int what) {
		// Runs after any request, so the pull-to-refresh and load-more indicators are both reset
		// whichever one started it.
		mListView.onRefreshComplete();
		mListView.onLoadMoreComplete();

		return super.httpStop(what);
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		switch (what) {
		case HTTP_LIST:
			chatListResult((TalkListBean) obj);
			break;
		case HTTP_CHAT:
			chatResult((TalkItemBean) obj);
			break;
		default:
			break;
		}
	}

	private void chatListResult(TalkListBean bean) {
		// Page 1 replaces the bean and builds a new adapter. Later pages hold older messages and
		// are inserted at index 0, above what is already shown.
		if (mTalkListBean == null || mIndex == 1) {
			mTalkListBean = bean;
			mAdapter = new TalkListAdapter(this, BasisApp.mLoginBean.getId(), mTalkListBean);
			mListView.setAdapter(mAdapter);
		} else {
			mTalkListBean.getList().addAll(0, bean.getList());
			mTalkListBean.setAllPage(bean.getAllPage());
			mAdapter.notifyDataSetChanged();
		}

		if (bean.getList() != null) {
			// Selecting the number of inserted rows keeps in view the rows shown before the
			// insert: after ten older messages arrive, position 10 is the row that was previously
			// first.
			mListView.setSelection(bean.getList().size());
		}

		setTitle(mTalkListBean.getUserInfo().getNickName());

		mIndex++;
	}

	private void chatResult(TalkItemBean bean) {
		// The bean, its list and the adapter are created lazily here because a message can be sent
		// before any page has loaded.
		if (mTalkListBean == null) {
			mTalkListBean = new TalkListBean();
		}

		mEditContent.setText("");

		if (mTalkListBean.getList() == null) {
			mTalkListBean.setList(new ArrayList<TalkItemBean>());
		}

		mTalkListBean.getList().add(bean);

		if (mAdapter == null) {
			mAdapter = new TalkListAdapter(this, BasisApp.mLoginBean.getId(), mTalkListBean);
			mListView.setAdapter(mAdapter);
		}

		mAdapter.notifyDataSetChanged();

		mListView.setSelection(mTalkListBean.getList().size());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// Login succeeded, so the entry checks run again. The null argument is harmless
				// because initData reads the intent extras, not the saved state.
				initData(null);
			} else {
				finish();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}

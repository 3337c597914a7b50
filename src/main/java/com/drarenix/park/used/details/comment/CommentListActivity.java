/*
 * Shows the paged comments for one car, given by the carId extra, and lets a logged-in user post a
 * new one. Requests are tagged HTTP_LIST or HTTP_COMMENT so the shared HTTP callbacks can tell
 * them apart. List traffic is handed to RefreshListView, which calls back into ptrHttpResult. A
 * successful post clears the input and refreshes the list. Tapping a comment opens a chat with its
 * author.
 */
package com.drarenix.park.used.details.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.belvebex.library.basis.widget.RefreshListView;
import com.belvebex.library.http.HttpAsyncTask;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.bean.CommentListBean;
import com.drarenix.park.used.details.talk.TalkListActivity;
import com.drarenix.park.user.LoginActivity;
import com.drarenix.park.widget.AlertSelectDialog;

/**
 * 评论列表
 */
public class CommentListActivity extends BasisActivity implements
		View.OnClickListener, RefreshListView.OnPtrHttpListener, AdapterView.OnItemClickListener {

	/**
	 * Request tags, passed to httpPost and received as "what" in every HTTP callback.
	 */
	private static final int HTTP_LIST = 1;
	private static final int HTTP_COMMENT = 2;

	private RefreshListView mListView;
	private EditText mEditContent;

	private CommentListAdapter mAdapter;
	private CommentListBean mCommentListBean;

	private String mCarId;

	@Override
	public void initViews() {
		this.setContentView(R.layout.activity_comment_list);
		this.setTitle(R.string.comment_list);
		this.showLeftBack();

		mListView = (RefreshListView) this.findViewById(R.id.listview);
		mListView.setOnPtrHttpListener(this);
		mListView.setOnItemClickListener(this);

		mEditContent = (EditText) this.findViewById(R.id.edit_content);

		this.findViewById(R.id.ll_comment).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null) {
			this.finish();
		} else {
			// mCarId must be set before refresh, because every list request sends it as oldcar_id.
			mCarId = bundle.getString("carId");

			mListView.refresh();
		}
	}

	@Override
	public void onClick(View v) {
		// With no logged-in user nothing is posted, and a dialog offers to open LoginActivity;
		// cancelling does nothing and keeps the typed text.
		if (BasisApp.mLoginBean == null) {
			new AlertSelectDialog(this, "您尚未登录，是否立刻登录？",
					new AlertSelectDialog.OnSelectedListener() {

						@Override
						public void onDefine() {
							Intent intent = new Intent(
									CommentListActivity.this,
									LoginActivity.class);
							CommentListActivity.this.startActivity(intent);
						}

						@Override
						public void onCancel() {
						}

					}).show();
		} else {
			String content = mEditContent.getText().toString();
			// Empty text is refused locally with a toast and no request is sent; text made only of
			// spaces is not empty and is sent.
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
			} else {
				HttpParams httpParams = new HttpParams();
				httpParams.put("user_id", BasisApp.mLoginBean.getId());
				httpParams.put("oldcar_id", mCarId);
				httpParams.put("content", content);

				httpPost("http://www.server.example:80/api.php/old_car/add_retail", httpParams,
						HTTP_COMMENT);
			}
		}
	}

	@Override
	public HttpAsyncTask ptrHttpList(int page) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("oldcar_id", mCarId);
		httpParams.put("p", page);
		httpParams.put("page_size", 20);

		return httpPost("http://www.server.example:80/api.php/old_car/get_retail_list", httpParams,
				CommentListBean.class, HTTP_LIST);
	}

	@Override
	public boolean httpStart(int what) {
		// Only list requests drive the list's loading state; a comment post returns false here and
		// in httpStop.
		switch (what) {
		case HTTP_LIST:
			return mListView.httpStart();
		default:
			return false;
		}
	}

	@Override
	public boolean httpStop(int what) {
		switch (what) {
		case HTTP_LIST:
			return mListView.httpStop();
		default:
			return false;
		}
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		switch (what) {
		case HTTP_LIST:
			mListView.httpSuccess(obj);
			break;
		case HTTP_COMMENT:
			// After a successful post the box is cleared, the server's status text is shown, and
			// the list is refreshed so the new comment can appear.
			mEditContent.setText("");
			BasisBean bean = (BasisBean) obj;
			Toast.makeText(this, bean.getStatusInfo(), Toast.LENGTH_SHORT)
					.show();
			mListView.refresh();
			break;
		}
	}

	@Override
	public void httpFailure(int what, Object obj) {
		// The base class gets every failure, and only list failures are also passed to the list
		// view.
		super.httpFailure(what, obj);
		if (what == HTTP_LIST) {
			mListView.httpFailure();
		}
	}

	@Override
	public void ptrHttpResult(Object obj, int page) {
		CommentListBean bean = (CommentListBean) obj;

		// The initial page, or the first response of any kind, replaces the bean and adapter.
		// Later pages append their comments and take the newest total page count.
		if (mCommentListBean == null || page == mListView.getInitPage()) {
			// 初始化
			mCommentListBean = bean;
			mAdapter = new CommentListAdapter(this, mCommentListBean);
			mListView.setListAdapter(mAdapter);
		} else {
			mCommentListBean.getList().addAll(bean.getList());
			mCommentListBean.setAllPage(bean.getAllPage());
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions run one ahead of adapter indices, so position 1 opens a chat with comment 0's
		// author; taps outside the range are ignored.
		int index = position - 1;
		if (index >= 0 && index < mAdapter.getCount()) {
			Intent intent = new Intent(this, TalkListActivity.class);
			intent.putExtra("toUserId", mAdapter.getItem(index).getUserId());
			this.startActivity(intent);
		}
	}

}

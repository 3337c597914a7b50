/*
 * Shows one feedback entry as a header above a paged list of its comments, and lets the user post
 * a comment or praise the entry. The entry comes from the "feedbackItemBean" intent extra, or from
 * saved state after recreation. setFeedbackInfo builds the header from it, and refresh() starts
 * paging through ptrHttpList and ptrHttpResult. Every request carries one of the HTTP_ tags, and
 * httpStart, httpStop and httpSuccess branch on that tag. A successful praise raises the local
 * count and sets RESULT_OK, which the launching FeedbackListFragment reacts to.
 */
package com.drarenix.park.more.feedback.comment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvebex.library.basis.widget.RefreshListView;
import com.belvebex.library.http.HttpAsyncTask;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.bean.FeedCommentListBean;
import com.drarenix.park.bean.FeedbackItemBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CommentListActivity extends BasisActivity implements View.OnClickListener,
		RefreshListView.OnPtrHttpListener {

	/**
	 * Request tags passed to httpPost and handed back as the what argument of the http callbacks;
	 * only HTTP_LIST goes through the pull-to-refresh list view.
	 */
	private static final int HTTP_LIST = 1;
	private static final int HTTP_COMMENT = 2;
	private static final int HTTP_PRIASE = 3;

	private RefreshListView mListView;
	/**
	 * The entry being discussed; its praise count is changed in place, and it is saved across
	 * recreation in onSaveInstanceState.
	 */
	private FeedbackItemBean mFeedbackItemBean;
	/**
	 * All comment pages loaded so far; later pages are appended into this object's list, which the
	 * adapter reads directly.
	 */
	private FeedCommentListBean mFeedCommentListBean;
	private EditText mEditContent;
	private CommentListAdapter mAdapter;
	/**
	 * Praise count label in the header, kept so it can be updated after a praise succeeds without
	 * rebuilding the header.
	 */
	private TextView mTVThumb;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_feedback_comment_list);
		setTitle(R.string.comment);
		showLeftBack();
		mListView = (RefreshListView) findViewById(R.id.listview);
		mListView.setOnPtrHttpListener(this);
		mEditContent = (EditText) findViewById(R.id.edit_content);
		findViewById(R.id.iv_send).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		// Nothing is set up when the activity is started without extras, so setFeedbackInfo and
		// the list load only run when a bundle is present.
		if (bundle != null) {
			mFeedbackItemBean = (FeedbackItemBean) bundle.get("feedbackItemBean");
			// A saved copy replaces the intent extra, so a praise made before recreation keeps its
			// raised count.
			if (savedInstanceState != null) {
				mFeedbackItemBean = (FeedbackItemBean) savedInstanceState
						.get("CommentListActivity_FeedbackItemBean");
			}
			setFeedbackInfo();
			// Must follow the bean assignment, since ptrHttpList reads the entry's id when the
			// refresh starts.
			mListView.refresh();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("CommentListActivity_FeedbackItemBean", mFeedbackItemBean);
	}

	@SuppressWarnings("deprecation")
	private void setFeedbackInfo() {
		// Reuses the feedback row layout as a one-off list header, so its widgets are looked up
		// here once rather than through a holder.
		View convertView = getLayoutInflater().inflate(R.layout.item_feedback_list, null);
		TextView tvName = (TextView) convertView.findViewById(R.id.name);
		TextView tvMoney = (TextView) convertView.findViewById(R.id.money);
		TextView tvDate = (TextView) convertView.findViewById(R.id.date);
		View ivMonth = convertView.findViewById(R.id.month);
		View ivWeek = convertView.findViewById(R.id.week);
		View ivAccept = convertView.findViewById(R.id.accept);
		TextView tvContent = (TextView) convertView.findViewById(R.id.content);
		TextView tvMessage = (TextView) convertView.findViewById(R.id.message);
		View tvSup = convertView.findViewById(R.id.sup);
		// Routes the praise area to onClick, which calls priase.
		tvSup.setOnClickListener(this);
		mTVThumb = (TextView) convertView.findViewById(R.id.thumb);
		View ivComment = convertView.findViewById(R.id.comment);
		// The comment button is hidden because this screen is already the comment view.
		ivComment.setVisibility(View.GONE);
		mListView.addHeaderView(convertView);
		if (TextUtils.isEmpty(mFeedbackItemBean.getUserName())) {
			tvName.setText(mFeedbackItemBean.getMobile());
		} else {
			tvName.setText(mFeedbackItemBean.getUserName());
		}
		// Audit 0 shows the pending label; otherwise the bonus is shown only if it parses to a
		// non-zero number, e.g. "12.5" gives "￥12.5" in red, while "0.00" or an unparseable value
		// leaves the text empty.
		if (mFeedbackItemBean.getAudit() == 0) {
			tvMoney.setText("审核中");
		} else {
			double money = 0.0;
			try {
				money = Double.parseDouble(mFeedbackItemBean.getBonus());
			} catch (Exception e) {
			}
			if (money != 0.0) {
				tvMoney.setText("￥" + mFeedbackItemBean.getBonus());
				tvMoney.setTextColor(0xFFF26769);
			} else {
				tvMoney.setText("");
			}
		}
		Calendar c = Calendar.getInstance();
		try {
			// The time is in seconds, and appending "000" to the string multiplies it by 1000 to
			// get milliseconds; if parsing fails the calendar keeps the current time, so today's
			// date is shown.
			c.setTimeInMillis(Long.parseLong(mFeedbackItemBean.getTime() + "000"));
		} catch (Exception e) {
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		tvDate.setText(format.format(c.getTime()));
		// Each badge is visible only for the exact string "1"; null or any other value hides it.
		if ("1".equals(mFeedbackItemBean.getWeek())) {
			ivWeek.setVisibility(View.VISIBLE);
		} else {
			ivWeek.setVisibility(View.GONE);
		}
		if ("1".equals(mFeedbackItemBean.getMonth())) {
			ivMonth.setVisibility(View.VISIBLE);
		} else {
			ivMonth.setVisibility(View.GONE);
		}
		if ("1".equals(mFeedbackItemBean.getAdopt())) {
			ivAccept.setVisibility(View.VISIBLE);
		} else {
			ivAccept.setVisibility(View.GONE);
		}
		tvContent.setText(mFeedbackItemBean.getContent());
		if (TextUtils.isEmpty(mFeedbackItemBean.getMessage())) {
			tvMessage.setVisibility(View.GONE);
		} else {
			tvMessage.setVisibility(View.VISIBLE);
			tvMessage.setText(mFeedbackItemBean.getMessage());
		}
		mTVThumb.setText(String.valueOf(mFeedbackItemBean.getPraise()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_send:
				comment();
				break;
			case R.id.sup:
				priase();
				break;
		}
	}

	@Override
	public HttpAsyncTask ptrHttpList(int page) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("feedback_id", mFeedbackItemBean.getId());
		httpParams.put("p", page);
		httpParams.put("page_size", 20);
		return httpPost("http://www.park-service.example:80/api.php/Feedback/comment_list", httpParams,
				FeedCommentListBean.class, HTTP_LIST);
	}

	/**
	 * Sends a praise for the shown entry as the logged-in member; the visible count changes only
	 * after the reply reaches httpSuccess.
	 */
	public void priase() {
		HttpParams httpParams = new HttpParams();
		httpParams.put("id", mFeedbackItemBean.getId());
		httpParams.put("member_id", BasisApp.mLoginBean.getId());
		httpPost("http://www.park-service.example:80/api.php/Feedback/praise", httpParams, HTTP_PRIASE);
	}

	public void comment() {
		String content = mEditContent.getText().toString();
		// Empty or null text is rejected with a toast before any request is made; text of only
		// spaces passes this check.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpParams httpParams = new HttpParams();
		httpParams.put("id", mFeedbackItemBean.getId());
		httpParams.put("member_id", BasisApp.mLoginBean.getId());
		httpParams.put("content", content);
		httpPost("http://www.park-service.example:80/api.php/Feedback/comment", httpParams, HTTP_COMMENT);
	}

	@Override
	public boolean httpStart(int what) {
		// Only list loads report start and stop to the list view; comment and praise requests
		// return false.
		if (what == HTTP_LIST) {
			return mListView.httpStart();
		}
		return false;
	}

	@Override
	public boolean httpStop(int what) {
		if (what == HTTP_LIST) {
			return mListView.httpStop();
		}
		return false;
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		switch (what) {
			case HTTP_LIST:
				mListView.httpSuccess(obj);
				break;
			case HTTP_COMMENT:
				BasisBean basisBean = (BasisBean) obj;
				Toast.makeText(this, basisBean.getStatusInfo(), Toast.LENGTH_SHORT).show();
				// Clears the input and reloads from the initial page, so the new comment arrives
				// through the replace branch of ptrHttpResult.
				mEditContent.setText("");
				mListView.refresh();
				break;
			case HTTP_PRIASE:
				BasisBean basis = (BasisBean) obj;
				// The count is raised locally instead of reloading; RESULT_OK lets the launching
				// fragment know something changed.
				mFeedbackItemBean.setPraise(mFeedbackItemBean.getPraise() + 1);
				Toast.makeText(this, basis.getStatusInfo(), Toast.LENGTH_SHORT).show();
				mTVThumb.setText(String.valueOf(mFeedbackItemBean.getPraise()));
				setResult(RESULT_OK);
				break;
		}
	}

	@Override
	public void ptrHttpResult(Object obj, int page) {
		FeedCommentListBean bean = (FeedCommentListBean) obj;
		// The first result, or any result for the list view's initial page, as after a refresh,
		// replaces the data and adapter; later pages are appended and the page total updated so
		// hasMore stays correct.
		if (mFeedCommentListBean == null || mListView.getInitPage() == page) {
			mFeedCommentListBean = bean;
			mAdapter = new CommentListAdapter(this, mFeedCommentListBean);
			mListView.setListAdapter(mAdapter);
		} else {
			mFeedCommentListBean.getList().addAll(bean.getList());
			mFeedCommentListBean.setAllPage(bean.getAllPage());
			mAdapter.notifyDataSetChanged();
		}
	}
}

/*
 * Drives a ListView with a header for pull-to-refresh and a footer for loading the next page, both
 * backed by page requests from OnPtrHttpListener. load starts a request through ptrHttpList. The
 * screen forwards the request's callbacks to httpStart, httpStop, httpSuccess and httpFailure, and
 * these end through complete(), which resets both header and footer. onTouchEvent moves the header
 * through the DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING states by changing its top
 * padding. The adapter's hasMore decides after each success whether scrolling to the footer loads
 * page mPage + 1.
 */
package com.belvebex.library.basis.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvebex.library.http.HttpAsyncTask;
import com.drarenix.park.R;

/**
 * 下拉刷新、滑到底部加载更多的列表。自带一个头部行（ptr_head），所以条目位置比适配器索引大 1。
 * <p>
 * 代码调用 refresh() 时由界面的加载框显示进度，下拉刷新和加载更多时由头部和底部显示进度，
 * httpStart()/httpStop() 据此返回。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * DONE hides the header, PULL_TO_REFRESH is a pull shorter than the header, RELEASE_TO_REFRESH
     * is a pull at least as tall as the header, and REFRESHING shows the whole header with a
     * spinner.
     */
    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;

    /** The finger moves this many pixels for each pixel the header moves. */
    private static final int RATIO = 2;

    private final View mHeadView;
    private final ImageView mArrowView;
    private final ProgressBar mProgressBar;
    private final TextView mTipsView;
    private final TextView mLastUpdatedView;
    private final TextView mFootView;
    private final int mHeadHeight;

    private int mState = DONE;
    /** Where the pull started, or -1 when no pull is under way. */
    private float mStartY = -1;

    /**
     * Page requested by refresh() and pull-to-refresh; a load-more asks for mPage + 1.
     */
    private int mInitPage = 1;
    /** The last page loaded. */
    private int mPage;
    /** The page of the running request. */
    private int mRequestPage;
    private HttpAsyncTask mTask;
    /**
     * True from load until complete; while it is true no load-more starts.
     */
    private boolean mLoading;
    private boolean mLoadingMore;
    /**
     * Stays false until the first success, so no load-more happens before a first page has
     * arrived.
     */
    private boolean mHasMore;
    /** The running request shows the screen's loading dialog. */
    private boolean mUseDialog;

    private RefreshListAdapter mAdapter;
    private OnPtrHttpListener mOnPtrHttpListener;
    private OnRefreshListener mOnRefreshListener;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeadView = LayoutInflater.from(context).inflate(R.layout.ptr_head, this, false);
        mArrowView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
        mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
        mTipsView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
        mLastUpdatedView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
        // Both specs are 0, which means UNSPECIFIED, so the header gets its natural height before
        // any layout; that height sets both the hide offset and the pull threshold.
        mHeadView.measure(0, 0);
        mHeadHeight = mHeadView.getMeasuredHeight();
        // DONE sets the top padding to -mHeadHeight, so the header row starts hidden.
        setState(DONE);
        addHeaderView(mHeadView, null, false);

        // The footer row stays; its text is gone, and the row empty, while there is no more.
        FrameLayout foot = new FrameLayout(context);
        mFootView = new TextView(context);
        mFootView.setGravity(Gravity.CENTER);
        mFootView.setPadding(0, mHeadHeight / 4, 0, mHeadHeight / 4);
        mFootView.setVisibility(GONE);
        foot.addView(mFootView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(foot, null, false);
        onLoadMoreComplete();
        setOnScrollListener(this);
    }

    public void setOnPtrHttpListener(OnPtrHttpListener listener) {
        mOnPtrHttpListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public int getInitPage() {
        return mInitPage;
    }

    public void setInitPage(int initPage) {
        mInitPage = initPage;
    }

    /**
     * 重新加载第一页，显示加载框。正在加载时取消那个请求。
     */
    public void refresh() {
        load(mInitPage, true);
    }

    private void load(int page, boolean useDialog) {
        // A newer load replaces the running one; a cancelled task reports nothing.
        if (mTask != null) mTask.cancel(true);
        // These are set before ptrHttpList runs, because httpStart, httpStop and httpSuccess read
        // them for the request it starts.
        mRequestPage = page;
        mUseDialog = useDialog;
        mLoading = true;
        // With no listener there is no task, and the null check below ends the load at once.
        mTask = mOnPtrHttpListener == null ? null : mOnPtrHttpListener.ptrHttpList(page);
        // No request was started.
        if (mTask == null) complete();
    }

    /**
     * 由界面的 httpStart 返回：true 时不显示加载框
     */
    public boolean httpStart() {
        // After refresh() this returns false, so the screen shows its dialog; after a pull or a
        // load-more it returns true, and the header or footer shows progress instead.
        return !mUseDialog;
    }

    /**
     * 由界面的 httpStop 返回：true 时不关闭加载框
     */
    public boolean httpStop() {
        return !mUseDialog;
    }

    /**
     * 请求成功：交给 ptrHttpResult，结束刷新或加载，再由适配器决定是否还有下一页
     */
    public void httpSuccess(Object result) {
        // The page is copied before the callback runs and is the one stored in mPage.
        int page = mRequestPage;
        if (mOnPtrHttpListener != null) mOnPtrHttpListener.ptrHttpResult(result, page);
        // mPage only advances on success: with mPage 2, a failed load of page 3 leaves it at 2, so
        // the next scroll to the bottom asks for page 3 again.
        mPage = page;
        complete();
        // Without an adapter, mHasMore is false and the footer text stays hidden.
        mHasMore = mAdapter != null && mAdapter.hasMore(page);
        mFootView.setVisibility(mHasMore ? VISIBLE : GONE);
    }

    /**
     * 请求失败：结束刷新或加载，页码不变
     */
    public void httpFailure() {
        complete();
    }

    /**
     * Resets both header and footer, because this method does not know which kind of load has just
     * ended.
     */
    private void complete() {
        mTask = null;
        mLoading = false;
        onRefreshComplete();
        onLoadMoreComplete();
    }

    public void setListAdapter(RefreshListAdapter adapter) {
        mAdapter = adapter;
        setAdapter(adapter);
    }

    public void onRefreshComplete() {
        // Only a pull refresh stamps the time; refresh() leaves the state at DONE, so it does not.
        if (mState == REFRESHING) {
            mLastUpdatedView.setText("最近更新：" + DateFormat.format("yyyy-MM-dd kk:mm", System.currentTimeMillis()));
        }
        setState(DONE);
    }

    public void onLoadMoreComplete() {
        mLoadingMore = false;
        mFootView.setText("上拉加载更多");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scrolling stopped with the footer in view: load the next page.
        if (scrollState == SCROLL_STATE_IDLE && mHasMore && !mLoading && mOnPtrHttpListener != null
                && getLastVisiblePosition() == getCount() - 1) {
            mLoadingMore = true;
            mFootView.setText("正在加载...");
            load(mPage + 1, false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A pull can't start while a refresh is running, or when neither listener is set.
        if (mState != REFRESHING && (mOnPtrHttpListener != null || mOnRefreshListener != null)) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // A pull starts once the list is at its top.
                    if (getFirstVisiblePosition() != 0) mStartY = -1;
                    else if (mStartY < 0) mStartY = ev.getY();
                    if (mStartY >= 0) {
                        // The header moves at half the finger's speed: with a 120-pixel header, a
                        // 100-pixel drag gives pulled 50 (PULL_TO_REFRESH, top -70), and a
                        // 300-pixel drag gives 150 (RELEASE_TO_REFRESH, top 30).
                        int pulled = (int) (ev.getY() - mStartY) / RATIO;
                        int state = pulled >= mHeadHeight ? RELEASE_TO_REFRESH : pulled > 0 ? PULL_TO_REFRESH : DONE;
                        // setState runs only on a change; going back to DONE here hides the header
                        // again.
                        if (state != mState) setState(state);
                        if (pulled > 0) setHeadTop(pulled - mHeadHeight);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mStartY = -1;
                    if (mState == RELEASE_TO_REFRESH) {
                        setState(REFRESHING);
                        // With only OnRefreshListener set, no load runs, and the header stays
                        // REFRESHING until onRefreshComplete is called.
                        if (mOnRefreshListener != null) mOnRefreshListener.onRefresh();
                        if (mOnPtrHttpListener != null) load(mInitPage, false);
                    } else if (mState != DONE) {
                        setState(DONE);
                    }
                    break;
            }
        }
        // The event always reaches ListView, so normal scrolling continues during a pull.
        return super.onTouchEvent(ev);
    }

    private void setState(int state) {
        mState = state;
        mArrowView.setVisibility(state == REFRESHING ? GONE : VISIBLE);
        // The arrow turns over once a release would trigger a refresh.
        mArrowView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
        mProgressBar.setVisibility(state == REFRESHING ? VISIBLE : GONE);
        mTipsView.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : state == REFRESHING ? "正在刷新..." : "下拉刷新");
        // DONE hides the header completely, and REFRESHING shows exactly its full height.
        if (state == DONE) setHeadTop(-mHeadHeight);
        if (state == REFRESHING) setHeadTop(0);
    }

    /** The header shows as much of itself as its top padding leaves. */
    private void setHeadTop(int top) {
        mHeadView.setPadding(0, top, 0, 0);
    }

    public interface OnPtrHttpListener {

        /**
         * 请求第 page 页；没有发出请求时返回 null
         */
        HttpAsyncTask ptrHttpList(int page);

        /**
         * 第 page 页的结果，在 httpSuccess 中调用
         */
        void ptrHttpResult(Object result, int page);
    }

    public interface OnRefreshListener {

        /**
         * 下拉刷新
         */
        void onRefresh();
    }
}

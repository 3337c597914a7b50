/*
 * Searches parking areas by name and keeps a history of keywords. The record list shows saved
 * keywords until a search runs. search moves the keyword to the front of the history, saves it
 * under the cache dir and refreshes the RefreshListView, which asks ptrHttpList for each page and
 * gets results back through httpSuccess and ptrHttpResult. Picking a result opens GuideActivity. A
 * change reported back from there, or a cancelled booking, reloads the list and returns RESULT_OK
 * to the caller.
 */
package com.drarenix.park.area.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvebex.library.basis.gadget.FileSaveHandler;
import com.belvebex.library.basis.widget.RefreshListView;
import com.belvebex.library.http.HttpAsyncTask;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.area.list.AreaListAdapter;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.AreaItemBean;
import com.drarenix.park.bean.AreaListBean;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.gadget.LocationUtils;
import com.drarenix.park.guide.GuideActivity;
import com.drarenix.park.widget.AlertSelectDialog;

import java.util.ArrayList;

/**
 * 停车场搜索：按名称搜索，保存搜索记录
 */
public class AreaSearchActivity extends BasisActivity implements View.OnClickListener, RefreshListView.OnPtrHttpListener, AdapterView.OnItemClickListener {

	/**
	 * These request ids are passed as what, so the HTTP callbacks can tell a page load from a
	 * cancellation.
	 */
	private static final int HTTP_LIST = 1;                     //列表
	private static final int HTTP_CANCEL = 2;                   //取消

	private EditText mEditKeyword;
	private ListView mRecordView;                               //搜索记录
	private RefreshListView mListView;                          //搜索结果

	private AreaListAdapter mAdapter;
	private AreaListBean mAreaListBean;
	private ArrayList<String> mRecords;
	/**
	 * Keyword of the current search, which ptrHttpList reads for every page.
	 */
	private String mKeyword;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_area_search);
		showLeftBack();
		mEditKeyword = (EditText) findViewById(R.id.edit_keyword);
		mEditKeyword.setOnClickListener(this);
		findViewById(R.id.iv_search).setOnClickListener(this);
		mRecordView = (ListView) findViewById(R.id.listview_record);
		mRecordView.setOnItemClickListener(this);
		mListView = (RefreshListView) findViewById(R.id.listview_result);
		mListView.setOnPtrHttpListener(this);
		mListView.setOnItemClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData(Bundle savedInstanceState) {
		// initViews must have run first, because the adapter goes onto mRecordView; mRecords is
		// set before the adapter is attached because getCount reads it.
		mRecords = (ArrayList<String>) FileSaveHandler.readObject(getRecordPath());
		if (mRecords == null) {
			mRecords = new ArrayList<String>();
		}
		mRecordView.setAdapter(mRecordAdapter);
	}

	private String getRecordPath() {
		// The history lives in the app's cache dir, so it is lost when the cache is cleared.
		return getCacheDir().getAbsolutePath() + "/search.bat";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_keyword:
			// 重新显示搜索记录
			mListView.setVisibility(View.GONE);
			mRecordView.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_search:
			search();
			break;
		}
	}

	/**
	 * 搜索，关键字记入搜索记录的最前面
	 */
	private void search() {
		// The keyword is trimmed and stored in mKeyword before the refresh, because the page
		// requests read it from there.
		mKeyword = mEditKeyword.getText().toString().trim();
		if (TextUtils.isEmpty(mKeyword)) {
			Toast.makeText(this, R.string.input_parking_name, Toast.LENGTH_SHORT).show();
			return;
		}
		// Removing first keeps each keyword only once; for example, searching b in [a, b, c] gives
		// [b, a, c].
		mRecords.remove(mKeyword);
		mRecords.add(0, mKeyword);
		FileSaveHandler.saveObject(getRecordPath(), mRecords);
		mRecordAdapter.notifyDataSetChanged();
		mRecordView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mListView.refresh();
	}

	/***
	 * 取消预约车位
	 * @param position 选中的条目索引
	 */
	public void cancelBook(final int position) {
		final AreaItemBean item = mAdapter.getItem(position);
		new AlertSelectDialog(this, "确定取消" + item.getTitle() + "的预约车位？", new AlertSelectDialog.OnSelectedListener() {
			@Override
			public void onDefine() {
				HttpParams httpParams = new HttpParams();
				// Requires a logged-in user, since mLoginBean is read directly.
				httpParams.put("user_id", BasisApp.mLoginBean.getId());             //用户ID
				httpParams.put("book_id", item.getBookId());                        //预约ID
				// The reply arrives in httpSuccess under HTTP_CANCEL.
				httpPost("http://api.park.example:80/api.php/parking/do_cancel_book", httpParams, HTTP_CANCEL);
			}

			@Override
			public void onCancel() {
			}
		}).show();
	}

	@Override
	public HttpAsyncTask ptrHttpList(int page) {
		HttpParams httpParams = new HttpParams();
		// The user id is sent only when someone is logged in, so searching works without it.
		if (BasisApp.mLoginBean != null) {
			httpParams.put("user_id", BasisApp.mLoginBean.getId()); //用户ID
		}
		LocationUtils location = LocationUtils.getInstance(this);
		httpParams.put("local_x", location.getLongitude()); //经度
		httpParams.put("local_y", location.getLatitude());  //纬度
		httpParams.put("keyword", mKeyword);                //关键字
		httpParams.put("p", page);                          //页码
		httpParams.put("page_size", 20);                    //页面记录数
		return httpPost("http://api.park.example:80/api.php/parking/get_list", httpParams, AreaListBean.class, HTTP_LIST);
	}

	@Override
	public void ptrHttpResult(Object obj, int page) {
		AreaListBean bean = (AreaListBean) obj;
		// The first page, or the first result at all, replaces the data and the adapter; later
		// pages append rows and update the page count, so page 2 adds up to 20 rows after the
		// first 20.
		if (mAreaListBean == null || page == mListView.getInitPage()) {
			mAreaListBean = bean;
			mAdapter = new AreaListAdapter(this, mAreaListBean);
			mListView.setListAdapter(mAdapter);
		} else {
			mAreaListBean.getList().addAll(bean.getList());
			mAreaListBean.setAllPage(bean.getAllPage());
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean httpStart(int what) {
		// Only page loads drive the list view's loading state; the cancel request returns false.
		return what == HTTP_LIST ? mListView.httpStart() : false;
	}

	@Override
	public boolean httpStop(int what) {
		return what == HTTP_LIST ? mListView.httpStop() : false;
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		if (what == HTTP_CANCEL) {
			// The server's status text is shown, the list reloads to reflect the cancellation, and
			// RESULT_OK tells the opener to reload too.
			Toast.makeText(this, ((BasisBean) obj).getStatusInfo(), Toast.LENGTH_SHORT).show();
			mListView.refresh();
			setResult(RESULT_OK);
		} else {
			mListView.httpSuccess(obj);
		}
	}

	@Override
	public void httpFailure(int what, Object obj) {
		// The base class reacts first; then, for page loads, the list view ends its loading state.
		super.httpFailure(what, obj);
		if (what == HTTP_LIST) {
			mListView.httpFailure();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == mRecordView) {
			// The row after the last record is the clear row; for example, with 3 records,
			// position 3 clears the history and deletes its file.
			if (position == mRecords.size()) {
				// 清除搜索记录
				mRecords.clear();
				FileSaveHandler.removeObject(getRecordPath());
				mRecordAdapter.notifyDataSetChanged();
			} else {
				// Filling the field and then calling search reuses its trimming, history update
				// and refresh.
				mEditKeyword.setText(mRecords.get(position));
				search();
			}
		} else {
			// 结果列表多一个头部
			int i = position - 1;
			// i is -1 for the header and runs past the end for rows beyond the adapter's items,
			// and both are ignored.
			if (i < 0 || i >= mAdapter.getCount()) return;
			Intent intent = new Intent(this, GuideActivity.class);
			intent.putExtra("guideId", mAdapter.getItem(i).getId());
			// Request code 2 is matched in onActivityResult.
			startActivityForResult(intent, 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 2: 预约或诱导页面，有变化时重新加载并通知列表页
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				mListView.refresh();
				setResult(RESULT_OK);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 搜索记录，最后一行为清除记录
	 */
	private BaseAdapter mRecordAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// An empty history shows nothing, not even the clear row; otherwise there is one extra
			// row for clearing.
			return mRecords.isEmpty() ? 0 : mRecords.size() + 1;
		}

		@Override
		public String getItem(int position) {
			return mRecords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The extra last row uses a layout of its own.
			if (position == mRecords.size()) {
				return LayoutInflater.from(AreaSearchActivity.this).inflate(R.layout.item_area_search_record_clean_list, parent, false);
			}
			View view = LayoutInflater.from(AreaSearchActivity.this).inflate(R.layout.item_area_search_record_list, parent, false);
			((TextView) view.findViewById(R.id.content)).setText(getItem(position));
			return view;
		}
	};
}

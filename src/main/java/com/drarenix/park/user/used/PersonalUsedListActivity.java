/*
 * Lists the logged-in user's own used-car posts, with actions to publish, edit and delete them.
 * Three kinds of request share the http callbacks and are told apart by the what code. HTTP_LIST
 * pages the list, HTTP_EDIT fetches one post's details and then opens the publish screen with
 * them, and HTTP_DELETE removes a post and reloads. The adapter's row buttons call edit and
 * delete, and the publish screen returns under request code 1 for both new and edited posts, where
 * RESULT_OK reloads the list.
 */
package com.drarenix.park.user.used;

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
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.bean.UsedDetailsBean;
import com.drarenix.park.bean.UsedItemBean;
import com.drarenix.park.bean.UsedListBean;
import com.drarenix.park.used.details.UsedDetailsActivity;
import com.drarenix.park.used.publish.UsedPublishActivity;

public class PersonalUsedListActivity extends BasisActivity implements View.OnClickListener,
		RefreshListView.OnPtrHttpListener, AdapterView.OnItemClickListener {

	private static final int HTTP_LIST = 1;
	private static final int HTTP_EDIT = 2;
	private static final int HTTP_DELETE = 3;

	private RefreshListView mListView;
	private PersonalUsedListAdapter mAdapter;
	private UsedListBean mUsedListBean;

	public void initViews() {
		setContentView(R.layout.activity_personal_used_list);
		setTitle(R.string.my_publish);
		showLeftBack();

		mListView = (RefreshListView) findViewById(R.id.listview);
		mListView.setOnPtrHttpListener(this);
		mListView.setOnItemClickListener(this);

		findViewById(R.id.ll_publish).setOnClickListener(this);// 发布
	}

	public void initData(Bundle savedInstanceState) {
		// There is no lazy loading here: the first page is requested as soon as data setup starts.
		mListView.refresh();
	}

	public void onClick(View v) {
		Intent intent = new Intent(this, UsedPublishActivity.class);
		startActivityForResult(intent, 1);
	}

	public HttpAsyncTask ptrHttpList(int page) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("user_id", BasisApp.mLoginBean.getId());
		httpParams.put("page_size", 20);
		httpParams.put("p", page);

		return httpPost("http://www.park-api.example:80/api.php/old_car/get_my_old_car_list", httpParams,
				UsedListBean.class, HTTP_LIST);
	}

	/**
	 * Editing does not open the form directly; the full details are fetched first, and httpSuccess
	 * opens the publish screen once they arrive.
	 */
	public void edit(UsedItemBean bean) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("oldcar_id", bean.getId());
		httpPost("http://www.park-api.example:80/api.php/old_car/get_old_car_info", httpParams,
				UsedDetailsBean.class, HTTP_EDIT);
	}

	public void delete(UsedItemBean bean) {
		HttpParams httpParams = new HttpParams();
		httpParams.put("user_id", BasisApp.mLoginBean.getId());
		httpParams.put("oldcar_id", bean.getId());
		httpPost("http://www.park-api.example:80/api.php/old_car/delete_old_car", httpParams, HTTP_DELETE);
	}

	public boolean httpStart(int what) {
		// Only list paging drives the list view's loading state; edit and delete requests report
		// false and leave the list untouched.
		return what == HTTP_LIST ? mListView.httpStart() : false;
	}

	public boolean httpStop(int what) {
		return what == HTTP_LIST ? mListView.httpStop() : false;
	}

	public void httpSuccess(int what, Object obj) {
		switch (what) {
		case HTTP_LIST:
			mListView.httpSuccess(obj);
			break;

		case HTTP_EDIT:
			Intent intent = new Intent(this, UsedPublishActivity.class);
			intent.putExtra("usedDetailsBean", (UsedDetailsBean) obj);
			startActivityForResult(intent, 1);
			break;

		case HTTP_DELETE:
			// The server's status text is shown as a toast, and the list reloads so the deleted
			// row disappears.
			BasisBean bean = (BasisBean) obj;
			Toast.makeText(this, bean.getStatusInfo(), Toast.LENGTH_SHORT).show();
			mListView.refresh();
			break;
		}
	}

	public void httpFailure(int what, Object obj) {
		super.httpFailure(what, obj);
		// Edit and delete failures get only the base handling; the list view is told only about
		// failed page loads.
		if (what == HTTP_LIST) {
			mListView.httpFailure();
		}
	}

	public void ptrHttpResult(Object obj, int page) {
		UsedListBean bean = (UsedListBean) obj;
		// The initial page replaces both data and adapter, while later pages append rows and
		// update the page total that the adapter's hasMore reads.
		if (mUsedListBean == null || page == mListView.getInitPage()) {
			mUsedListBean = bean;
			mAdapter = new PersonalUsedListAdapter(this, mUsedListBean);
			mListView.setListAdapter(mAdapter);

		} else {
			mUsedListBean.getList().addAll(bean.getList());
			mUsedListBean.setAllPage(bean.getAllPage());
			mAdapter.notifyDataSetChanged();
		}
	}

	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// Position 1 maps to item 0 because list positions run one ahead of adapter indices;
		// out-of-range taps do nothing.
		int pos = position - 1;
		if (pos >= 0 && pos < mAdapter.getCount()) {
			Intent intent = new Intent(this, UsedDetailsActivity.class);
			intent.putExtra("usedId", mAdapter.getItem(pos).getId());
			startActivity(intent);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is consumed here without reaching super; any other code is passed on.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				mListView.refresh();
			}

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}

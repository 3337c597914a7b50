/*
 * Lists nearby car service shops of one kind, chosen by the "type" extra, in a pull-to-refresh
 * list that loads results from the server page by page. A refresh or keyword search leads to
 * ptrHttpList, which builds a POST for the current type. The HTTP callbacks are passed on to the
 * list view, which hands each parsed page back through ptrHttpResult. Loading waits for a
 * logged-in user, and tapping a row opens the details screen; a positive result from there reloads
 * the list.
 */
package com.drarenix.park.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.belvebex.library.basis.widget.RefreshListView;
import com.belvebex.library.http.HttpAsyncTask;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.CarServiceListBean;
import com.drarenix.park.gadget.LocationUtils;
import com.drarenix.park.service.details.CarServiceDetailsActivity;
import com.drarenix.park.user.LoginActivity;

/**
 * 
 * 服务列表级
 * 
 */
public class CarServiceListActivity extends BasisActivity implements View.OnClickListener,
		TextView.OnEditorActionListener, RefreshListView.OnPtrHttpListener, AdapterView.OnItemClickListener
{
	/**
	 * 项目保养
	 */
	public static final int TYPE_MAINTAIN		= 1;
	/**
	 * 洗车
	 */
	public static final int TYPE_WASHCAR		= 2;
	/**
	 * 道路救援
	 */
	public static final int TYPE_RESCUE			= 3;
	
	private EditText mEditKeyWord;
	private RefreshListView mListView;
	
	private ServiceListAdapter mAdapter;
	/**
	 * Holds the results gathered across pages. The adapter is built on this same bean, so
	 * appending to its list and notifying the adapter is enough to show later pages.
	 */
	private CarServiceListBean mCarServiceListBean;
	
	/**
	 * Selects both the search hint and the endpoint. It stays on maintenance until initData reads
	 * the extra.
	 */
	private int mType = TYPE_MAINTAIN;
	/**
	 * Last submitted search text, kept between pages so every page of one search uses the same
	 * filter. When it is null or empty, no keyword parameter is sent.
	 */
	private String mKeyWord;

	@Override
	public void initViews()
	{
		setContentView(R.layout.activity_car_service_list);
		
		setTitle(R.string.maintain);
		showLeftBack();
		
		mEditKeyWord = (EditText) findViewById(R.id.edit_keyword);
		mEditKeyWord.setOnEditorActionListener(this);
		findViewById(R.id.iv_search).setOnClickListener(this);
		
		mListView = (RefreshListView) findViewById(R.id.listview);
		// The list view calls back into ptrHttpList for pages and into ptrHttpResult with their
		// results.
		mListView.setOnPtrHttpListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void initData(Bundle savedInstanceState)
	{
		// Loading waits for login because every request reads the login bean's id. The login
		// result returns through request code 1 and calls this method again.
		if (BasisApp.mLoginBean == null)
		{
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1);
		}
		else
		{
			Bundle bundle = getIntent().getExtras();
			// A bundle without "type" yields 0, which matches no case below, so no hint is set and
			// ptrHttpList produces no task.
			if (null != bundle) mType = bundle.getInt("type");
			
			switch (mType)
			{
			case TYPE_MAINTAIN:
				mEditKeyWord.setHint(R.string.input_maintenance_shop_name);
				break;
			case TYPE_WASHCAR:
				mEditKeyWord.setHint(R.string.input_the_name_of_the_car_wash);
				break;
			case TYPE_RESCUE:
				mEditKeyWord.setHint(R.string.input__rescue_shop_name);
				break;
			}
			
			mListView.refresh();
		}
	}
	
	@Override
	public void onClick(View view)
	{
		// The keyword is captured only on an explicit search, not while the user types.
		mKeyWord = mEditKeyWord.getText().toString();
		
		mListView.refresh();
	}
	
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		mKeyWord = mEditKeyWord.getText().toString();
		mListView.refresh();
		
		// Returning true consumes the editor action for every action id, not only search.
		return true;
	}
	
	@Override
	public HttpAsyncTask ptrHttpList(int page)
	{
		HttpAsyncTask httpAsyncTask = null;
		// The three request builders differ only in endpoint. An unmatched type leaves the task
		// null.
		switch (mType)
		{
		case TYPE_MAINTAIN:
			httpAsyncTask = getMaintainList(page);
			break;
		case TYPE_WASHCAR:
			httpAsyncTask = getWashCarList(page);
			break;
		case TYPE_RESCUE:
			httpAsyncTask = getRescueList(page);
			break;
		}
		
		return httpAsyncTask;
	}
	
	private HttpAsyncTask getMaintainList(int page)
	{
		HttpParams httpParams = new HttpParams();
		LocationUtils location = LocationUtils.getInstance(this);
		// Relies on the login bean being set, which initData checks before any refresh. Longitude
		// goes out as local_x and latitude as local_y.
		httpParams.put("user_id", BasisApp.mLoginBean.getId());
		httpParams.put("local_x", location.getLongitude());
		httpParams.put("local_y", location.getLatitude());
		if (!TextUtils.isEmpty(mKeyWord))
		{
			httpParams.put("keyword", mKeyWord);
		}
		// Fixed page size of 20; p is the page number supplied by the list view.
		httpParams.put("page_size", 20);
		httpParams.put("p", page);
		
		return httpPost("http://www.park.example:80/api.php/store/get_maintenance_list", httpParams,
				CarServiceListBean.class);
	}
	
	private HttpAsyncTask getWashCarList(int page)
	{
		HttpParams httpParams = new HttpParams();
		LocationUtils location = LocationUtils.getInstance(this);
		httpParams.put("user_id", BasisApp.mLoginBean.getId());
		httpParams.put("local_x", location.getLongitude());
		httpParams.put("local_y", location.getLatitude());
		if (!TextUtils.isEmpty(mKeyWord))
		{
			httpParams.put("keyword", mKeyWord);
		}
		httpParams.put("page_size", 20);
		httpParams.put("p", page);
		
		return httpPost("http://www.park.example:80/api.php/store/get_carwash_list", httpParams,
				CarServiceListBean.class);
	}
	
	private HttpAsyncTask getRescueList(int page)
	{
		HttpParams httpParams = new HttpParams();
		LocationUtils location = LocationUtils.getInstance(this);
		httpParams.put("user_id", BasisApp.mLoginBean.getId());
		httpParams.put("local_x", location.getLongitude());
		httpParams.put("local_y", location.getLatitude());
		if (!TextUtils.isEmpty(mKeyWord))
		{
			httpParams.put("keyword", mKeyWord);
		}
		httpParams.put("page_size", 20);
		httpParams.put("p", page);
		
		return httpPost("http://www.park.example:80/api.php/store/get_carhelp_list", httpParams,
				CarServiceListBean.class);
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
		// Base class handling runs first, then the list view is told the load failed.
		super.httpFailure(what, obj);
		mListView.httpFailure();
	}
	
	@Override
	public void ptrHttpResult(Object obj, int page)
	{
		CarServiceListBean carServiceListBean = (CarServiceListBean) obj;
		// The initial page replaces the data and rebuilds the adapter, and later pages are
		// appended. For example, page 2 with 20 rows grows a 20-row list to 40 and updates the
		// total page count.
		if (mCarServiceListBean == null || page == mListView.getInitPage())
		{
			mCarServiceListBean = carServiceListBean;
			mAdapter = new ServiceListAdapter(this, mCarServiceListBean);
			mListView.setListAdapter(mAdapter);
		}
		else
		{
			mCarServiceListBean.getList().addAll(carServiceListBean.getList());
			mCarServiceListBean.setAllPage(carServiceListBean.getAllPage());
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Row positions run one ahead of adapter indexes here: position 1 maps to item 0. Position
		// 0, or any position past the last item, fails the range check and is ignored.
		position -= 1;
		if (position >= 0 && position < mAdapter.getCount())
		{
			Intent intent = new Intent(this, CarServiceDetailsActivity.class);
			intent.putExtra("serviceType", mType);
			intent.putExtra("serviceId", mAdapter.getItem(position).getId());
			startActivityForResult(intent, 3);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request 1 comes from the login gate in initData.
		if (requestCode == 1)
		{
			if (resultCode == RESULT_OK)
			{
				// 登录成功
				initData(null);
			}
			else
			{
				// 关闭页面
				finish();
			}
		}
		else if (requestCode == 3)
		{
			if (resultCode == RESULT_OK)
			{
				// When the details screen reports success, pass RESULT_OK up to this screen's
				// caller and reload the list.
				setResult(RESULT_OK);
				initData(null);
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}

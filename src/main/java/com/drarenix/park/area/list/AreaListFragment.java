/*
 * Shows a paged, pull-to-refresh list of parking areas near the device's location and lets the
 * user cancel a booked space. The list view asks for each page through ptrHttpList, which posts
 * the user ID, coordinates, page number and page size. Page results come back through
 * ptrHttpResult. The request codes HTTP_LIST and HTTP_CANCEL route the shared start, stop, success
 * and failure callbacks. Results from the search screen (request 1) and the guide screen (request
 * 2) either reload the list or reopen the guide.
 */
package com.drarenix.park.area.list;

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
import com.drarenix.park.area.AreaListActivity;
import com.drarenix.park.area.search.AreaSearchActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.BasisFragment;
import com.drarenix.park.bean.AreaItemBean;
import com.drarenix.park.bean.AreaListBean;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.gadget.LocationUtils;
import com.drarenix.park.guide.GuideActivity;
import com.drarenix.park.widget.AlertSelectDialog;

/**
 * 停车场列表
 */
public class AreaListFragment extends BasisFragment implements View.OnClickListener, RefreshListView.OnPtrHttpListener, AdapterView.OnItemClickListener {

    /**
     * Only this code drives the list view's loading state; a cancel request is handled on its own
     * in httpSuccess.
     */
    private static final int HTTP_LIST = 1;                     //列表
    private static final int HTTP_CANCEL = 2;                   //取消

    private RefreshListView mListView;                          //列表控件

    private AreaListAdapter mAdapter;                           //列表适配器
    /**
     * Holds every page loaded so far: the first page replaces it and later pages are appended to
     * its list.
     */
    private AreaListBean mAreaListBean;                         //列表实体类

    @Override
    public void initViews() {
        setContentView(R.layout.fragment_area_list);

        findViewById(R.id.ll_search).setOnClickListener(this);
        mListView = (RefreshListView) findViewById(R.id.listview);
        mListView.setOnPtrHttpListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mListView.refresh();
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        // The view exists only after initViews, so a call that comes earlier does nothing instead
        // of failing.
        if (mListView != null) {
            mListView.refresh();
        }
    }
    /**搜索按钮*/
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), AreaSearchActivity.class);
        // Request code 1 makes onActivityResult reload the list when the search screen returns
        // RESULT_OK.
        startActivityForResult(intent, 1);
    }
    /***
     * 取消预约车位
     * @param position 选中的条目索引
     */
    public void cancelBook(final int position) {
        // The position indexes the adapter's data directly, unlike onItemClick, which shifts it by
        // one.
        final AreaItemBean item = mAdapter.getItem(position);

        new AlertSelectDialog(getActivity(), "确定取消" + item.getTitle() + "的预约车位？", new AlertSelectDialog.OnSelectedListener() {
            @Override
            public void onDefine() {
                HttpParams httpParams = new HttpParams();
                httpParams.put("user_id", BasisApp.mLoginBean.getId());             //用户ID
                httpParams.put("book_id", item.getBookId());                        //预约ID
                // The list is reloaded only after the server confirms, in the HTTP_CANCEL branch
                // of httpSuccess.
                AreaListFragment.this.httpPost("http://api.park.example:80/api.php/parking/do_cancel_book", httpParams, HTTP_CANCEL);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    @Override
    public boolean httpStart(int what) {
        // A cancel request returns false and leaves the list's loading indicator untouched.
        return what == HTTP_LIST ? mListView.httpStart() : false;
    }

    @Override
    public boolean httpStop(int what) {
        return what == HTTP_LIST ? mListView.httpStop() : false;
    }

    @Override
    public void httpSuccess(int what, Object obj) {
        switch (what) {
            case HTTP_CANCEL: {
                // Shows the server's status text, reloads the list, and flags the host activity
                // (when it is AreaListActivity) so it knows the data changed.
                BasisBean basis = (BasisBean) obj;
                Toast.makeText(getActivity(), basis.getStatusInfo(), Toast.LENGTH_SHORT).show();
                mListView.refresh();
                if (getActivity() != null && getActivity() instanceof AreaListActivity) {
                    ((AreaListActivity) getActivity()).setRefresh(true);
                }
                break;
            }
            default: {
                mListView.httpSuccess(obj);
            }
        }
    }
    @Override
    public void httpFailure(int what, Object obj) {
        // The base handling runs for every failure, but only a failed list load is reported to the
        // list view so it can end its loading state.
        super.httpFailure(what, obj);
        if (what == HTTP_LIST) {
            mListView.httpFailure();
        }
    }
    @Override
    public HttpAsyncTask ptrHttpList(int page) {
        HttpParams httpParams = new HttpParams();
        if (BasisApp.mLoginBean != null) {
            httpParams.put("user_id", BasisApp.mLoginBean.getId()); //用户ID
        }
        LocationUtils location = LocationUtils.getInstance(getActivity());
        // Longitude is sent as local_x and latitude as local_y; onItemClick reads item coordinates
        // in the same pairing.
        httpParams.put("local_x", location.getLongitude()); //经度
        httpParams.put("local_y", location.getLatitude());  //纬度
        httpParams.put("p", page);                          //页码
        httpParams.put("page_size", 20);                    //页面记录数
        return httpPost("http://api.park.example:80/api.php/parking/get_list", httpParams, AreaListBean.class, HTTP_LIST);
    }

    @Override
    public void ptrHttpResult(Object obj, int page) {
        AreaListBean bean = (AreaListBean) obj;
        // A missing bean or the list's first page rebuilds the adapter, so a refresh drops earlier
        // pages. For example, with 20 items per page, the first page gives 20 rows, the next page
        // appends 20 more for 40, and a refresh goes back to 20.
        if (mAreaListBean == null || page == mListView.getInitPage()) {
            mAreaListBean = bean;
            mAdapter = new AreaListAdapter(this, mAreaListBean);
            mListView.setListAdapter(mAdapter);
        } else {
            mAreaListBean.getList().addAll(bean.getList());
            // Each appended page takes the latest total page count from the server.
            mAreaListBean.setAllPage(bean.getAllPage());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List position 1 maps to adapter item 0. Position 0, and any position past the adapter's
        // count, is ignored.
        int i=position-1;
        if (i < 0 || i>= mAdapter.getCount()) return;

        AreaItemBean item = mAdapter.getItem(i);
        Intent intent = new Intent(getActivity(), GuideActivity.class);
        intent.putExtra("guideId", item.getId());
        intent.putExtra("longitude", item.getLocalX());
        intent.putExtra("latitude", item.getLocalY());
        // Request code 2 lets the guide screen either ask to be reopened or signal that the list
        // should reload.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                mListView.refresh();
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // Returned extras mean the guide should be opened again with those values, this
                // time without waiting for a result. No extras means the booking state changed, so
                // the list reloads and the host activity is flagged.
                if (data != null) {
                    String guideId = data.getStringExtra("guideId");
                    String latitude = data.getStringExtra("latitude");
                    String longitude = data.getStringExtra("longitude");
                    Intent intent = new Intent(getActivity(), GuideActivity.class);
                    intent.putExtra("guideId", guideId);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    startActivity(intent);
                } else {
                    mListView.refresh();
                    if (getActivity() != null && getActivity() instanceof AreaListActivity) {
                        ((AreaListActivity) getActivity()).setRefresh(true);
                    }
                }
            }
        } else {
            // Request codes other than 1 and 2 go to the base fragment's handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

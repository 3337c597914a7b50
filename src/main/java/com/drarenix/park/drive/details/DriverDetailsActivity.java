/*
 * Shows one driver's details from the DriverItemBean passed in the intent, then refreshes them
 * from the server and pages through that driver's comments. initData fills the header from the
 * passed bean and posts driver_info (HTTP_INFO); its success stores the large avatar URL and
 * starts the comment list, whose pages come from ptrHttpList and land in ptrHttpResult
 * (HTTP_COMMENT). The what code decides whether the list view's loading state is involved. The
 * call button forwards the driver and any address extra to DriveOrderActivity.
 */
package com.drarenix.park.drive.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvebex.library.basis.widget.RefreshListView;
import com.belvebex.library.bitmap.DisplayConfig;
import com.belvebex.library.http.HttpAsyncTask;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.DriverCommentListBean;
import com.drarenix.park.bean.DriverDetailsBean;
import com.drarenix.park.bean.DriverItemBean;
import com.drarenix.park.drive.order.DriveOrderActivity;

/** 司机详情 */
public class DriverDetailsActivity extends BasisActivity implements View.OnClickListener,
		RefreshListView.OnPtrHttpListener {
	private static final int HTTP_INFO = 1;
	private static final int HTTP_COMMENT = 2;
	private DriverItemBean mDriverItemBean;
	private DriverCommentListBean mDriverCommentListBean;
	private ImageView[] mIVScore = new ImageView[5];
	private AvatarDialog mAvatarDialog;
	private ImageView mIVAvatar;
	private TextView mTVTitle, mTVContent, mTVDistance, mTVYear, mTVNative;
	private RefreshListView mListView;
	private CommentListAdapter mAdapter;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_driver_details);
		setTitle(R.string.driver_info);
		showLeftBack();
		mIVAvatar = (ImageView) findViewById(R.id.iv_avatar);
		mIVAvatar.setOnClickListener(this);
		mTVTitle = (TextView) findViewById(R.id.tv_title);
		mTVContent = (TextView) findViewById(R.id.tv_content);
		mIVScore[0] = (ImageView) findViewById(R.id.iv_score1);
		mIVScore[1] = (ImageView) findViewById(R.id.iv_score2);
		mIVScore[2] = (ImageView) findViewById(R.id.iv_score3);
		mIVScore[3] = (ImageView) findViewById(R.id.iv_score4);
		mIVScore[4] = (ImageView) findViewById(R.id.iv_score5);
		mTVDistance = (TextView) findViewById(R.id.tv_distance);
		mTVYear = (TextView) findViewById(R.id.tv_year);
		mTVNative = (TextView) findViewById(R.id.tv_native);
		mListView = (RefreshListView) findViewById(R.id.listview);
		// Pages count from 0, so ptrHttpResult treats page 0 as a fresh load.
		mListView.setInitPage(0);
		mListView.setOnPtrHttpListener(this);
		findViewById(R.id.btn_asked).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The header, the info request and later comment requests all read this bean, so it
			// has to be present whenever extras exist.
			mDriverItemBean = (DriverItemBean) bundle.get("driverItemBean");
			DisplayConfig config = new DisplayConfig();
			config.setLoadingDrawable(getResources().getDrawable(R.drawable.img_avatar_default_large));
			config.setFailureDrawable(getResources().getDrawable(R.drawable.img_avatar_default_large));
			BasisApp.mBitmapHandler.loadBitmap(mIVAvatar, mDriverItemBean.getImage(), config);
			mTVTitle.setText(mDriverItemBean.getName() + " " + mDriverItemBean.getDriverId());
			SpannableStringBuilder sb = new SpannableStringBuilder();
			sb.append("代驾次数:");
			int start = sb.length();
			sb.append(mDriverItemBean.getServiceTimes());
			// Only the service count after the label gets the fixed color; EXCLUSIVE_EXCLUSIVE
			// keeps the span from spreading to text inserted at its edges.
			sb.setSpan(new ForegroundColorSpan(0xfffc0d1b), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTVContent.setText(sb);
			// Level is a decimal string and star i is lit when i is below it, so 3.5 lights four
			// stars, the same as 4, while 3 lights three.
			double level = Double.parseDouble(mDriverItemBean.getLevel());
			for (int i = 0; i < 5; i++) {
				if (i < level) {// 小星
					mIVScore[i].setImageResource(R.drawable.ic_rect_star_selected);
				} else {
					mIVScore[i].setImageResource(R.drawable.ic_rect_star_unselected);
				}
			}
			mTVDistance.setText(mDriverItemBean.getDistance());
			mTVYear.setText(mDriverItemBean.getYear() + "年");
			mTVNative.setText(mDriverItemBean.getDomicile());
			// 进入详情界面后，自动更新司机信息
			HttpParams httpParams = new HttpParams();
			httpParams.put("driverID", mDriverItemBean.getDriverId());
			// 百度坐标
			httpParams.put("gpsType", "baidu");
			httpPost("http://www.park-api.example:80/api.php/Daijia/driver_info", httpParams, DriverDetailsBean.class, HTTP_INFO);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:// 点击头像查看大图
			// Created on a tap and reused after that, until driver_info brings the large image.
			if (mAvatarDialog == null) {
				mAvatarDialog = new AvatarDialog(this, mDriverItemBean.getImageLarge());
			}
			mAvatarDialog.show();
			break;
		case R.id.btn_asked:
			Intent intent = new Intent(this, DriveOrderActivity.class);
			intent.putExtra("driverItemBean", mDriverItemBean);
			// 传递地址
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				// The address extra is copied only if this screen was opened with extras; it may
				// still be null inside the bundle.
				intent.putExtra("address", bundle.getSerializable("address"));
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean httpStart(int what) {
		// The info request returns false without touching the list view; only comment requests go
		// through its start and stop handling.
		return what == HTTP_INFO ? false : mListView.httpStart();
	}

	@Override
	public boolean httpStop(int what) {
		return what == HTTP_INFO ? false : mListView.httpStop();
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		switch (what) {
		case HTTP_INFO:
			DriverDetailsBean driverDetailsBean = (DriverDetailsBean) obj;
			// Only the large image is taken from the details response; the other header fields
			// keep the values from the passed bean.
			mDriverItemBean.setImageLarge(driverDetailsBean.getImageLarge());
			// A dialog made before this has no large image: the next tap makes one with it.
			mAvatarDialog = null;
			// 加载评论列表
			mListView.refresh();
			break;
		case HTTP_COMMENT:
			mListView.httpSuccess(obj);
			break;
		default:
			break;
		}
	}

	@Override
	public void httpFailure(int what, Object obj) {
		// Failures of either request, including HTTP_INFO, are reported to the list view.
		mListView.httpFailure();
	}

	@Override
	public void httpError(int what, Throwable e) {
		mListView.httpFailure();
		// The list view's failure handling runs before the base class handles the error.
		super.httpError(what, e);
	}

	@Override
	public HttpAsyncTask ptrHttpList(int page) {
		HttpParams httpParams = new HttpParams();
		// Each page asks for 20 comments, numbered from the list view's init page of 0.
		httpParams.put("pageNo", page);
		httpParams.put("pageSize", 20);
		httpParams.put("driverID", mDriverItemBean.getDriverId());
		return httpPost("http://www.park-api.example:80/api.php/Daijia/driver_comment_list", httpParams, DriverCommentListBean.class,
				HTTP_COMMENT);
	}

	@Override
	public void ptrHttpResult(Object obj, int page) {
		DriverCommentListBean bean = (DriverCommentListBean) obj;
		// A first response or the init page replaces the bean and builds a new adapter; later
		// pages append. E.g. page 0 brings 20 of 45, page 1 appends 20 more to make 40 so hasMore
		// stays true, and page 2 brings the last 5.
		if (mDriverCommentListBean == null || mListView.getInitPage() == page) {
			mDriverCommentListBean = bean;
			mAdapter = new CommentListAdapter(this, mDriverCommentListBean);
			mListView.setListAdapter(mAdapter);
		} else {
			mDriverCommentListBean.getList().addAll(bean.getList());
			// The total is taken from the latest page, so hasMore follows any change on the
			// server.
			mDriverCommentListBean.setTotal(bean.getTotal());
			mAdapter.notifyDataSetChanged();
		}
	}
}

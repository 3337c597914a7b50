/*
 * Runs the "more" menu screen, where one click handler sends each row to another screen, a share
 * chooser, a phone call or a server request. The two requests are tagged HTTP_QUEST or
 * HTTP_UPDATE, and httpSuccess dispatches each response on that tag. A survey response opens its
 * page in WebViewActivity. An update response goes to updateResult, which shows either an upgrade
 * dialog or an up-to-date toast.
 */
package com.drarenix.park.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.basis.WebViewActivity;
import com.drarenix.park.bean.BasisBean;
import com.drarenix.park.bean.UpdateBean;
import com.drarenix.park.news.NewsListActivity;
import com.drarenix.park.widget.AlertSelectDialog;

/**
 * 文件描述：更多
 */
public class MoreActivity extends BasisActivity implements View.OnClickListener {
	/**
	 * Request tags handed to httpPost; httpSuccess receives the same value as what and uses it to
	 * tell the two responses apart, so the two values must stay distinct.
	 */
	private static final int HTTP_QUEST = 1;
	private static final int HTTP_UPDATE = 2;
	private TextView mTVVersion;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_more);
		setTitle(R.string.more);
		showLeftBack();

		findViewById(R.id.ll_news).setOnClickListener(this);
		findViewById(R.id.ll_survey).setOnClickListener(this);
		findViewById(R.id.ll_share).setOnClickListener(this);
		findViewById(R.id.ll_update).setOnClickListener(this);
		mTVVersion = (TextView) findViewById(R.id.tv_version);
		findViewById(R.id.ll_change).setOnClickListener(this);
		findViewById(R.id.ll_about).setOnClickListener(this);
		findViewById(R.id.iv_call).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		mTVVersion.setText("当前版本：" + BasisApp.mVersionName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_news:
			startActivity(new Intent(this, NewsListActivity.class));
			break;
		case R.id.ll_survey:
			// No bean class is given here, yet httpSuccess reads this response as a BasisBean
			// whose result data is the survey page address.
			httpPost("http://www.parking.example:80/api.php/More/get_quest_url", HTTP_QUEST);
			break;
		case R.id.ll_share:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");// 设置要分享的内容类型
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");// 设置分享标题
			// 设置分享内容
			shareIntent.putExtra(Intent.EXTRA_TEXT, "我正在用快乐停车客户端，方便快捷的查找停车场、维保店，行车时还挺管用的！你也来试试哈~ http://m.parking.example");
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(shareIntent, getTitle()));
			break;
		case R.id.ll_update:
			HttpParams httpParams = new HttpParams();
			httpParams.put("from", "android");
			// The request tells the server the client platform, and the response is parsed into
			// UpdateBean, which updateResult compares with the installed version code.
			httpPost("http://www.parking.example:80/api.php/more/get_new_version", httpParams, UpdateBean.class, HTTP_UPDATE);
			break;
		case R.id.ll_change:
			startActivity(new Intent(this, ReplaceActivity.class));
			break;
		case R.id.ll_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.iv_call:
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			callIntent.setData(Uri.parse("tel:4000000000"));
			startActivity(callIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void httpSuccess(int what, Object obj) {
		switch (what) {
		case HTTP_QUEST:
			BasisBean basisBean = (BasisBean) obj;
			Intent intent = new Intent(MoreActivity.this, WebViewActivity.class);
			intent.putExtra("title", "用户调查");
			intent.putExtra("url", basisBean.getResultData());
			startActivity(intent);
			break;
		case HTTP_UPDATE:
			updateResult((UpdateBean) obj);
			break;
		default:
			break;
		}
	}

	/**
	 * Offers an upgrade only when the server's version number is above BasisApp.mVersionCode and a
	 * download address is present. A missing or non-numeric version falls back to 1. For example,
	 * with version code 3, the answer "5" shows the dialog, while "abc" becomes 1, fails 3 < 1,
	 * and shows the toast.
	 */
	private void updateResult(UpdateBean bean) {
		int version = 1;
		try {
			version = Integer.parseInt(bean.getVersion());
		} catch (NumberFormatException e) {
		}
		// Final because the dialog's listener reads it later; confirming opens it with
		// ACTION_VIEW, and cancelling does nothing.
		final String url = bean.getDownUrl();
		if (BasisApp.mVersionCode < version && url != null) {
			String versionName = bean.getVersionName();
			String info = bean.getInfo();
			AlertSelectDialog dialog = new AlertSelectDialog(this, "检测到新版本(" + versionName + ")，立即升级？\n\n" + info, "立即升级", "稍后再说",
					new AlertSelectDialog.OnSelectedListener() {
						@Override
						public void onDefine() {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						}

						@Override
						public void onCancel() {
						}
					});
			dialog.setTitle("升级提示");
			dialog.setGravity(Gravity.LEFT);
			dialog.show();
		} else {
			Toast.makeText(this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}
}

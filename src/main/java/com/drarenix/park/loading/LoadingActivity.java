/*
 * Runs the splash screen: it shows the app version, asks the server for the newest version, and
 * after a fixed delay moves on to the next screen. The HTTP reply is parsed into an UpdateBean and
 * reaches httpSuccess, which may show an upgrade dialog. Separately, a timer opens GuideActivity
 * on the first launch and HomeActivity afterwards, then closes this screen.
 */
package com.drarenix.park.loading;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.belvebex.library.basis.gadget.SharedHandler;
import com.belvebex.library.core.OnProgressListener;
import com.belvebex.library.http.HttpHandler;
import com.belvebex.library.http.HttpParams;
import com.drarenix.park.R;
import com.drarenix.park.basis.BasisActivity;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.bean.UpdateBean;
import com.drarenix.park.home.HomeActivity;
import com.drarenix.park.widget.AlertSelectDialog;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends BasisActivity {

	/**
	 * Holds the delayed navigation task so that onDestroy can cancel it.
	 */
	private Timer mTimer;

    @Override
	public void initViews() {
		setContentView(R.layout.activity_loading);
		TextView tvVersion = (TextView) findViewById(R.id.tv_version);
		tvVersion.setText(BasisApp.mVersionName);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		HttpHandler httpHandler = new HttpHandler();
		this.setHeader(httpHandler);
		
		String url = "http://www.server.example:80/api.php/more/get_new_version";
		HttpParams params = new HttpParams();
		params.put("from", "android");
		// The request only sends from=android; a failure is ignored, so the timer still leaves the
		// splash screen whether or not the check succeeds.
		httpHandler.httpPost(url, params, new OnProgressListener() {
			@Override
			public void onSuccess(int what, String result) {
				Object obj = httpHandleResult(result, UpdateBean.class);
				httpResult(what, obj);
			}
			@Override
			public void onFailure(int what, Throwable e) { }
		});
		
		mTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				SharedHandler handler = new SharedHandler(LoadingActivity.this, "guide");
				// The "guide" flag is false on the first launch, so GuideActivity shows once and
				// every later launch goes straight to HomeActivity.
				if (handler.getBoolean("guide")) {
					LoadingActivity.this.startActivity(new Intent(LoadingActivity.this, HomeActivity.class));
				} else {
					handler.put("guide", true);
					LoadingActivity.this.startActivity(new Intent(LoadingActivity.this, GuideActivity.class));
				}
				// Finishing means that returning from the next screen does not land back on the
				// splash screen.
				LoadingActivity.this.finish();
			}
		};
		// Navigation happens 3000 ms after initData runs, whatever the state of the version
		// request.
		mTimer.schedule(task, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling drops the task if the activity is destroyed before the 3 seconds pass.
		mTimer.cancel();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// 不允许返回
	}
	
	@Override
	public boolean httpStart(int what) {
		return true;
	}
	
	@Override
	public boolean httpStop(int what) {
		return true;
	}
	
	@Override
	public void httpSuccess(int what, Object obj) {
		UpdateBean update = (UpdateBean) obj;
		// A missing or non-numeric version leaves 1; for example "12" with mVersionCode 11 and a
		// non-null download URL shows the dialog, while "abc" prompts only if the installed code
		// is below 1.
		int version = 1;
		try {
			version = Integer.parseInt(update.getVersion());
		} catch (NumberFormatException e) {
		}
		
		final String url = update.getDownUrl();
		if (BasisApp.mVersionCode < version && url != null) {
			final String versionName = update.getVersionName();
			final String info = update.getInfo();
			AlertSelectDialog dialog = new AlertSelectDialog(getApplicationContext(), "检测到新版本(" + versionName +")，立即升级？\n\n" + info, "立即升级", "稍后再说",
					new AlertSelectDialog.OnSelectedListener() {
				@Override
				public void onDefine() {
					// Confirming hands the download URL to whatever app handles ACTION_VIEW;
					// cancelling does nothing.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					LoadingActivity.this.startActivity(intent);
				}
				@Override
				public void onCancel() { }
			});
			dialog.setTitle("升级提示");
			dialog.setGravity(Gravity.LEFT);
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
		}
	}

}

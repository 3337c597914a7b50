/*
 * Receives push broadcasts and turns message and opened-notification events into screen
 * navigation. Both of those paths read the extras JSON and hand it to bootActivity. bootActivity
 * parses it into a PushBean and picks a target by type: the location guide, a news item, the home
 * screen with an exit flag, or a plain alert. Registration, notification-received and rich-push
 * events are only logged.
 */
package com.drarenix.park.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.belvebex.library.json.JSON;
import com.drarenix.park.basis.BasisApp;
import com.drarenix.park.home.HomeActivity;
import com.drarenix.park.location.GuideLocationActivity;
import com.drarenix.park.news.NewsDetailsActivity;
import com.drarenix.park.widget.AlertDialog;
import com.drarenix.park.widget.AlertSelectDialog;

/**
 * 自定义推送广播接收，通知接收
 */
public class PushReceiver extends BroadcastReceiver {

	private static final String TAG = PushReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
			bootActivity(context, json);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// 打开自定义的Activity
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
			String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
			bootActivity(context, json);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 根据推送类型打开对应页面
	 * @param context 上下文
	 * @param json PushBean的JSON字符串
	 */
	private void bootActivity(Context context, String json) {
		// Any failure here, such as a null or malformed JSON string, is caught and logged with the
		// raw string instead of escaping onReceive.
		try {
			Log.d("PushReceiver json = ", json);
			PushBean bean = JSON.parseObject(json, PushBean.class);
			if (bean.getType() == 1) { // 跳到定位页
				Intent intent = new Intent(context, GuideLocationActivity.class);
				// A receiver's context is not an activity, so each launch from here needs
				// FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The whole parsed bean is passed along as the extra.
				intent.putExtra("locationInfo", bean);
				context.startActivity(intent);
			} else if (bean.getType() == 2) { // 跳到资讯详情页
				Intent intent = new Intent(context, NewsDetailsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The extra name matches the key NewsDetailsActivity reads its id from.
				intent.putExtra("newsId", bean.getNewsId());
				context.startActivity(intent);
			} else if (bean.getType() == 3) {
				// Type 3 does nothing when no login is held.
				if (BasisApp.mLoginBean != null) {
					Intent intent = new Intent(context, HomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("isExit", true);
					context.startActivity(intent);
				}
			} else { // 显示信息，按钮不做任何操作
				AlertDialog dialog = new AlertDialog(context, bean.getTitle(), new AlertSelectDialog.OnSelectedListener() {
					@Override
					public void onDefine() {

					}

					@Override
					public void onCancel() {

					}
				});
				// With no activity window to attach to, the dialog is given the system alert
				// window type so it can show from the receiver's context. Both of its listeners do
				// nothing.
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
			}

		} catch (Exception e) {
			Log.e(TAG, "[MyReceiver] 推送无法打开: " + json, e);
		}
	}

}

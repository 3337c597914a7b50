// Stand-in for the JPush client, a push service that can't be had here. It keeps the
// registration id (made at the first init), the alias and the stopped flag in the app's own
// preferences, and delivers nothing by itself: a test's deliver(...) call is the push, sent to the
// app's receiver as the broadcast the real client would send.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	private static int lastMessage;

	private static SharedPreferences state(Context context) {
		return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	/** Registers once; the id is then announced to the app's receiver. */
	public static void init(Context context) {
		String id = getRegistrationID(context);
		if (id.isEmpty()) {
			id = UUID.randomUUID().toString().replace("-", "");
			state(context).edit().putString("registration", id).commit();
		}
		send(context, new Intent(ACTION_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID, id));
	}

	public static String getRegistrationID(Context context) {
		return state(context).getString("registration", "");
	}

	/** An empty or null alias clears it. */
	public static void setAlias(Context context, String alias) {
		state(context).edit().putString("alias", alias == null || alias.isEmpty() ? null : alias).commit();
	}

	/** Test hook: the alias last set, or null. */
	public static String getAlias(Context context) {
		return state(context).getString("alias", null);
	}

	public static void stopPush(Context context) {
		state(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		state(context).edit().putBoolean("stopped", false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return state(context).getBoolean("stopped", false);
	}

	/**
	 * Does nothing here. In the JPush SDK, this call and onPause feed its usage statistics.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * Sends nothing here. The JPush SDK reports the opened notification to its server for
	 * statistics.
	 */
	public static void reportNotificationOpened(Context context, String msgId) {
	}

	/**
	 * Test hook: pushes a message to the app, as the broadcast action (ACTION_MESSAGE_RECEIVED,
	 * ACTION_NOTIFICATION_OPENED, ...) with extra as EXTRA_EXTRA and a new message and notification
	 * id. Nothing arrives before init or while push is stopped; returns whether it was sent.
	 */
	public static boolean deliver(Context context, String action, String extra) {
		if (getRegistrationID(context).isEmpty() || isPushStopped(context))
			return false;
		int id = ++lastMessage;
		send(context, new Intent(action).putExtra(EXTRA_EXTRA, extra).putExtra(EXTRA_MSG_ID, String.valueOf(id))
				.putExtra(EXTRA_NOTIFICATION_ID, id));
		return true;
	}

	private static void send(Context context, Intent intent) {
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
	}
}

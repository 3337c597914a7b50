/*
 * Application object that fills process-wide statics in onCreate: screen size, version, device id,
 * saved login and bitmap loader. It also starts the map manager and the push service. Other code
 * reads these statics directly, so they hold their defaults until onCreate has run.
 */
package com.drarenix.park.basis;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.belvebex.library.bitmap.BitmapHandler;
import com.drarenix.park.bean.LoginBean;

/**
 * 应用：屏幕、版本、登录用户、图片加载、地图管理、推送
 */
public class BasisApp extends Application {

	private static BasisApp mInstance;

	/** 当前登录用户，null 为未登录 */
	public static LoginBean mLoginBean;
	public static BitmapHandler mBitmapHandler;
	public static int mScreenWidth;
	public static int mScreenHeight;
	public static String mVersionName;
	public static int mVersionCode;
	public static String IMEI;

	public BMapManager mBMapManager;

	public static BasisApp getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, because the map listener registered below toasts through it and getInstance
		// callers read it.
		mInstance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		// If the package lookup fails, mVersionName stays null and mVersionCode stays 0.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			mVersionName = info.versionName;
			mVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		try {
			// Falls back to the ANDROID_ID secure setting when this call throws SecurityException.
			IMEI = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			// the device id is refused to ordinary apps on newer systems
			IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		mBitmapHandler = BitmapHandler.getInstance(this);
		// Restores the login saved by LoginBean, if any.
		mLoginBean = LoginBean.read(this);

		// The map manager is kept on the instance, and init gets the listener that reports network
		// and permission errors.
		mBMapManager = new BMapManager(this);
		mBMapManager.init(new MyGeneralListener());
		JPushInterface.init(this);
	}

	/**
	 * 绑定推送别名
	 */
	public void setPushAlias(String alias) {
		JPushInterface.setAlias(this, alias);
	}

	/**
	 * 清除推送别名
	 */
	public void clearPushAlias() {
		JPushInterface.setAlias(this, "");
	}

	/**
	 * 地图网络和授权状态
	 */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// Any non-zero code is treated as a failure and shown; zero stays silent.
			if (iError != 0) {
				Toast.makeText(mInstance, "网络出错，地图无法加载", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			if (iError != 0) {
				Toast.makeText(mInstance, "地图授权失败，请检查授权Key", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

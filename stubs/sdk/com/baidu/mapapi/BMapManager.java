// Stand-in for the Baidu map SDK's engine manager. Its key check is a licence server that can't be
// had: the permission callback always reports the key refused.
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {
	private static final int PERMISSION_REFUSED = 300;

	public BMapManager(Context context) {
	}

	public boolean init(final MKGeneralListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onGetPermissionState(PERMISSION_REFUSED);
			}
		});
		return true;
	}
}

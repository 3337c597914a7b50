// Stand-in for the Baidu map SDK's engine listener: network and key (permission) state.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	/** Non-zero: the key was refused. */
	void onGetPermissionState(int iError);
}

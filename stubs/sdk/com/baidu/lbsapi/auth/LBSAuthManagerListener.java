// Stand-in for the Baidu LBS key check's listener; status 0 would be a granted key.
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
	void onAuthResult(int status, String msg);
}

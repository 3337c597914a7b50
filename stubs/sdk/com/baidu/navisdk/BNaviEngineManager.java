// Stand-in for the Baidu navigation SDK's engine manager: its init listener.
package com.baidu.navisdk;

public final class BNaviEngineManager {
	private BNaviEngineManager() {
	}

	public interface NaviEngineInitListener {
		void engineInitSuccess();

		void engineInitStart();

		void engineInitFail();
	}
}

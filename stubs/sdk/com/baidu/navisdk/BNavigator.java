// Stand-in for the Baidu navigation SDK's guidance screen, a host program that can't run here:
// init gives a plain view naming the route of the Bundle that launchNavigator handed over
// ("start_name" to "end_name").
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class BNavigator {
	private static BNavigator instance;

	public static synchronized BNavigator getInstance() {
		if (instance == null)
			instance = new BNavigator();
		return instance;
	}

	public View init(Activity activity, Bundle route) {
		TextView view = new TextView(activity);
		view.setText(route.getString("start_name") + " → " + route.getString("end_name"));
		return view;
	}
}

// Stand-in for the Baidu map SDK's map view listener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
	void onMapMoveFinish();

	void onMapLoadFinish();

	void onMapAnimationFinish();

	void onGetCurrentMap(Bitmap bitmap);

	void onClickMapPoi(MapPoi poi);
}

// Stand-in for the Baidu map SDK's map touch listener.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface MKMapTouchListener {
	void onMapLongClick(GeoPoint point);

	void onMapDoubleClick(GeoPoint point);

	void onMapClick(GeoPoint point);
}

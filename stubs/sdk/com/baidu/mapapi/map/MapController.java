// Stand-in for the Baidu map SDK's map controller: moves and zooms the stand-in map view.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void setZoom(float zoom) {
		map.moveTo(map.getMapCenter(), zoom, false);
	}

	public void enableClick(boolean enable) {
		map.clicksEnabled = enable;
	}

	public void setCenter(GeoPoint point) {
		map.moveTo(point, map.getZoomLevel(), false);
	}

	public void animateTo(GeoPoint point) {
		map.moveTo(point, map.getZoomLevel(), true);
	}

	public boolean zoomIn() {
		return map.moveTo(map.getMapCenter(), map.getZoomLevel() + 1, false);
	}

	public boolean zoomOut() {
		return map.moveTo(map.getMapCenter(), map.getZoomLevel() - 1, false);
	}
}

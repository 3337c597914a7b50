// Stand-in for the Baidu map SDK's itemized overlay: keeps its items in order; the map view calls
// onTap when an item or the map is tapped.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
	private final List<T> items = new ArrayList<T>();

	/**
	 * Marker and map view are ignored here, so items draw nothing, unlike the real overlay's
	 * markers.
	 */
	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	}

	public void addItem(T item) {
		items.add(item);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	public List<T> getAllItem() {
		return items;
	}

	public T getItem(int index) {
		return items.get(index);
	}

	/** The item at index was tapped; true consumes the tap. */
	protected boolean onTap(int index) {
		return false;
	}

	/** The map was tapped off this overlay's items; true consumes the tap. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}

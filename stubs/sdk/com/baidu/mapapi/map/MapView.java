// Stand-in for the Baidu map SDK's map view, whose native renderer can't run here: a plain
// ViewGroup that keeps the centre, zoom, overlays, popups and listeners the app gives it, lays its
// popups out at their points (a flat projection, 256-pixel tiles) and calls the app's listeners,
// posted on the main looper. tap(GeoPoint) and longPress(GeoPoint) are a test's touches.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MKMapViewListener viewListener;
	private MKMapTouchListener touchListener;
	private GeoPoint center = new GeoPoint(0, 0);
	private float zoom = 12;
	boolean clicksEnabled = true;
	private boolean loaded;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		viewListener = listener;
		checkLoaded();
	}

	public void regMapTouchListner(MKMapTouchListener listener) {
		touchListener = listener;
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public float getZoomLevel() {
		return zoom;
	}

	public Point getCenterPixel() {
		return new Point(getWidth() / 2, getHeight() / 2);
	}

	public Projection getProjection() {
		// Flat: a degree of latitude takes as many pixels as a degree of longitude, whereas the
		// real map's Mercator projection stretches latitude away from the equator.
		return (x, y) -> new GeoPoint((int) (center.getLatitudeE6() - (y - getHeight() / 2.0) * e6PerPixel()),
				(int) (center.getLongitudeE6() + (x - getWidth() / 2.0) * e6PerPixel()));
	}

	private double e6PerPixel() {
		return 360e6 / (256 * Math.pow(2, zoom));
	}

	/** Moves the map; the listener hears of a change (and of the end of an animation). */
	boolean moveTo(GeoPoint point, float level, boolean animated) {
		level = Math.max(3, Math.min(19, level));
		boolean changed = level != zoom || point.getLatitudeE6() != center.getLatitudeE6()
				|| point.getLongitudeE6() != center.getLongitudeE6();
		center = point;
		zoom = level;
		requestLayout();
		MKMapViewListener listener = viewListener;
		if (listener != null && animated)
			handler.post(listener::onMapAnimationFinish);
		if (listener != null && changed)
			handler.post(listener::onMapMoveFinish);
		return changed;
	}

	/**
	 * Draws only the view's own children, with no map tiles, where the real view hands back an
	 * image of the rendered map.
	 */
	public void getCurrentMap() {
		handler.post(() -> {
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
					Bitmap.Config.ARGB_8888);
			draw(new Canvas(bitmap));
			if (viewListener != null)
				viewListener.onGetCurrentMap(bitmap);
		});
	}

	/** A test's tap at point: an item there, the location marker, the overlays, then the map. */
	public boolean tap(GeoPoint point) {
		if (!clicksEnabled)
			return false;
		for (int i = overlays.size() - 1; i >= 0; i--) {
			Overlay overlay = overlays.get(i);
			if (overlay instanceof ItemizedOverlay) {
				List<? extends OverlayItem> items = ((ItemizedOverlay<?>) overlay).getAllItem();
				for (int j = 0; j < items.size(); j++)
					if (same(items.get(j).getPoint(), point) && ((ItemizedOverlay<?>) overlay).onTap(j))
						return true;
			} else if (overlay instanceof MyLocationOverlay) {
				LocationData data = ((MyLocationOverlay) overlay).getMyLocation();
				if (data != null && same(new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6)), point)
						&& ((MyLocationOverlay) overlay).dispatchTap())
					return true;
			}
		}
		for (int i = overlays.size() - 1; i >= 0; i--)
			if (overlays.get(i) instanceof ItemizedOverlay && ((ItemizedOverlay<?>) overlays.get(i)).onTap(point, this))
				return true;
		if (touchListener != null)
			touchListener.onMapClick(point);
		return false;
	}

	/** A test's long press at point. */
	public void longPress(GeoPoint point) {
		if (touchListener != null)
			touchListener.onMapLongClick(point);
	}

	private static boolean same(GeoPoint a, GeoPoint b) {
		return a.getLatitudeE6() == b.getLatitudeE6() && a.getLongitudeE6() == b.getLongitudeE6();
	}

	public void onSaveInstanceState(Bundle state) {
		state.putIntArray("mapview.center", new int[] { center.getLatitudeE6(), center.getLongitudeE6() });
		state.putFloat("mapview.zoom", zoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		int[] saved = state.getIntArray("mapview.center");
		if (saved != null)
			moveTo(new GeoPoint(saved[0], saved[1]), state.getFloat("mapview.zoom"), false);
	}

	/**
	 * Does nothing here; the real view pauses and resumes its native renderer in onPause and
	 * onResume.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		viewListener = null;
		touchListener = null;
	}

	private void checkLoaded() {
		if (!loaded && viewListener != null && getWidth() > 0) {
			loaded = true;
			handler.post(viewListener::onMapLoadFinish);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Rect place = new Rect(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				int x = (int) Math.round(getWidth() / 2.0 + (lp.point.getLongitudeE6() - center.getLongitudeE6()) / e6PerPixel());
				int y = (int) Math.round(getHeight() / 2.0 - (lp.point.getLatitudeE6() - center.getLatitudeE6()) / e6PerPixel());
				Gravity.apply(lp.alignment, place.width(), place.height(), new Rect(x, y, x, y), place);
				place.offset(lp.x, lp.y);
			}
			child.layout(place.left, place.top, place.right, place.bottom);
		}
		checkLoaded();
	}

	/** A popup's place on the map: its point, an offset in pixels and its alignment there. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}

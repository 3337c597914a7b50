/*
 * Robolectric tests of PhotoView's double-tap zoom. A 100×100 drawable is fitted into a 200×200
 * view, so the image is already drawn at 2× before any zoom, and is then zoomed by double taps and
 * by toggling setZoomable.
 */
package com.belvebex.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Matrix;
import android.graphics.drawable.ShapeDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

	private PhotoView view;

	@Before
	public void setUp() {
		// Measure and layout give the view its 200×200 size, which the fit and the zoom are
		// computed against.
		view = new PhotoView(RuntimeEnvironment.getApplication(), null);
		ShapeDrawable image = new ShapeDrawable();
		image.setIntrinsicWidth(100);
		image.setIntrinsicHeight(100);
		view.setImageDrawable(image);
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 200);
	}

	private void doubleTap() {
		// Two down/up pairs at the same point, 100 ms apart, each up 20 ms after its down, well
		// inside the platform's default double-tap timeout of 300 ms.
		long t = SystemClock.uptimeMillis();
		for (long at : new long[] { t, t + 100 }) {
			view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 50, 50, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 50, 50, 0));
		}
	}

	@Test
	public void doubleTapZoomsInAndBackOutWhenZoomable() {
		view.setZoomable(true);
		doubleTap();
		assertEquals(2f, view.getScale(), 0.001f);
		// The zoomed image is drawn through the image matrix, so the scale type switches to
		// MATRIX.
		assertSame(ImageView.ScaleType.MATRIX, view.getScaleType());
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		// fitted to 2x, then zoomed 2x around the tap
		assertEquals(4f, values[Matrix.MSCALE_X], 0.001f);

		doubleTap();
		// A second double tap at 2× returns to 1× and to FIT_CENTER.
		assertEquals(1f, view.getScale(), 0.001f);
		assertSame(ImageView.ScaleType.FIT_CENTER, view.getScaleType());
	}

	@Test
	public void notZoomableIgnoresTapsAndTurningItOffResetsTheZoom() {
		view.setZoomable(false);
		doubleTap();
		assertEquals(1f, view.getScale(), 0.001f);

		view.setZoomable(true);
		doubleTap();
		assertNotEquals(1f, view.getScale(), 0.001f);
		// Turning zoom off while zoomed resets the scale and the scale type at once, with no touch
		// needed.
		view.setZoomable(false);
		assertEquals(1f, view.getScale(), 0.001f);
		assertSame(ImageView.ScaleType.FIT_CENTER, view.getScaleType());
	}
}

/*
 * Adds zoom and pan to an ImageView by keeping a zoom matrix apart from the image. The scale and
 * gesture detectors change mZoom through zoomTo or postTranslate, and applyZoom then combines a
 * fit-to-view base with mZoom into the image matrix. When mZoom is the identity or there is no
 * drawable, the scale type from construction is restored instead. onTouchEvent feeds both
 * detectors and tells the parent whether it may intercept.
 */
package com.belvebex.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that, when zoomable, zooms by pinch (1x to 3x) and double tap (1x / 2x) and pans while
 * zoomed.
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;

    /**
     * Read after super, so it holds the scale type from the layout attributes, which applyZoom
     * restores when the view is unzoomed.
     */
    private final ScaleType mScaleType;

    /**
     * Only ever scaled uniformly and translated, so its X scale is the whole zoom level.
     */
    private final Matrix mZoom = new Matrix();

    private final ScaleGestureDetector mScaleDetector;

    private final GestureDetector mGestureDetector;

    private boolean mZoomable = true;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleType = getScaleType();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(getScale() > 1 ? 1 : 2, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1) {
                    // The scroll distance is the finger's last move reversed, so it is negated to
                    // move the image along with the finger.
                    mZoom.postTranslate(-distanceX, -distanceY);
                    applyZoom();
                }
                return true;
            }
        });
    }

    /**
     * Turning zoom on or off goes back to the unzoomed image.
     */
    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
        mZoom.reset();
        applyZoom();
    }

    public float getScale() {
        float[] values = new float[9];
        mZoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomTo(float scale, float x, float y) {
        scale = Math.max(1, Math.min(MAX_SCALE, scale));
        // Scaling by target over current around the focus gives the clamped scale; for example,
        // current 2 with pinch factor 1.8 aims at 3.6, is clamped to 3, and scales by 1.5.
        mZoom.postScale(scale / getScale(), scale / getScale(), x, y);
        // At 1x any leftover pan is dropped, so the image is back in its fitted place.
        if (scale == 1) mZoom.reset();
        applyZoom();
    }

    private void applyZoom() {
        Drawable d = getDrawable();
        if (mZoom.isIdentity() || d == null) {
            setScaleType(mScaleType);
            return;
        }
        // The zoom applies on top of the image fitted to the view.
        Matrix matrix = new Matrix();
        // The base depends on the current view size, so it is rebuilt on every apply instead of
        // being kept.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.postConcat(mZoom);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mZoomable || getDrawable() == null) return super.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed, a pager around the view leaves the drag to the image.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(getScale() > 1);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}

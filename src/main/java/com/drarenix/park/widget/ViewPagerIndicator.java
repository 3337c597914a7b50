/*
 * Draws one point per page in a horizontal row and highlights the point at mSelection. Sizes,
 * spacing, colours and style come from XML attributes, with defaults scaled by screen density.
 * setCount and setSeletion change the state at run time and trigger a new measure or a redraw.
 * onMeasure sizes the view to fit the row plus padding exactly, and onDraw walks the same
 * geometry.
 */
package com.drarenix.park.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drarenix.park.R;

/**
 * A row of points under a pager, the selected one in its own colour. Style 0 draws round points,
 * 1 square points with corners of point_radius.
 */
public class ViewPagerIndicator extends View {

	private int mCount, mSelection, mStyle;
	private float mSpace, mPointSize, mPointRadius;
	private int mSelectedColor, mNormalColor;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
		mCount = a.getInt(R.styleable.ViewPagerIndicator_count, 0);
		// The defaults are dp converted to pixels: at density 2, a 6 dp space is 12 px and an 8 dp
		// point is 16 px.
		mSpace = a.getDimension(R.styleable.ViewPagerIndicator_space, 6 * density);
		mPointSize = a.getDimension(R.styleable.ViewPagerIndicator_point_size, 8 * density);
		mSelectedColor = a.getColor(R.styleable.ViewPagerIndicator_point_seleted_color, Color.WHITE);
		mNormalColor = a.getColor(R.styleable.ViewPagerIndicator_point_normal_color, Color.GRAY);
		mPointRadius = a.getDimension(R.styleable.ViewPagerIndicator_point_radius, 0);
		mStyle = a.getInt(R.styleable.ViewPagerIndicator_point_style, 0);
		a.recycle();
	}

	public void setCount(int count) {
		mCount = count;
		// A selection beyond the new count goes back to the first point. requestLayout is needed
		// because the width depends on the count.
		if (mSelection >= count) {
			mSelection = 0;
		}
		requestLayout();
		invalidate();
	}

	public void setSeletion(int index) {
		// The index is not range-checked: a value outside 0 to count-1 leaves every point in the
		// normal colour.
		mSelection = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, 3 points of 16 px with 12 px gaps need 3*16 + 2*12 = 72 px plus padding;
		// zero points need only the padding.
		int width = (int) (mCount * mPointSize + Math.max(0, mCount - 1) * mSpace) + getPaddingLeft() + getPaddingRight();
		int height = (int) mPointSize + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < mCount; i++) {
			mPaint.setColor(i == mSelection ? mSelectedColor : mNormalColor);
			// Point i starts at i*(size+space): with 16 px points and 12 px gaps, the third point
			// starts 56 px after the left padding.
			float left = getPaddingLeft() + i * (mPointSize + mSpace);
			mRect.set(left, getPaddingTop(), left + mPointSize, getPaddingTop() + mPointSize);
			// Any style other than 1 draws ovals, which are circles because the rect is square.
			if (mStyle == 1) {
				canvas.drawRoundRect(mRect, mPointRadius, mPointRadius, mPaint);
			} else {
				canvas.drawOval(mRect, mPaint);
			}
		}
	}
}

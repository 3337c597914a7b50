/*
 * A vertical scroll view that leaves mostly horizontal drags to its children, such as a pager,
 * instead of taking them for scrolling.
 */
package com.drarenix.park.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ViewPagerScrollView extends ScrollView {

	private float mMotionX, mMotionY, mDistanceX, mDistanceY;

	public ViewPagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDistanceX = mDistanceY = 0;
			mMotionX = ev.getX();
			mMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Sums the step sizes since the last down: moves of (10, 3) then (-8, 2) give X 18 and
			// Y 5, so the gesture is not intercepted.
			mDistanceX += Math.abs(ev.getX() - mMotionX);
			mDistanceY += Math.abs(ev.getY() - mMotionY);
			mMotionX = ev.getX();
			mMotionY = ev.getY();
			if (mDistanceX > mDistanceY) {
				// 如果X轴偏移大于Y轴偏移，不拦截
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}

/*
 * Turns a ViewPager one page every five seconds while its adapter has more than one page, and
 * pauses while the user touches it. A java.util.Timer fires on its own thread and only sends an
 * empty message to a Handler. handleMessage then moves the page on the looper thread the view was
 * built on. A touch-down or move cancels the timer, any other action starts a fresh one, and
 * detaching from the window stops it.
 */
package com.drarenix.park.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

public class ScrollViewPager extends ViewPager implements Handler.Callback {

	private Handler mHandler = new Handler(this);
	private Timer mTimer;
	private TimerTask mTimerTask;

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		resetTimer();
	}

	private void resetTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		// With one page or none nothing rotates, so no new timer starts; the old one was already
		// cancelled above.
		if (getAdapter() != null && getAdapter().getCount() > 1) {
			mTimer = new Timer();
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					mHandler.obtainMessage().sendToTarget();
				}
			};
			mTimer.scheduleAtFixedRate(mTimerTask, 5000, 5000);
		}
	}

	private void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			cancelTimer();
			break;
		default:
			resetTimer();
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			cancelTimer();
			break;
		default:
			resetTimer();
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelTimer();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean handleMessage(Message msg) {
		setCurrentItem(getCurrentItem() + 1, true);
		return true;
	}
}

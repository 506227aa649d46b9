package com.elrivio.android.healthdblite;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	View.OnTouchListener gestureListener;
	public static int swipeMinDistance;
	public static int swipeThresholdVelocity;
	public GestureDetector gestureDetector;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.v("MyScrollView", "Start");

		// getting the minimum distance a swipe must have in order to qualify as
		// such and the minimum velocity
		ViewConfiguration vc = ViewConfiguration.get(this.getContext());
		swipeMinDistance = vc.getScaledTouchSlop();
		swipeThresholdVelocity = vc.getScaledMinimumFlingVelocity();
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	} // end onTouchEvent

	// Every event is also passed to the gesture detector; the event is only
	// intercepted when both the ScrollView and the gesture detector accept it.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = super.onInterceptTouchEvent(ev);

		if (!gestureDetector.onTouchEvent(ev)) {
			result = false;
		}
		return result;
	} // end onInterceptTouchEvent

}

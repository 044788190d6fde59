// Stand-in for AndEngine's ScrollDetector: reports finger movement in screen terms (the MotionEvent's camera
// units), since the last report, once the gesture has moved at least the trigger distance from its start.
package org.anddev.andengine.input.touch.detector;

import org.anddev.andengine.input.touch.TouchEvent;

public class ScrollDetector {
	private final float mTriggerScrollMinimumDistance;
	private final IScrollDetectorListener mScrollDetectorListener;
	private boolean mEnabled = true;
	private boolean mGestureActive;
	private boolean mTriggered;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private float mLastY;

	public ScrollDetector(final float pTriggerScrollMinimumDistance, final IScrollDetectorListener pScrollDetectorListener) {
		mTriggerScrollMinimumDistance = pTriggerScrollMinimumDistance;
		mScrollDetectorListener = pScrollDetectorListener;
	}

	public void setEnabled(final boolean pEnabled) {
		mEnabled = pEnabled;
	}

	public boolean onTouchEvent(final TouchEvent pTouchEvent) {
		if (!mEnabled) {
			return false;
		}
		// Reads the MotionEvent's screen coordinates, which AndEngine does only in
		// SurfaceScrollDetector; its ScrollDetector uses the TouchEvent's scene coordinates.
		final float x = pTouchEvent.getMotionEvent().getX();
		final float y = pTouchEvent.getMotionEvent().getY();
		if (pTouchEvent.isActionDown() || !mGestureActive) {
			mGestureActive = true;
			mTriggered = false;
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			return true;
		}
		if (!mTriggered && Math.hypot(x - mDownX, y - mDownY) >= mTriggerScrollMinimumDistance) {
			mTriggered = true;
		}
		if (mTriggered && (x != mLastX || y != mLastY)) {
			final float distanceX = x - mLastX;
			final float distanceY = y - mLastY;
			mLastX = x;
			mLastY = y;
			mScrollDetectorListener.onScroll(this, pTouchEvent, distanceX, distanceY);
		}
		if (!pTouchEvent.isActionMove()) {
			mGestureActive = false;
		}
		return true;
	}

	public interface IScrollDetectorListener {
		void onScroll(ScrollDetector pScrollDetector, TouchEvent pTouchEvent, float pDistanceX, float pDistanceY);
	}
}

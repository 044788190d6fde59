// Stand-in for AndEngine's AverageFPSCounter: every pAverageDuration seconds reports frames / seconds elapsed.
package org.anddev.andengine.entity.util;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public abstract class AverageFPSCounter implements IUpdateHandler {
	private final float mAverageDuration;
	private float mSecondsElapsed;
	private int mFrames;

	public AverageFPSCounter(final float pAverageDuration) {
		mAverageDuration = pAverageDuration;
	}

	protected abstract void onHandleAverageDurationElapsed(float pFPS);

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		mFrames++;
		mSecondsElapsed += pSecondsElapsed;
		if (mSecondsElapsed >= mAverageDuration) {
			onHandleAverageDurationElapsed(mFrames / mSecondsElapsed);
			reset();
		}
	}

	@Override
	public void reset() {
		mSecondsElapsed = 0;
		mFrames = 0;
	}
}

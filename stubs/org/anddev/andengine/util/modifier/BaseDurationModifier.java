// Stand-in for AndEngine's BaseDurationModifier: runs for mDuration seconds, fires the start/finish hooks and listeners.
package org.anddev.andengine.util.modifier;

import java.util.ArrayList;

public abstract class BaseDurationModifier<T> implements IModifier<T> {
	protected float mDuration;
	private float mSecondsElapsed;
	private boolean mStarted;
	private boolean mFinished;
	private final ArrayList<IModifierListener<T>> mModifierListeners = new ArrayList<>();

	public BaseDurationModifier(final float pDuration, final IModifierListener<T> pModifierListener) {
		mDuration = pDuration;
		if (pModifierListener != null) {
			mModifierListeners.add(pModifierListener);
		}
	}

	protected BaseDurationModifier(final BaseDurationModifier<T> pModifier) {
		this(pModifier.mDuration, null);
	}

	public float getSecondsElapsed() {
		return mSecondsElapsed;
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public void reset() {
		mSecondsElapsed = 0;
		mStarted = false;
		mFinished = false;
	}

	@Override
	public void addModifierListener(final IModifierListener<T> pModifierListener) {
		mModifierListeners.add(pModifierListener);
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final T pItem) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			mStarted = true;
			onManagedInitialize(pItem);
			onModifierStarted(pItem);
			for (final IModifierListener<T> listener : new ArrayList<>(mModifierListeners)) {
				listener.onModifierStarted(this, pItem);
			}
		}
		final float used = onManagedAdvance(pSecondsElapsed, pItem);
		if (isManagedFinished()) {
			mFinished = true;
			onModifierFinished(pItem);
			for (final IModifierListener<T> listener : new ArrayList<>(mModifierListeners)) {
				listener.onModifierFinished(this, pItem);
			}
		}
		return used;
	}

	/** Uses up to pSecondsElapsed of the remaining duration; the rest is left to the caller (e.g. the next step of a sequence). */
	protected float onManagedAdvance(final float pSecondsElapsed, final T pItem) {
		final float remaining = mDuration - mSecondsElapsed;
		if (pSecondsElapsed < remaining) {
			mSecondsElapsed += pSecondsElapsed;
			onManagedUpdate(pSecondsElapsed, pItem);
			return pSecondsElapsed;
		}
		mSecondsElapsed = mDuration;
		onManagedUpdate(remaining, pItem);
		return remaining;
	}

	protected boolean isManagedFinished() {
		return mSecondsElapsed >= mDuration;
	}

	protected void onModifierStarted(final T pItem) {
	}

	protected void onModifierFinished(final T pItem) {
	}

	protected abstract void onManagedInitialize(T pItem);

	protected abstract void onManagedUpdate(float pSecondsElapsed, T pItem);
}

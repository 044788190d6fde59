// Stand-in helper (AndEngine has a similar base): moves one value linearly from mFromValue to mToValue.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseDurationModifier;

public abstract class SingleValueSpanEntityModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
	protected final float mFromValue;
	protected final float mToValue;

	protected SingleValueSpanEntityModifier(final float pDuration, final float pFromValue, final float pToValue, final IEntityModifierListener pEntityModifierListener) {
		super(pDuration, pEntityModifierListener);
		mFromValue = pFromValue;
		mToValue = pToValue;
	}

	@Override
	protected void onManagedInitialize(final IEntity pEntity) {
		onSetValue(pEntity, mFromValue);
	}

	/**
	 * Always linear here; AndEngine's span modifiers also accept an ease function.
	 */
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		final float percentage = mDuration > 0 ? getSecondsElapsed() / mDuration : 1;
		onSetValue(pEntity, percentage >= 1 ? mToValue : mFromValue + (mToValue - mFromValue) * percentage);
	}

	protected abstract void onSetValue(IEntity pEntity, float pValue);
}

// Stand-in for AndEngine's SequenceEntityModifier: runs its modifiers one after the other; time left over
// when one finishes goes to the next within the same step. Finishes when the last one does.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseDurationModifier;

public class SequenceEntityModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
	private final IEntityModifier[] mSubModifiers;
	private int mCurrentIndex;

	public SequenceEntityModifier(final IEntityModifier... pEntityModifiers) {
		super(0, null);
		mSubModifiers = pEntityModifiers;
	}

	@Override
	protected float onManagedAdvance(final float pSecondsElapsed, final IEntity pEntity) {
		float used = 0;
		while (mCurrentIndex < mSubModifiers.length) {
			final IEntityModifier current = mSubModifiers[mCurrentIndex];
			used += current.onUpdate(pSecondsElapsed - used, pEntity);
			if (!current.isFinished()) {
				break;
			}
			mCurrentIndex++;
		}
		return used;
	}

	@Override
	protected boolean isManagedFinished() {
		return mCurrentIndex >= mSubModifiers.length;
	}

	@Override
	public void reset() {
		super.reset();
		mCurrentIndex = 0;
		for (final IEntityModifier subModifier : mSubModifiers) {
			subModifier.reset();
		}
	}

	@Override
	protected void onManagedInitialize(final IEntity pEntity) {
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pEntity) {
	}
}

// Stand-in for AndEngine's ParallelEntityModifier: runs all its modifiers together; finishes when all have.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseDurationModifier;

public class ParallelEntityModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
	private final IEntityModifier[] mSubModifiers;

	/**
	 * An empty modifier list is accepted here and counts as finished at once, unlike AndEngine,
	 * which throws IllegalArgumentException.
	 */
	public ParallelEntityModifier(final IEntityModifier... pEntityModifiers) {
		super(0, null);
		mSubModifiers = pEntityModifiers;
	}

	@Override
	protected float onManagedAdvance(final float pSecondsElapsed, final IEntity pEntity) {
		float used = 0;
		for (final IEntityModifier subModifier : mSubModifiers) {
			used = Math.max(used, subModifier.onUpdate(pSecondsElapsed, pEntity));
		}
		return used;
	}

	@Override
	protected boolean isManagedFinished() {
		for (final IEntityModifier subModifier : mSubModifiers) {
			if (!subModifier.isFinished()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void reset() {
		super.reset();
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

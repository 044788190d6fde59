/*
 * Moves an entity from one point to another over a fixed duration, with an easing function shaping
 * the motion, and lets the end points be replaced later so one instance can be reused. The
 * constructors and setValues store each axis as a start value plus a span (end minus start).
 * onManagedInitialize puts the entity at the start point. Each onManagedUpdate turns elapsed time
 * into an eased fraction and places the entity at start plus span times that fraction. setValues
 * rewrites both axes and calls the base reset(), so new values should be set before the modifier
 * is registered again.
 */
package com.lorrolix.fireworks.enginemod;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.util.modifier.BaseDurationModifier;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class MutableMoveModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
	// ===========================================================
	// Fields
	// ===========================================================

	private float mFromValueA;
	/**
	 * Span is the end minus the start, not the end itself: a move from 10 to 40 stores a span of
	 * 30.
	 */
	private float mValueSpanA;
	private float mFromValueB;
	private float mValueSpanB;
	protected final IEaseFunction mEaseFunction;

	// ===========================================================
	// Constructors
	// ===========================================================

	public MutableMoveModifier(final float pDuration, final float pFromA, final float pToA, final float pFromB,
			final float pToB) {
		// With no listener and the default ease function.
		this(pDuration, pFromA, pToA, pFromB, pToB, null, IEaseFunction.DEFAULT);
	}

	public MutableMoveModifier(final float pDuration, final float pFromA, final float pToA, final float pFromB,
			final float pToB, IEaseFunction pEaseFunction) {
		this(pDuration, pFromA, pToA, pFromB, pToB, null, pEaseFunction);
	}

	public MutableMoveModifier(final float pDuration, final float pFromA, final float pToA, final float pFromB,
			final float pToB, final IModifier.IModifierListener<IEntity> pModifierListener) {
		this(pDuration, pFromA, pToA, pFromB, pToB, pModifierListener, IEaseFunction.DEFAULT);
	}

	public MutableMoveModifier(final float pDuration, final float pFromA, final float pToA, final float pFromB,
			final float pToB, final IModifier.IModifierListener<IEntity> pModifierListener, IEaseFunction pEaseFunction) {
		super(pDuration, pModifierListener);
		this.mFromValueA = pFromA;
		// A runs on x and B runs on y, as onSetValues shows.
		this.mValueSpanA = pToA - pFromA;
		this.mFromValueB = pFromB;
		this.mValueSpanB = pToB - pFromB;
		this.mEaseFunction = pEaseFunction;
	}

	/**
	 * Copies the stored start, span and ease values so that deepCopy gives an independent modifier
	 * with the same motion.
	 */
	protected MutableMoveModifier(final MutableMoveModifier pMutableMoveModifier) {
		super(pMutableMoveModifier);
		this.mFromValueA = pMutableMoveModifier.mFromValueA;
		this.mValueSpanA = pMutableMoveModifier.mValueSpanA;
		this.mFromValueB = pMutableMoveModifier.mFromValueB;
		this.mValueSpanB = pMutableMoveModifier.mValueSpanB;
		this.mEaseFunction = pMutableMoveModifier.mEaseFunction;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	
	public void setValues(final float pFromA, final float pToA, final float pFromB,
			final float pToB){
		mFromValueA = pFromA;
		mValueSpanA = pToA - pFromA;
		mFromValueB = pFromB;
		mValueSpanB = pToB - pFromB;
		// Calls reset after the new values are stored, so a modifier that finished an earlier move
		// runs again over its full duration.
		reset();
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onManagedInitialize(final IEntity pEntity) {
		this.onSetInitialValues(pEntity, this.mFromValueA, this.mFromValueB);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		// The ease function maps elapsed seconds over the duration to a fraction. For a linear
		// ease at half the duration the fraction is 0.5, so with A from 10 and a span of 30 the
		// entity is placed at x = 25.
		final float percentageDone = this.mEaseFunction.getPercentage(this.getSecondsElapsed(), this.mDuration);
		this.onSetValues(pEntity, percentageDone, this.mFromValueA + this.mValueSpanA * percentageDone,
				this.mFromValueB + this.mValueSpanB * percentageDone);
	}

	/**
	 * Hook that subclasses can override; by default it places the entity at the start point.
	 */
	protected void onSetInitialValues(final IEntity pEntity, final float pX, final float pY) {
		pEntity.setPosition(pX, pY);
	}

	/**
	 * pPercentageDone is passed along for subclasses; this default uses only the interpolated
	 * position.
	 */
	protected void onSetValues(final IEntity pEntity, final float pPercentageDone, final float pX, final float pY) {
		pEntity.setPosition(pX, pY);
	}

	@Override
	public MutableMoveModifier deepCopy() {
		return new MutableMoveModifier(this);
	}
}

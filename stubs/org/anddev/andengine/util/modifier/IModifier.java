// Stand-in for AndEngine's IModifier: something that changes an item over time and reports start/finish.
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
	/** Advances by up to pSecondsElapsed; returns the seconds actually used. */
	float onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();

	void reset();

	void addModifierListener(IModifierListener<T> pModifierListener);

	/** Only the game's MutableMoveModifier is ever copied (it overrides this); the engine's own modifiers are not. */
	default IModifier<T> deepCopy() {
		throw new UnsupportedOperationException();
	}

	interface IModifierListener<T> {
		void onModifierStarted(IModifier<T> pModifier, T pItem);

		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}

// Stand-in for AndEngine's IEaseFunction: maps elapsed time to a 0..1 progress; DEFAULT is linear.
package org.anddev.andengine.util.modifier.ease;

public interface IEaseFunction {
	IEaseFunction DEFAULT = (pSecondsElapsed, pDuration) -> Math.min(1, pSecondsElapsed / pDuration);

	float getPercentage(float pSecondsElapsed, float pDuration);
}

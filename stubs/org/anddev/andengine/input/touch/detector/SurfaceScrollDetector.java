// Stand-in for AndEngine's SurfaceScrollDetector: a ScrollDetector (default trigger distance 10).
package org.anddev.andengine.input.touch.detector;

/**
 * Adds nothing here; AndEngine's switches to screen coordinates.
 */
public class SurfaceScrollDetector extends ScrollDetector {
	public SurfaceScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
		this(10, pScrollDetectorListener);
	}

	public SurfaceScrollDetector(final float pTriggerScrollMinimumDistance, final IScrollDetectorListener pScrollDetectorListener) {
		super(pTriggerScrollMinimumDistance, pScrollDetectorListener);
	}
}

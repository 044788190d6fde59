// Stand-in for AndEngine's RatioResolutionPolicy: the surface size policy (not applied; the view fills its parent).
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}

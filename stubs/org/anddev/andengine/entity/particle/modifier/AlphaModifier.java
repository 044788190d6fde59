// Stand-in for AndEngine's AlphaModifier: fades particles over their life; particles are not simulated, so the values are not kept.
package org.anddev.andengine.entity.particle.modifier;

public class AlphaModifier implements IParticleModifier {
	public AlphaModifier(final float pFromAlpha, final float pToAlpha, final float pFromTime, final float pToTime) {
	}
}

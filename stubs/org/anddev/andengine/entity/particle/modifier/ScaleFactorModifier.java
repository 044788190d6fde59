// Stand-in for AndEngine's ScaleFactorModifier: scales particles over their life; particles are not simulated, so the values are not kept.
package org.anddev.andengine.entity.particle.modifier;

public class ScaleFactorModifier implements IParticleModifier {
	public ScaleFactorModifier(final float pFromScale, final float pToScale, final float pFromTime, final float pToTime) {
	}
}

// Stand-in for AndEngine's RotationModifier: rotates particles over their life; particles are not simulated, so the values are not kept.
package org.anddev.andengine.entity.particle.modifier;

public class RotationModifier implements IParticleModifier {
	public RotationModifier(final float pFromRotation, final float pToRotation, final float pFromTime, final float pToTime) {
	}
}

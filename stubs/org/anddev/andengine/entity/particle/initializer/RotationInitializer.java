// Stand-in for AndEngine's RotationInitializer: gives particles a start rotation; particles are not simulated, so the values are not kept.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;

public class RotationInitializer implements IParticleInitializer {
	public RotationInitializer(final float pMinRotation, final float pMaxRotation) {
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
	}
}


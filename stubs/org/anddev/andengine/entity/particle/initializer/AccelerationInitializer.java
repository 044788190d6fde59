// Stand-in for AndEngine's AccelerationInitializer: gives particles an acceleration; particles are not simulated, so the values are not kept.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;

public class AccelerationInitializer implements IParticleInitializer {
	public AccelerationInitializer(final float pAccelerationX, final float pAccelerationY) {
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
	}
}


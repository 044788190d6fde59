// Stand-in for AndEngine's VelocityInitializer: gives particles a velocity; particles are not simulated, so the values are not kept.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;

public class VelocityInitializer implements IParticleInitializer {
	public VelocityInitializer(final float pMinVelocityX, final float pMaxVelocityX, final float pMinVelocityY, final float pMaxVelocityY) {
	}

	public void setVelocity(final float pMinVelocityX, final float pMaxVelocityX, final float pMinVelocityY, final float pMaxVelocityY) {
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
	}
}

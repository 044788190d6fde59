// Stand-in for AndEngine's ColorInitializer: gives particles a colour; particles are not simulated, so the values are not kept.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;

public class ColorInitializer implements IParticleInitializer {
	public ColorInitializer(final float pRed, final float pGreen, final float pBlue) {
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
	}
}


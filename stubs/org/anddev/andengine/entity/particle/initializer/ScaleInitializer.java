// Stand-in for AndEngine's ScaleInitializer: gives particles a start scale; particles are not simulated, so the values are not kept.
package org.anddev.andengine.entity.particle.initializer;

import org.anddev.andengine.entity.particle.Particle;

public class ScaleInitializer implements IParticleInitializer {
	public ScaleInitializer(final float pMinScale, final float pMaxScale) {
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
	}
}


// Stand-in for AndEngine's ParticleSystem: an entity holding its emitter, initializers, modifiers and spawn flag; spawns nothing.
package org.anddev.andengine.entity.particle;

import java.util.ArrayList;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.emitter.IParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.IParticleInitializer;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class ParticleSystem extends Entity {
	protected final IParticleEmitter mParticleEmitter;
	protected final TextureRegion mTextureRegion;
	protected final ArrayList<IParticleInitializer> mParticleInitializers = new ArrayList<IParticleInitializer>();
	protected final ArrayList<IParticleModifier> mParticleModifiers = new ArrayList<IParticleModifier>();
	private boolean mParticlesSpawnEnabled = true;

	/**
	 * pRateMinimum, pRateMaximum and pParticlesMaximum are dropped here, whereas AndEngine uses
	 * them to set the spawn rate and cap the live particles.
	 */
	public ParticleSystem(final IParticleEmitter pParticleEmitter, final float pRateMinimum, final float pRateMaximum, final int pParticlesMaximum, final TextureRegion pTextureRegion) {
		mParticleEmitter = pParticleEmitter;
		mTextureRegion = pTextureRegion;
	}

	public void addParticleInitializer(final IParticleInitializer pParticleInitializer) {
		mParticleInitializers.add(pParticleInitializer);
	}

	public void addParticleModifier(final IParticleModifier pParticleModifier) {
		mParticleModifiers.add(pParticleModifier);
	}

	public boolean isParticlesSpawnEnabled() {
		return mParticlesSpawnEnabled;
	}

	public void setParticlesSpawnEnabled(final boolean pParticlesSpawnEnabled) {
		mParticlesSpawnEnabled = pParticlesSpawnEnabled;
	}
}

/*
 * Particle system that draws all its particles through one SpriteGroup batch instead of drawing
 * them one at a time. The constructor builds the group from the particle texture, attaches it as a
 * child and registers a BatchParticleInitializer so that every new particle joins the group.
 * onManagedDraw then draws only that group.
 */
package com.lorrolix.fireworks.enginemod;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.IParticleEmitter;
import org.anddev.andengine.entity.sprite.batch.SpriteGroup;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class BatchParticleSystem extends ParticleSystem {
	
	// ===========================================================
	// Fields
	// ===========================================================

	SpriteGroup mParticleSpriteGroup;
	
	// ===========================================================
	// Constructors
	// ===========================================================

	public BatchParticleSystem( final IParticleEmitter pParticleEmitter, final float pRateMinimum, 
			final float pRateMaximum, final int pParticlesMaximum, final TextureRegion pTextureRegion) {
		super(pParticleEmitter, pRateMinimum, pRateMaximum, pParticlesMaximum, pTextureRegion);
		
		// The group's capacity equals the particle maximum, so the batch can hold every live
		// particle.
		this.mParticleSpriteGroup = new SpriteGroup(pTextureRegion.getTexture(), pParticlesMaximum);
		// Source alpha with a destination factor of one gives additive blending, so overlapping
		// particles brighten.
		this.mParticleSpriteGroup.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		
		this.attachChild(this.mParticleSpriteGroup);
		
		this.addParticleInitializer(new BatchParticleInitializer(this.mParticleSpriteGroup));
	}
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		// Replaces the inherited managed draw, so particles are rendered only through the group's
		// batch.
		this.mParticleSpriteGroup.onDraw(pGL, pCamera);
	}
	
	@Override
	public void onDetached() {
		// The group is detached before the base class runs its own detach handling.
		this.detachChild(this.mParticleSpriteGroup);
		super.onDetached();
	}
	
	// ===========================================================
	// Methods
	// ===========================================================
	
	public SpriteGroup getParticleSpriteGroup(){
		return this.mParticleSpriteGroup;
	}
}

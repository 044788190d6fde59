/*
 * Particle initializer that puts each newly created particle into a shared SpriteGroup, so the
 * particle is drawn as part of that group's batch.
 */
package com.lorrolix.fireworks.enginemod;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.initializer.IParticleInitializer;
import org.anddev.andengine.entity.sprite.batch.SpriteGroup;

public class BatchParticleInitializer implements IParticleInitializer{
	private SpriteGroup mSpriteGroup;
	
	public BatchParticleInitializer(SpriteGroup pSpriteGroup){
		this.mSpriteGroup = pSpriteGroup;
	}

	@Override
	public void onInitializeParticle(final Particle pParticle) {
		 // Recycled particles already have a parent, so each particle is attached only once.
		 if(pParticle.getParent() == null) {
             this.mSpriteGroup.attachChild(pParticle);
         }
	}
}

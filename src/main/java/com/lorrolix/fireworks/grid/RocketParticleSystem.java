/*
 * Drives a rocket's green glitter trail, built on an AndEngine ParticleSystem with a point
 * emitter. The constructor wires velocity, rotation, scale and color initializers plus expiry,
 * fade and growth modifiers, then aims the trail and leaves it disabled. The owner attaches it to
 * a scene once and toggles emission with enable and disable, which the public enabled flag
 * mirrors. It also calls setDirection each frame to move the emitter and steer particle velocity.
 * Two one-shot timers, the detacher and the disabler, end the trail after a delay.
 */
package com.lorrolix.fireworks.grid;

import javax.microedition.khronos.opengles.GL10;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.entity.particle.initializer.RotationInitializer;
import org.anddev.andengine.entity.particle.initializer.ScaleInitializer;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleFactorModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class RocketParticleSystem {

	private final static float MIN_PARTICLE_LIFE = 0.5f;
	private final static float MAX_PARTICLE_LIFE = 1f;

	final PointParticleEmitter emitterTwirl = new PointParticleEmitter(0, 0);
	public boolean enabled = false;

	private final ParticleSystem mTrailGlitter;
	private float mMinVelocityX = 0;
	private float mMaxVelocityX = 0;
	private float mMinVelocityY = 0;
	private float mMaxVelocityY = 0;

	private final ExpireModifier mExpireModifier = new ExpireModifier(MAX_PARTICLE_LIFE);
	/**
	 * Fades each particle from opaque to clear between 0.666 s and 1 s of its life; the window is
	 * computed once here and setLifeTime does not move it.
	 */
	private final IParticleModifier mAlphaModifier = new AlphaModifier(1f, 0f, mExpireModifier.getMaxLifeTime() * 0.666f, mExpireModifier.getMaxLifeTime());
	private final VelocityInitializer mVelocityInitializer;
	private final ScaleInitializer si = new ScaleInitializer(0.4f, 1.2f);
	private final ColorInitializer ci = new ColorInitializer(0f,1f,0f);
	private final RotationInitializer ri = new RotationInitializer(0f, 360f);
	private final ScaleFactorModifier sfm = new ScaleFactorModifier(1.0f, 2.5f, 0.4f, 3f);

	
	
	public RocketParticleSystem(Defaults.ElementDirection pElementDirection, float pX, float pY, float pWidth, float pHeight) {
			TextureRegion particleGlitter = ResourceManager.getInstance().getTextureRegion("particle_glitter");
			// Spawns between 4 and 20 particles per second, with at most 20 alive at once.
			mTrailGlitter = new ParticleSystem(emitterTwirl, 4f, 20f, 20, particleGlitter);
			// Starts with an all-zero velocity range; the real range comes from setDirection
			// below, which needs this initializer to exist first.
			mVelocityInitializer =  new VelocityInitializer(mMinVelocityX, mMaxVelocityX, mMinVelocityY, mMaxVelocityY);
			mTrailGlitter.addParticleInitializer(mVelocityInitializer); 		
			mTrailGlitter.addParticleInitializer(ri); 			
			mTrailGlitter.addParticleInitializer(si);			
			mTrailGlitter.addParticleInitializer(ci);	

			mTrailGlitter.addParticleModifier(mExpireModifier);
			mTrailGlitter.addParticleModifier(mAlphaModifier);
			mTrailGlitter.addParticleModifier(sfm);
			
			// Additive blending, so overlapping glitter brightens what is behind it.
			mTrailGlitter.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

		this.setDirection(pElementDirection,  pX, pY, pWidth, pHeight);	
		this.disable();
	}

	public void attach (Scene scene) {
			scene.attachChild(mTrailGlitter);
	}
	public void enable() {
			mTrailGlitter.setParticlesSpawnEnabled(true);
			mTrailGlitter.setIgnoreUpdate(false);
			enabled = true;
	}

	public void disable() {
			mTrailGlitter.setParticlesSpawnEnabled(false);
			// Ignoring updates freezes particles already alive rather than letting them fade out.
			mTrailGlitter.setIgnoreUpdate(true);
			enabled = false;
	}


	/**
	 * Removes the trail from whichever scene is current after 1 s and unregisters itself, so one
	 * registration fires once.
	 */
	private final TimerHandler detacher =
		
		new TimerHandler(1f, new ITimerCallback() {
	        @Override
	        public void onTimePassed(final TimerHandler pTimerHandler) {
	         GameSceneManager.getInstance().getCurrentScene().detachChild(mTrailGlitter);
	         GameSceneManager.getInstance().getCurrentScene().unregisterUpdateHandler(pTimerHandler);
	        }
	    });


 public IUpdateHandler getDetacher() {
		return detacher;
	}

 	/**
 	 * Copies the direction's velocity range, places the emitter at a fixed pixel offset from (pX,
 	 * pY) and adds a sine wobble to the velocity across the heading. For example, facing up with
 	 * pY 120, pHeight 60 and pWidth 60, sin(4) ≈ -0.757 times 6 shifts both X bounds by about
 	 * -4.54.
 	 */
 	public void setDirection(Defaults.ElementDirection direction, float pX, float pY, float pWidth, float pHeight) {
		mMinVelocityX =  direction.mMinVelocityX;
 		mMaxVelocityX =  direction.mMaxVelocityX;
 		mMinVelocityY =  direction.mMinVelocityY;
 		mMaxVelocityY =  direction.mMaxVelocityY;
 		float emitterOffsetX = 0;
 		float emitterOffsetY = 0;
 		float velocityOffsetX = 0;
 		float velocityOffsetY = 0;
 		switch (direction) {
		case DIRECTION_NONE:
			break;
		case DIRECTION_UP:
			emitterOffsetX = 21;
 			emitterOffsetY = 59;
			velocityOffsetX += Math.sin((pY / pHeight) * 2.0f) * pWidth/10f;
			break;
		case DIRECTION_DOWN:
			emitterOffsetX = 21;
 			emitterOffsetY = -16;
			velocityOffsetX += Math.sin((pY / pHeight) * 2.0f) * pWidth/10f;
			break;
		case DIRECTION_LEFT:
			emitterOffsetX = 57;
 			emitterOffsetY = 22;
			velocityOffsetY += Math.sin((pX / pWidth) * 2.0f) * pHeight/10f;
			break;
		case DIRECTION_RIGHT:
			emitterOffsetX = -18;
 			emitterOffsetY = 20;
			velocityOffsetY += Math.sin((pX / pWidth) * 2.0f) * pHeight/10f;
			break;
		}
		

		emitterTwirl.setCenter(pX + emitterOffsetX, pY + emitterOffsetY);
 		
		// Both bounds move by the same offset, so each range keeps the width set by the direction.
		mVelocityInitializer.setVelocity(
				mMinVelocityX + velocityOffsetX, 
				mMaxVelocityX + velocityOffsetX, 
				mMinVelocityY + velocityOffsetY, 
				mMaxVelocityY + velocityOffsetY);
 	}

	public IUpdateHandler getDisabler() {
		return disabler;
	}
	
	/**
	 * Stops spawning after 0.1 s but keeps updates running, so live particles finish fading;
	 * enabled is left unchanged.
	 */
	private final IUpdateHandler disabler =
		
		new TimerHandler(0.1f, new ITimerCallback() {
	        @Override
	        public void onTimePassed(final TimerHandler pTimerHandler) {
	         mTrailGlitter.setParticlesSpawnEnabled(false);
	         GameSceneManager.getInstance().getCurrentScene().unregisterUpdateHandler(pTimerHandler);
	        }
	    });



	/**
	 * Sets how long particles live before expiring; Rocket sets 1.5 s or 0.75 s by level of
	 * detail.
	 */
	public void setLifeTime(float lf) {
		this.mExpireModifier.setLifeTime(lf);
	}
}

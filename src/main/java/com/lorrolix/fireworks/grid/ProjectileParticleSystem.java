/*
 * Owns one glitter particle system that follows a projectile as its trail. Initializers and
 * modifiers are fixed at construction. setDirection stores base velocity ranges, and setCenter,
 * called each frame, moves the emitter and applies those ranges plus a sine wobble. enable and
 * disable toggle spawning and updates. After detach, two timers tear the trail down: the disabler
 * stops spawning after 0.1 s, and the detacher disables and removes the system after 1 s, each
 * unregistering itself from the current scene.
 */
package com.lorrolix.fireworks.grid;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import javax.microedition.khronos.opengles.GL10;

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
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleFactorModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class ProjectileParticleSystem {
	
	/**
	 * Mirrors the last enable or disable call; Projectile reads it so it toggles only on a change.
	 */
	public boolean enabled = false;
	private float mMinVelocityX = 0;
	private float mMaxVelocityX = 0;
	private float mMinVelocityY = 0;
	private float mMaxVelocityY = 0;
	
	final PointParticleEmitter emitter = new PointParticleEmitter(0, 0);
	final PointParticleEmitter emitterStar = new PointParticleEmitter(0, 0);
	final TextureRegion particleStar = ResourceManager.getInstance().getTextureRegion("estrela");
	final TextureRegion particleGlitter = ResourceManager.getInstance().getTextureRegion("particle_glitter");
	/**
	 * Emits 3 to 15 particles per second from the point emitter, with at most 15 alive at once.
	 */
	final ParticleSystem mTrailGlitter = new ParticleSystem(emitter, 3.0f, 15.0f, 15, particleGlitter);
	private float MAX_PARTICLE_LIFE = 0.5f;
	private float MIN_PARTICLE_LIFE = 0.25f;
	private final ExpireModifier mExpireModifier = new ExpireModifier(MAX_PARTICLE_LIFE);
	/**
	 * The fade times are computed once here from the 0.5 s lifetime, fading from about 0.333 s to
	 * 0.5 s, and do not follow later lifetime changes.
	 */
	final IParticleModifier mAlphaModifier = new AlphaModifier(1, 0,
			mExpireModifier.getMaxLifeTime() * 0.666f, mExpireModifier.getMaxLifeTime());
	
	/**
	 * Starts from the zeroed fields above; setCenter supplies the working ranges every frame.
	 */
	final VelocityInitializer mVelocityInitializer = new VelocityInitializer(
			mMinVelocityX, mMaxVelocityX, mMinVelocityY, mMaxVelocityY);
	
	final RotationInitializer ri = new RotationInitializer(0.0f, 360.0f);

	final ScaleInitializer si = new ScaleInitializer(0.8f, 1.6f);

	final ScaleInitializer si2 = new ScaleInitializer(0.4f, 1.2f);
	
	final RotationModifier fullCounterClockwiseRotation = new RotationModifier(0, -360, 0, 3);

	final ScaleFactorModifier sfm = new ScaleFactorModifier(1.0f, 2.0f, 0.4f, 3.0f);
	
	/**
	 * Grows particles from 1 to 2.5 times their size between 0.4 s and 3 s of age; since particles
	 * live at most 0.5 s, only the start of this ramp is reached.
	 */
	final ScaleFactorModifier sfm2 = new ScaleFactorModifier(1.0f, 2.5f, 0.4f, 3.0f);

	final ColorInitializer ci = new ColorInitializer(1.0f, 0.0f, 0.0f);

	/**
	 * Stops new particles but lets live ones finish. It unregisters itself from whatever scene is
	 * current, so that must be the scene it was registered on.
	 */
	protected final IUpdateHandler disabler = new TimerHandler(0.1f, new ITimerCallback() {
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler) {
			mTrailGlitter.setParticlesSpawnEnabled(false);
			GameSceneManager.getInstance().getCurrentScene().unregisterUpdateHandler(pTimerHandler);
		}
	});
	
	/**
	 * Waits 1 s, longer than the 0.5 s maximum particle life, then freezes the system and takes it
	 * off the current scene.
	 */
	TimerHandler detacher = new TimerHandler(1.0f, new ITimerCallback() {
        @Override
        public void onTimePassed(final TimerHandler pTimerHandler) {
			disable();
			GameSceneManager.getInstance().
			getCurrentScene().detachChild(mTrailGlitter);
			GameSceneManager.getInstance().getCurrentScene()
			.unregisterUpdateHandler(pTimerHandler);
        }
    });
	
	public ProjectileParticleSystem() {
		initializeSystem();
	}
	
	private void initializeSystem(){
		mTrailGlitter.addParticleInitializer(mVelocityInitializer);
		mTrailGlitter.addParticleInitializer(ri);
		mTrailGlitter.addParticleInitializer(si2);
		mTrailGlitter.addParticleInitializer(ci);
		mTrailGlitter.addParticleModifier(mExpireModifier);
		mTrailGlitter.addParticleModifier(mAlphaModifier);
		mTrailGlitter.addParticleModifier(sfm2);
		// Additive blending, so overlapping glitter brightens instead of covering what lies
		// beneath.
		mTrailGlitter.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE);
		mTrailGlitter.setIgnoreUpdate(false);

	}
	
	public void setMinParticleLifeTime(){
		mExpireModifier.setLifeTime(MIN_PARTICLE_LIFE);
	}
	
	public void setMaxParticleLifeTime(){
		mExpireModifier.setLifeTime(MAX_PARTICLE_LIFE);
	}
	
	public IUpdateHandler getDetacher(){
		return detacher;
	}
	
	public void attach(Scene scene){
		scene.attachChild(mTrailGlitter);
	}
	
	/**
	 * Resetting both timers lets them run their full delay again when a reused projectile is
	 * detached once more.
	 */
	public void reset(){
		mTrailGlitter.reset();
		disabler.reset();
		detacher.reset();
	}
	
	public void enable(){
		mTrailGlitter.setParticlesSpawnEnabled(true);
		mTrailGlitter.setIgnoreUpdate(false);

		enabled = true;
	}
	
	/**
	 * Ignoring updates also freezes particles already on screen, unlike the disabler, which only
	 * stops spawning.
	 */
	public void disable(){
		mTrailGlitter.setParticlesSpawnEnabled(false);
		mTrailGlitter.setIgnoreUpdate(true);
		
		enabled = false;
	}

	/**
	 * These values take effect only at the next setCenter call.
	 */
	public void setDirection(Defaults.ElementDirection direction){
		mMinVelocityX = direction.mMinVelocityX;
		mMaxVelocityX = direction.mMaxVelocityX;
		mMinVelocityY = direction.mMinVelocityY;
		mMaxVelocityY = direction.mMaxVelocityY;
	}
	
	public void setCenter(float pCenterX, float pCenterY, float pWidth,
			float pHeight, Defaults.ElementDirection direction){
		// The offsets shift the emitter from the given position by a fixed amount per direction;
		// any other direction leaves them at zero.
		float offSetX = 0.0f, offSetY = 0.0f, velocityOffSetX = 0.0f, velocityOffSetY = 0.0f;
		
		switch(direction){
		case DIRECTION_UP:
			// Worked example: moving up with a width of 48, when y is about 0.785 times the height
			// the sine equals 1, which adds 4.8 to both horizontal velocity bounds; left and right
			// moves wobble vertically in the same way.
			offSetX = 21.0f; offSetY = 35.0f;
			// the velocity offset uses the position instead of
			// the elapsed time as the sine parameter
			
			velocityOffSetX += (Math.sin((pCenterY / pHeight) * 2) * pWidth) / 10;

			break;
			
		case DIRECTION_DOWN:
			offSetX = 21.0f; offSetY = 10.0f;
			velocityOffSetX += (Math.sin((pCenterY / pHeight) * 2) * pWidth) / 10;
			break;
			
		case DIRECTION_LEFT:
			offSetX = 40.0f; offSetY = 20.0f;
			velocityOffSetY += (Math.sin((pCenterX / pWidth) * 2) * pHeight) / 10;
			break;
			
		case DIRECTION_RIGHT:
			offSetX = 5.0f; offSetY = 21.0f; 
			velocityOffSetY += (Math.sin((pCenterX / pWidth) * 2) * pHeight) / 10;
			break;
			
		}
		
		emitter.setCenter(pCenterX + offSetX, pCenterY + offSetY);
		
		// The wobble is added to both bounds, so the width of each range stays as setDirection set
		// it and only its center shifts.
		mVelocityInitializer.setVelocity(mMinVelocityX + velocityOffSetX, mMaxVelocityX + velocityOffSetX
				, mMinVelocityY + velocityOffSetY, mMaxVelocityY + velocityOffSetY);
		
	}

	public IUpdateHandler getDisabler() {
		return disabler;
	}

	public void setLifeTime(float lf) {
		mExpireModifier.setLifeTime(lf);
	}
	
}

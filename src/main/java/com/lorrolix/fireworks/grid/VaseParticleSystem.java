/*
 * Builds a short burst of falling sparks at one point, with one ParticleSystem per texture name
 * and all of them sharing the same emitter, initializers and expire and alpha modifiers. The
 * constructor creates and configures the systems, and attach() adds them to a scene. The two timer
 * handlers then end the burst: once registered, the disabler stops spawning after 0.1 s and the
 * detacher removes the systems from the current scene after 1 s. Each timer unregisters itself
 * from GameSceneManager's current scene, so it must have been registered on that same scene.
 */
package com.lorrolix.fireworks.grid;

import javax.microedition.khronos.opengles.GL10;

import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.AccelerationInitializer;
import org.anddev.andengine.entity.particle.initializer.ScaleInitializer;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.particle.modifier.AlphaModifier;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class VaseParticleSystem {

	/**
	 * Equal minimum and maximum rates give a steady 100 particles per second.
	 */
	protected static final float MIN_VASE_PARTICLE_RATE = 100;
	protected static final float MAX_VASE_PARTICLE_RATE = 100;

	protected static final float MIN_VASE_PARTICLE_LIFE = 0.25f;
	protected static final float MAX_VASE_PARTICLE_LIFE = 0.5f;

	protected static final int MAX_VASE_PARTICLES = 2;

	/**
	 * One instance is added to every system, so setMaxParticleLifeTime and setMinParticleLifeTime
	 * change the lifetime of all of them at once.
	 */
	private final ExpireModifier expireModifier = new ExpireModifier(
			MAX_VASE_PARTICLE_LIFE);

	/**
	 * Keeps particles fully opaque until 0.333 s, then fades them to 0 by 0.5 s, which is the
	 * longest lifetime.
	 */
	protected final AlphaModifier alphaModifier = new AlphaModifier(1, 0,
			0.333f, MAX_VASE_PARTICLE_LIFE);

	protected final PointParticleEmitter emitter;

	protected final ScaleInitializer si = new ScaleInitializer(0.8f, 1.6f);
	/**
	 * Horizontal speed is drawn from -200 to 200 and vertical from -200 to 0. The +294
	 * acceleration has the opposite sign on y, so particles rise, slow and fall back.
	 */
	protected final VelocityInitializer vi = new VelocityInitializer(-200,
			200, -200, 0);
	protected final AccelerationInitializer ai = new AccelerationInitializer(0,
			294);

	protected final TextureRegion[] particleTextureRegions;
	protected final ParticleSystem[] particleSystems;
	/**
	 * Fires once after 0.1 s and stops spawning in every system, leaving the living particles to
	 * expire.
	 */
	protected final IUpdateHandler disabler = new TimerHandler(0.1f,
			new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					for (ParticleSystem particleSystem : particleSystems) {
						particleSystem.setParticlesSpawnEnabled(false);
					}

					GameSceneManager.getInstance().getCurrentScene()
							.unregisterUpdateHandler(pTimerHandler);
				}
			});

	/**
	 * Fires after 1 s. A particle spawned at the last moment, 0.1 s, dies by 0.1 + 0.5 = 0.6 s, so
	 * the systems are detached only after they have emptied.
	 */
	protected final IUpdateHandler detacher = new TimerHandler(1f,
			new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					for (ParticleSystem particleSystem : particleSystems) {
						GameSceneManager
								.getInstance()
								.getCurrentScene()
								.detachChild(particleSystem);
					}

					GameSceneManager.getInstance().getCurrentScene()
							.unregisterUpdateHandler(pTimerHandler);
				}
			});

	public VaseParticleSystem(final float pX, final float pY,
			final String... particleTextureRegionsNames) {
		final int numSystems = particleTextureRegionsNames.length;

		this.particleSystems = new ParticleSystem[numSystems];
		this.particleTextureRegions = new TextureRegion[numSystems];

		// A single emitter, offset by (+10, +15) from the given point, feeds every system.
		emitter = new PointParticleEmitter(pX + 10, pY + 15);
		ResourceManager rm = ResourceManager.getInstance();

		for (int i = 0; i < numSystems; i++) {
			particleTextureRegions[i] = rm
					.getTextureRegion(particleTextureRegionsNames[i]);
			particleSystems[i] = new ParticleSystem(emitter,
					VaseParticleSystem.MIN_VASE_PARTICLE_RATE,
					VaseParticleSystem.MAX_VASE_PARTICLE_RATE,
					MAX_VASE_PARTICLES, particleTextureRegions[i]);
			initializeParticleSystems(particleSystems[i]);
		}
	}

	public void setMaxParticleLifeTime() {
		expireModifier.setLifeTime(MAX_VASE_PARTICLE_LIFE);
	}

	public void setMinParticleLifeTime() {
		expireModifier.setLifeTime(MIN_VASE_PARTICLE_LIFE);
	}

	private void initializeParticleSystems(final ParticleSystem ps) {
		// nextInt() % 2 can be 0, 1 or -1. Only 0 takes the first branch, and both 1 and -1 take
		// the else branch.
		int mod2 = ResourceManager.DICE.nextInt() % 2;

		int mod1;

		// Randomly pick the rotation direction
		if (mod2 == 0) {
			mod1 = -1;
			mod2 = 1;
		} else {
			mod1 = 1;
			mod2 = -1;
		}

		ps.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		ps.addParticleInitializer(ai);
		ps.addParticleInitializer(vi);
		ps.addParticleInitializer(si);
		ps.addParticleModifier(expireModifier);

		ps.addParticleModifier(alphaModifier);

		// Spins each particle over the first second of its life between angles of opposite sign.
		// For example, draws of 90 and 200 with mod2 == 0 give a rotation from -90 to 200 degrees.
		ps.addParticleModifier(new RotationModifier(
				ResourceManager.DICE.nextInt(360) * mod1,
				ResourceManager.DICE.nextInt(360) * mod2, 0f, 1f));
		// This later call sets the blend that the system renders with.
		ps.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	public void attach(Scene scene) {
		for (ParticleSystem ps : particleSystems) {
			// Turns updates on so that the newly attached system spawns and animates.
			ps.setIgnoreUpdate(false);
			scene.attachChild(ps);
		}
	}

	public IUpdateHandler getDisabler() {
		return disabler;
	}

	public IUpdateHandler getDetacher() {
		return detacher;
	}
}

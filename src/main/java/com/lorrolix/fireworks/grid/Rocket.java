/*
 * Models a rocket grid element: an animated sprite turned to face its direction, plus a particle
 * trail and an explosion animation that it owns. Its state goes from idle to moving on fire(), to
 * exploding on explode() and to offscreen on disableParticles(). Every frame onManagedUpdate reads
 * the gameplay scene's level of detail to set the trail lifetime and to switch emission on or off.
 * Detaching or destroying the rocket does not remove those effects at once; it registers the
 * helpers' timers on the current scene, and the timers remove them later.
 */
package com.lorrolix.fireworks.grid;

import javax.microedition.khronos.opengles.GL10;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Rocket extends GridElement{
	private ResourceManager rm = ResourceManager.getInstance();
	private AnimatedSprite mRocketSprite;
	Defaults.RocketState mRocketState;
	private final RocketExplosionAnimation boom; 
	private final RocketParticleSystem sweesh;

	public Rocket(final int pColumn, final int pRow, final TiledTextureRegion pTiledTextureRegion,
				final Grid grid, final Defaults.ElementDirection direction) {
		super(pColumn, pRow, pTiledTextureRegion, grid);
		this.mElementDirection = direction;

		this.mRocketSprite = new AnimatedSprite(0.0f, 0.0f, rm.getTiledTextureRegion("rocket"));
		this.mRocketSprite.setSize(mWidth, mHeight);
		this.mRocketSprite.setRotationCenter(mRocketSprite.getWidth() / 2f, mRocketSprite.getHeight() /2f );
		this.mRocketSprite.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mRocketSprite.setIgnoreUpdate(false);
		
		this.mRocketSprite.setRotation(mElementDirection.mRotation);
		this.attachChild(mRocketSprite);
		
		this.mRocketState = Defaults.RocketState.ROCKET_IDLE;

		// Both helpers capture the element's position and size at construction; the trail is moved
		// again each frame by setDirection.
		boom = new RocketExplosionAnimation(mX, mY, mWidth, mHeight);
		sweesh = new RocketParticleSystem(mElementDirection, mX, mY, mWidth, mHeight);
	}
	
	@Override
	public void onDetached() {
		super.onDetached();
		// The disabler stops spawning after 0.1 s and the detacher removes the trail after 1 s, so
		// particles already emitted linger briefly.
		GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(sweesh.getDetacher());
		GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(sweesh.getDisabler());
	}
	
	@Override
	public void destroy() {
		GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(sweesh.getDetacher());
		GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(boom.getDetacher());
		super.destroy();
	}


	@Override
	public void explode() {

		mRocketState = Defaults.RocketState.ROCKET_EXPLODING;
		runExplosionGFX();
	}
	
	private void runExplosionGFX() {
		rm.playExplosionSound();
		int LOD = GameSceneManager.getInstance().getGameplayScene().getLevelOfDetail();
		// The explosion is only shown at level of detail 1 or above; the cast requires the
		// rocket's parent to be a Scene.
		if (LOD >= 1 ) {
			if (LOD >= 1) {
				setExplosionPosition();
				boom.attach((Scene) this.getParent());
			}
			GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(boom.getDetacher());
		}
	}

	private void setExplosionPosition() {
		switch (mElementDirection) {
		case DIRECTION_NONE:
			boom.setPosition(mX, mY);
			break;
		case DIRECTION_UP:
			// Shifts the blast 27% of the size toward the heading, e.g. a 60 px tall rocket facing
			// up explodes 16.2 px above its position.
			boom.setPosition(mX, mY - mHeight * 0.27f);
			break;
		case DIRECTION_DOWN:
			boom.setPosition(mX, mY + mHeight * 0.27f);
			break;
		case DIRECTION_LEFT:
			boom.setPosition(mX - mWidth  * 0.27f, mY);
			break;
		case DIRECTION_RIGHT:
			boom.setPosition(mX + mWidth * 0.27f, mY);
			break;
		}
	}
	
	public void fire() {
		rm.playProjectileSound();
		// Attaching only on the first switch to moving keeps repeated fire() calls from adding the
		// same trail to the scene twice.
		if (mRocketState != Defaults.RocketState.ROCKET_MOVING) {
			sweesh.attach((Scene) this.getParent());
		}
		mRocketState = Defaults.RocketState.ROCKET_MOVING;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		int LOD = GameSceneManager.getInstance().getGameplayScene().getLevelOfDetail();
		if (LOD >= 3) {
			sweesh.setLifeTime(1.5f);
		} else if (LOD == 2) {
			sweesh.setLifeTime(0.75f);
		}
		// The trail emits only above level 2 and only while moving; setDirection runs each frame
		// so the emitter follows the rocket.
		if (LOD > 2) {
			if (mRocketState == Defaults.RocketState.ROCKET_MOVING) {
				sweesh.setDirection(mElementDirection, mX, mY, mWidth, mHeight);
				if (!sweesh.enabled) 
					sweesh.enable();
			}
		} else {
			if (sweesh.enabled) sweesh.disable();
		}
	}
	
	public void disableParticles() {
		mRocketState = Defaults.RocketState.ROCKET_OFFSCREEN;
		sweesh.disable();
	}

}

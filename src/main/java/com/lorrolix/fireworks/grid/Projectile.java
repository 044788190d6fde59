/*
 * Grid element that draws through the grid's shared projectile sprite group and trails glitter
 * particles. A small state machine drives the trail: setting a direction or resetting makes it
 * ready. The first update at level of detail 2 or more attaches the trail to the gameplay scene
 * and switches to moving. disableParticles marks the projectile offscreen so updates stop
 * re-enabling the trail, and detaching schedules timed teardown of the trail.
 */
package com.lorrolix.fireworks.grid;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import org.anddev.andengine.entity.sprite.batch.SpriteGroup;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Projectile extends GridElement {

	private enum ProjectileState{
		PROJECTILE_IDLE,
		PROJECTILE_READY,
		PROJECTILE_MOVING,
		PROJECTILE_OFFSCREEN;
	}
	
	ProjectileParticleSystem mParticleSystem = new ProjectileParticleSystem();
	ProjectileState mState = ProjectileState.PROJECTILE_IDLE;
	/**
	 * Field initializers run after GridElement's constructor returns, so mGrid must already be set
	 * by then.
	 */
	private SpriteGroup mProjectileGroup = mGrid.getProjectilePool().getProjectileSpriteGroup();

	public Projectile(int col, int row, Defaults.ElementDirection dir,
			TiledTextureRegion pTiledTextureRegion, Grid grid) {
		super(col, row, pTiledTextureRegion, grid);
		setElementDirection(dir);
	}
	
	public Projectile(TiledTextureRegion pTiledTextureRegion, Grid pGrid){
		super(pTiledTextureRegion, pGrid);
	}
	
	/**
	 * Besides rotating to the direction and narrowing the sprite to 60% width, this re-arms the
	 * state so the next update attaches the trail again.
	 */
	@Override
	public void setElementDirection(Defaults.ElementDirection direction){
		mElementDirection = direction;
		setScaleCenter(getWidth() / 2, getHeight() / 2);
		setScaleX(0.6f);
		setRotationCenter(getWidth() / 2, getHeight() / 2);
		
		mParticleSystem.setDirection(direction);
		
		setRotation(mElementDirection.mRotation);
		
		mState = ProjectileState.PROJECTILE_READY;
	}
	
	//projectiles are drawn through a shared sprite group,
	//so each one adds itself to it
	@Override
	public void putInOwnGrid() {
		super.putInOwnGrid();
		mProjectileGroup.attachChild(this);
	}
	

	@Override
	public void reset(){
		super.reset();
		mState = ProjectileState.PROJECTILE_READY;
		clearEntityModifiers();
		
		mParticleSystem.reset();

		setup();

	}

	@Override
	public void onDetached(){
		super.onDetached();

		//the particle trail has to be stopped and removed
		//from the scene manually
		GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(mParticleSystem.getDetacher());
		GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(mParticleSystem.getDisabler());
		
	}
	
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		int LOD = GameSceneManager.getInstance().getGameplayScene().getLevelOfDetail();
		
		// At detail 1 or less the state is left alone, so a ready projectile attaches its trail
		// only once detail rises; detail 2 gives short-lived particles and 3 or more gives
		// long-lived ones.
		if (LOD <= 1){
			if (mParticleSystem.enabled) mParticleSystem.disable();
		}else if (LOD >= 2){
			if (LOD == 2)
				mParticleSystem.setMinParticleLifeTime();
			else
				mParticleSystem.setMaxParticleLifeTime();

			if (mState == ProjectileState.PROJECTILE_READY){
				mParticleSystem.attach(GameSceneManager.getInstance().getGameplayScene());
				mState = ProjectileState.PROJECTILE_MOVING;
			}
	
			if (mState == ProjectileState.PROJECTILE_MOVING){
				mParticleSystem.setCenter(mX, mY, mWidth, mHeight, mElementDirection);
				if (!mParticleSystem.enabled)mParticleSystem.enable();
			}
		}
	}
	
	public void disableParticles(){
		mState = ProjectileState.PROJECTILE_OFFSCREEN;
		mParticleSystem.disable();
	}
	
}

/*
 * Grid element for a bomb wrapped in up to two vase layers, each of which absorbs one hit before
 * the bomb explodes. The box type sets the starting layer count, the sprite and the vase particle
 * systems. explodeOnHit is then called once per hit: it peels one layer (sound, shards, sprite
 * swap) or, when no layer is left, runs the explosion and returns true. The effects depend on the
 * gameplay scene's level of detail and attach to the bomb's parent, which must be a Scene.
 */
package com.lorrolix.fireworks.grid;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Bomb extends GridElement{
	protected static final Random DICE = new Random();
	
	private AnimatedSprite mBombSprite;
	ResourceManager rm = ResourceManager.getInstance();
	/**
	 * Remaining vase layers, also used as the index into mBombSprites for the sprite shown.
	 */
	private int mMaxHits = 0; 
	private AnimatedSprite[] mBombSprites;
	private boolean exploded;
	
	/**
	 * Shards emitted on the next hit. A metal box starts with the white set and switches to the
	 * red set after one hit.
	 */
	private VaseParticleSystem currentParticleSystem;
	

	private final BombExplosionAnimation cabum;

	private final VaseParticleSystem whiteVasePs;
	private final VaseParticleSystem redVasePs;
	
	public Bomb(int posX, int posY, TiledTextureRegion pTiledTextureRegion, Grid grid, Defaults.BombType type){
		super(posX, posY, pTiledTextureRegion, grid);
		this.exploded = false;
		mBombSprites = new AnimatedSprite[3];
		mBombSprites[0] = new AnimatedSprite(0, 0, rm.getTiledTextureRegion("bomb0"));
		mBombSprites[1] = new AnimatedSprite(0, 0, rm.getTiledTextureRegion("bomb1"));
		mBombSprites[2] = new AnimatedSprite(0, 0, rm.getTiledTextureRegion("bomb2"));
		for (AnimatedSprite s: mBombSprites){
			s.setZIndex(100);
			s.setSize(mWidth, mHeight);
		}

		cabum = new BombExplosionAnimation(mX, mY, mWidth, mHeight);
		
		switch(type){
		case BOMB_METALBOX:
			whiteVasePs = new VaseParticleSystem(mX, mY, "vaso2p1", "vaso2p2");
			redVasePs = new VaseParticleSystem(mX, mY, "vaso1p1", "vaso1p2");
			changeSprite(2);
			setMaxHits(2);
			break;
		case BOMB_WOODENBOX:
			whiteVasePs = null;
			redVasePs = new VaseParticleSystem(mX, mY, "vaso1p1", "vaso1p2");
			changeSprite(1);
			setMaxHits(1);
			break;
		default:
			whiteVasePs = null;
			redVasePs = null;
			changeSprite(0);
			setMaxHits(0);
		}

		
	}

	private void changeSprite(int hit) {
		detachChild(mBombSprite);
		mBombSprite = mBombSprites[hit];
		changeParticleSystems(hit);
		mBombSprite.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mBombSprite.setIgnoreUpdate(true);
		attachChild(mBombSprite);
	}

	// Keeps the previous particle system when no vase layer is left
	private void changeParticleSystems(int hit) {
		switch(hit){
		case 2:
			currentParticleSystem = whiteVasePs;
			break;
		case 1:
			currentParticleSystem = redVasePs;
			break;
		default:
			break;
		}
		
	}

	boolean explodeOnHit(){
		boolean result;
		// For example, with a metal box, hits one and two play vase sounds 2 then 1 and drop to
		// sprites 1 then 0. The third hit finds zero and explodes.
		if(getMaxHits() == 0) {
			runExplosionGFX();
			result = true;
		}
		else {
			// At level of detail 0 the vase sound and shards are skipped, but the layer is still
			// removed.
			if(GameSceneManager.getInstance().getGameplayScene().getLevelOfDetail() > 0)
				explodeVase();
			mMaxHits--;
			changeSprite(mMaxHits);
			result = false;
		}
		return result;
	}
	
	private void explodeVase() {
        
        switch(mMaxHits){
        case 2:
        	rm.playVaseSound2();
        	break;
        case 1:
        	rm.playVaseSound1();
        	break;
        }

        final int LOD = GameSceneManager.getInstance().getGameplayScene().getLevelOfDetail();
        
        // Level 2 shortens the particle lifetime and any level above 2 lengthens it. Level 1 keeps
        // whatever lifetime was last set.
        if(LOD > 1){
	        if(LOD == 2)
	        	currentParticleSystem.setMinParticleLifeTime();
	        else
		        currentParticleSystem.setMaxParticleLifeTime();
        }
        if(LOD > 0){
        	
        	currentParticleSystem.attach((Scene) this.getParent());
        	// Both handlers come from the particle system and run with the current scene's
        	// updates.
        	GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(currentParticleSystem.getDisabler());
        	GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(currentParticleSystem.getDetacher());
        }
	}

	private void runExplosionGFX(){
		rm.playExplosionSound();
		final int LOD = GameSceneManager.getInstance().getGameplayScene().getLevelOfDetail();
		if(LOD >= 1) {
			// The exploded flag lets the explosion animation attach only once, while the sound
			// plays on every call.
			if(!exploded)
				if(LOD >= 1){
					exploded = true;
					cabum.attach((Scene) this.getParent());
					GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(cabum.getDetacher());
				}
		}
		
	}
	
	/**
	 * There is no range check here. The constructor only sets 0 to 2, matching the three sprites.
	 */
	public void setMaxHits(int maxHits){
		mMaxHits = maxHits;
	}
	
	public int getMaxHits(){
		return mMaxHits;
	}
}

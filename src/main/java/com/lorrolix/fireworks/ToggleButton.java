/*
 * A sprite button that swaps between its first two tiles on each touch-down and forwards
 * touch-down and touch-up events to an optional IButtonResponder. Every constructor registers the
 * button as a touch area of the given scene, so the scene delivers touches to onAreaTouched, and
 * only one constructor records a ButtonTypes id for getID.
 */
package com.lorrolix.fireworks;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class ToggleButton extends AnimatedSprite {
	public IButtonResponder getResponder() {
		return mResponder;
	}

	public void setResponder(IButtonResponder mResponder) {
		this.mResponder = mResponder;
	}
	/**
	 * Optional listener; when null, touches still flip the tile but are simply consumed.
	 */
	IButtonResponder mResponder;
	private Defaults.ButtonTypes mID;
	
	public ToggleButton(float pX, float pY, float pTileWidth, final float pTileHeight, TiledTextureRegion pTiledTextureRegion, Scene scene, Defaults.ButtonTypes pID) {
		super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
		scene.registerTouchArea(this);
		mID = pID;
	}

	
	/**
	 * Leaves mID null, so getID returns null for buttons built this way.
	 */
	public ToggleButton(float pX, float pY, TiledTextureRegion pTiledTextureRegion, Scene scene) {
		super(pX, pY, pTiledTextureRegion);
		scene.registerTouchArea(this);
	}

	public ToggleButton(float pX, float pY, float pTileWidth, final float pTileHeight, TiledTextureRegion pTiledTextureRegion, IButtonResponder responder, Scene scene) {
		super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
		mResponder = responder;
		scene.registerTouchArea(this);
		// Also registers a separate Rectangle with the same position and size as a second touch
		// area of the scene.
		scene.registerTouchArea(new Rectangle(pX, pY, pTileWidth, pTileHeight));
	}
	
	public ToggleButton(float pX, float pY, TiledTextureRegion pTiledTextureRegion, IButtonResponder responder, Scene scene) {
		super(pX, pY, pTiledTextureRegion);
		mResponder = responder;
		scene.registerTouchArea(this);
	}
	


	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
				float pTouchAreaLocalX, float pTouchAreaLocalY) {
			// Touch-down flips the tile: index 0 becomes 1 and any other index becomes 0.
			if(pSceneTouchEvent.isActionDown()){
				if(getCurrentTileIndex() == 0)
					setCurrentTileIndex(1);
				else
					setCurrentTileIndex(0);
				// Returning here means the responder's answer, not true, tells the scene whether
				// the event was handled.
				if(mResponder != null)
					return mResponder.onTouchDown(this);
			}
			if(pSceneTouchEvent.isActionUp()){
				if(mResponder != null)
					return mResponder.onTouchUp(this);
			}
			 
			return true;
		}
	
	public Defaults.ButtonTypes getID() {
		return mID;
	}

	
}

package com.lorrolix.fireworks;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

import com.lorrolix.fireworks.Defaults.ButtonTypes;

/**
 * An Animated button class
 */
public class AnimatedButton extends AnimatedSprite {

	/**
	 * Getter for the responder
	 * 
	 * @return the button's associated responder
	 */
	public IButtonResponder getResponder() {
		return mResponder;
	}

	/**
	 * Setter for the responder
	 * 
	 * @param responder
	 *            set the button's associated responder
	 */
	public void setResponder(IButtonResponder responder) {
		this.mResponder = responder;
	}

	/**
	 * The button responder
	 */
	IButtonResponder mResponder;

	/**
	 * Default constructor
	 * 
	 * @param pX
	 *            x button position
	 * @param pY
	 *            y button position
	 * @param pTileWidth
	 *            the width of the button
	 * @param pTileHeight
	 *            the height of the button
	 * @param pTiledTextureRegion
	 *            the texture region that corresponds to the button
	 * @param scene
	 *            the scene where the button belongs to
	 * @param pID
	 *            the button type
	 */
	public AnimatedButton(float pX, float pY, float pTileWidth,
			float pTileHeight,
			TiledTextureRegion pTiledTextureRegion, Scene scene,
			ButtonTypes pID) {
		// Both the sprite and a Rectangle with the same position and size are registered as touch
		// areas. The Rectangle is not kept or attached to the scene.
		super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
		scene.registerTouchArea(this);
		scene.registerTouchArea(new Rectangle(pX, pY, pTileWidth, pTileHeight));
		// Only this constructor sets mID, so getID() returns null for buttons built with the
		// others.
		this.mID = pID;
	}

	/**
	 * Constructor for non-listener object
	 * 
	 * @param pX
	 *            x button position
	 * @param pY
	 *            y button position
	 * @param pTiledTextureRegion
	 *            the texture region that corresponds to the button
	 * @param scene
	 *            the scene where the button belongs to
	 */
	public AnimatedButton(float pX, float pY,
			TiledTextureRegion pTiledTextureRegion, Scene scene) {
		// Without explicit sizes, AndEngine takes the width and height from the texture region's
		// tile.
		super(pX, pY, pTiledTextureRegion);
		scene.registerTouchArea(this);
	}

	/**
	 * Overloaded Constructor with a button responder as parameter
	 * 
	 * @param pX
	 *            x button position
	 * @param pY
	 *            y button position
	 * @param pTileWidth
	 *            the width of the button
	 * @param pTileHeight
	 *            the height of the button
	 * @param pTiledTextureRegion
	 *            the texture region that corresponds to the button
	 * @param responder
	 *            the button action responder
	 * @param scene
	 *            the scene where the button belongs to
	 */
	public AnimatedButton(float pX, float pY, float pTileWidth,
			float pTileHeight, TiledTextureRegion pTiledTextureRegion,
			IButtonResponder responder, Scene scene) {
		super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
		this.mResponder = responder;
		scene.registerTouchArea(this);
		
		scene.registerTouchArea(new Rectangle(pX, pY, pTileWidth, pTileHeight));
	}

	/**
	 * Overloaded Constructor with a button responder as parameter for
	 * non-listener object
	 * 
	 * @param pX
	 *            x button position
	 * @param pY
	 *            y button position
	 * @param pTiledTextureRegion
	 *            the texture region that corresponds to the button
	 * @param scene
	 *            the scene where the button belongs to
	 * @param responder
	 *            responder for the button action
	 */
	public AnimatedButton(float pX, float pY,
			TiledTextureRegion pTiledTextureRegion, IButtonResponder responder,
			Scene scene) {
		super(pX, pY, pTiledTextureRegion);
		this.mResponder = responder;
		scene.registerTouchArea(this);
	}

	/**
	 * Tile 0 is the normal look and tile 1 the pressed look. The tile is reset to 0 first, so
	 * every event starts from the normal state.
	 */
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		setCurrentTileIndex(0);
		if (pSceneTouchEvent.isActionDown()) {
			setCurrentTileIndex(1);
			if (this.mResponder != null) {
				// The responder's result decides whether the touch counts as handled. Without a
				// responder, a down event falls through to return false and the button stays on
				// tile 1 until an up or outside event.
				return mResponder.onTouchDown(this);
			}
		}

		if (pSceneTouchEvent.isActionUp()) {
			setCurrentTileIndex(0);
			if (this.mResponder != null) {
				return mResponder.onTouchUp(this);
			}
		}

		if (pSceneTouchEvent.isActionOutside()) {
			setCurrentTileIndex(0);
		}

		return false;
	}

	/**
	 * Null unless the ButtonTypes constructor was used.
	 */
	public ButtonTypes getID() {
		return mID;
	}

	private ButtonTypes mID;

}

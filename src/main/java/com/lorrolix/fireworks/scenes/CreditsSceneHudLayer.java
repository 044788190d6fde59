/*
 * Provides the HUD for the credits scene: a transparent strip one eighth of the camera height
 * along the top, holding a single back button. loadHud must be called after construction to attach
 * the button. A press shows the button's second tile, and a release restores it, plays a sound and
 * changes to the main scene.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.AnimatedButton;
import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.IButtonResponder;
import com.lorrolix.fireworks.ResourceManager;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.AnimatedSprite;

public class CreditsSceneHudLayer extends HUD implements IButtonResponder{

	private Camera mCamera = GameSceneManager.getInstance().getBaseGame().getEngine().getCamera();
	
	private ResourceManager rm = ResourceManager.getInstance();

	private BaseRectangle rect = new Rectangle(0, 0, mCamera.getWidth(), mCamera.getHeight()/8);
	
	public AnimatedButton mBack;

	public CreditsSceneHudLayer(final CreditsScene creditsScene) {
		super();
		
		// The strip is full camera width, so x works out to 0; its alpha is zero, so only the
		// button shows.
		rect.setPosition(mCamera.getWidth()-rect.getWidth(), 0);
		rect.setColor(0,0,0);
		rect.setAlpha(0);
		rect.setVisible(true);
		
		
		
		// Placed inside the strip; for a 480×800 camera the strip is 480×100 and the button sits
		// at (32, 20).
		mBack = new AnimatedButton(rect.getWidth()/15.0f, rect.getHeight()/5.0f, rm.getTiledTextureRegion("buttonback"), this, this);

	}

	@Override
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	

	public void loadHud(){
		mBack.setCurrentTileIndex(0);
		// Detaching first stops repeated calls from attaching the button twice.
		rect.detachChildren();
		rect.attachChild(this.mBack);
		this.attachChild(rect);
	}

	public boolean onTouchDown(AnimatedSprite buttonPressed) {
		if ( buttonPressed.equals(mBack) ){
			// Tile 1 is the pressed look; onTouchUp puts tile 0 back.
			mBack.setCurrentTileIndex(1);
		}

		return false;
	}

	public boolean onTouchUp(AnimatedSprite buttonPressed){
		boolean handled = false;
		// Returns true only for the back button, after leaving the credits.
		if ( buttonPressed.equals(mBack) ){
			mBack.setCurrentTileIndex(0);
			ResourceManager.getInstance().playSound("menuBck");
			GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_MAIN);
			handled = true;
		}
		return handled;
	}
}

/*
 * Fades a full-screen level-select background out over one second each time the scene is entered,
 * then leaves the scene. The sprite is built once, and onEnter resets the flag and registers a new
 * fade, so the same instance can run the transition again. The fade's end sets finish, and the
 * next frame calls back() and onExit.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;

public class FadeOutTransitionScene extends Scene implements IGameState {

	private Camera mCamera = GameSceneManager.getInstance().getBaseGame().getEngine().getCamera();
	private boolean finish = false;
	private Sprite bkg;

	public FadeOutTransitionScene() {
		super();
		// Sized once to the full camera and reattached on each entry, since onExit detaches it.
		bkg = new Sprite(0, 0, ResourceManager.getInstance().getTextureRegion("BGlevelselectNORMAL") );
		bkg.setSize(mCamera.getWidth(), mCamera.getHeight());
		setBackgroundEnabled(false);
	}

	public void onEnter() {
		// Cleared on each entry so that a reused instance does not exit at once.
		finish = false;

		// A one-step sequence used to override its finished callback, which flags the end of the
		// fade.
		bkg.registerEntityModifier(
				new SequenceEntityModifier(
						new FadeOutModifier(1.0f))
				{
			@Override
			protected void onModifierFinished(IEntity pItem) {
				super.onModifierFinished(pItem);
				finish = true;
			};
				});

		attachChild(bkg);
	}

	public void onExit() {
		detachChildren();
		clearTouchAreas();
	}

	public void onLoadResources() {

	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// Checked before the children update, so the scene exits on the first frame after the fade
		// ends.
		if (finish){
			back();
			onExit();
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

}

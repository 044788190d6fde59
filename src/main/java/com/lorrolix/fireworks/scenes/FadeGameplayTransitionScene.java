/*
 * Plays a one-second fade-out over gameplay: the background sprite from ResourceManager is
 * stretched to the camera size, held for 0.5 s, then faded out over 0.5 s. The fade's completion
 * only sets a flag, and the next frame update acts on it by calling back() and then onExit().
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;

public class FadeGameplayTransitionScene extends Scene implements IGameState, IEntityModifier.IEntityModifierListener {

	ResourceManager rm = ResourceManager.getInstance();
	/**
	 * Read once when the scene is built, so GameSceneManager must already hold a game with a
	 * running engine.
	 */
	private Camera mCamera = GameSceneManager.getInstance().getBaseGame().getEngine().getCamera();
	private boolean finish = false;
	
	public FadeGameplayTransitionScene() {
		super();
		setBackgroundEnabled(false);
		// Calling onEnter from the constructor starts the animation as soon as the scene exists.
		onEnter();
	}

	public void onEnter() {
		Sprite bkg = ResourceManager.getInstance().getBackgroundSprite();
		bkg.setSize(mCamera.getWidth(), mCamera.getHeight());
		bkg.registerEntityModifier(
				new SequenceEntityModifier(
						new DelayModifier(0.5f),
						new FadeOutModifier(0.5f,this))
				);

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
		// Leaving happens in the update loop, one frame after the modifier callback.
		if (finish){
			back();
			onExit();
		}
		super.onManagedUpdate(pSecondsElapsed);
	}


	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		finish = true;
	}

	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		
	}

}

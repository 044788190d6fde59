/*
 * Fades in the level-select background from fully transparent to opaque over one second, then
 * switches to the play scene. The fade's completion only sets a flag, and the next frame update
 * calls changeScene, back() and onExit().
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;

public class FadeInTransitionScene extends Scene implements IGameState,
		IEntityModifier.IEntityModifierListener {

	private boolean finish = false;

	public FadeInTransitionScene() {
		super();
		setBackgroundEnabled(false);
		onEnter();
	}

	public void onEnter() {
		Sprite bkg = new Sprite(0, 0, ResourceManager.getInstance()
				.getTextureRegion("BGlevelselectKIDS"));
		// Starting at alpha 0 makes the fade run from invisible to fully opaque.
		bkg.setAlpha(0.0f);
		// This scene is passed as the listener, so its onModifierFinished sets finish once the
		// second is up.
		bkg.registerEntityModifier(new SequenceEntityModifier(
				new FadeInModifier(1.0f, this)));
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
		if (finish) {
			// The play scene is requested first; back() and onExit() then leave this scene and
			// detach its sprite and touch areas.
			GameSceneManager.getInstance().changeScene(
					Defaults.GameScenes.SCENE_PLAY);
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

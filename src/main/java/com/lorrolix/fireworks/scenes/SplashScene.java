/*
 * Shows two full-screen splash images one after the other over a black backing, while scene
 * loaders run in the background, then picks the next scene. onLoadResources starts loading the
 * form, main and play scenes. onEnter builds each splash with a 1 s fade-in, 1 s hold and 1 s
 * fade-out. The scene listens to both sequences and attaches the second splash only when the first
 * finishes. onManagedUpdate polls every frame and changes scene once the second splash is done and
 * the form and main loaders report completion.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.AsyncTaskLoader;
import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IAsyncCallback;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;

public class SplashScene extends Scene implements IGameState, IEntityModifier.IEntityModifierListener {

	// Resources
	private Camera mCamera;
	ResourceManager rm;
	GameManager gm;
	GameSceneManager gsm;

	// Sprites
	private Sprite bcfgSplash;
	private Sprite fireworksSplash;

	// Entity Modifiers
	FadeInModifier fadeInModifier1;
	DelayModifier delayModifier1;
	FadeOutModifier fadeOutModifier1;
	SequenceEntityModifier bcfgSplashSequence;

	FadeInModifier fadeInModifier2;
	DelayModifier delayModifier2;
	FadeOutModifier fadeOutModifier2;
	SequenceEntityModifier fireworksSplashSequence;

	public SplashScene() {
		this.rm = ResourceManager.getInstance();
		this.gm = GameManager.getInstance();
		this.gsm = GameSceneManager.getInstance();
		mCamera = gsm.getBaseGame().getEngine().getCamera();
	}

	public void onLoadResources() {
		// onManagedUpdate later waits only on the completed flags of the form and main loaders,
		// not the play loader.
		new AsyncTaskLoader().execute(new IAsyncCallback[] { 
				rm.getSceneLoader(Defaults.GameScenes.SCENE_FORM),
				rm.getSceneLoader(Defaults.GameScenes.SCENE_MAIN),
				rm.getSceneLoader(Defaults.GameScenes.SCENE_PLAY)
		});
	}

	public void onEnter() {
		
		// Black backing covering the whole camera, so the screen stays dark between the two
		// splashes.
		final BaseRectangle bkg = new Rectangle(0, 0, mCamera.getWidth(), mCamera.getHeight());
		bkg.setColor(0, 0, 0);
		this.attachChild(bkg);
		
		// Game Studios Splash
		this.bcfgSplash = new Sprite(0, 0, mCamera.getWidth(), mCamera.getHeight(), rm.getTextureRegion("splash_bcfg"));
		// Starts transparent so the fade-in takes it from alpha 0 to 1; the full sequence lasts 3
		// s.
		bcfgSplash.setAlpha(0);
		bcfgSplash.setZIndex(20);
		fadeInModifier1 = new FadeInModifier(1);
		delayModifier1 = new DelayModifier(1);
		fadeOutModifier1 = new FadeOutModifier(1);
		bcfgSplashSequence = new SequenceEntityModifier(fadeInModifier1, delayModifier1, fadeOutModifier1);
		bcfgSplashSequence.addModifierListener(this);
		bcfgSplash.registerEntityModifier(bcfgSplashSequence);
		attachChild(bcfgSplash);

		// Fireworks Splash
		this.fireworksSplash = new Sprite(0, 0, mCamera.getWidth(), mCamera.getHeight(), rm.getTextureRegion("splash"));
		fireworksSplash.setAlpha(0);
		fireworksSplash.setZIndex(10);
		fadeInModifier2 = new FadeInModifier(1);
		delayModifier2 = new DelayModifier(1);
		fadeOutModifier2 = new FadeOutModifier(1);
		fireworksSplashSequence = new SequenceEntityModifier(fadeInModifier2, delayModifier2, fadeOutModifier2);
		fireworksSplashSequence.addModifierListener(this);
		// Registered now but not attached; the modifier advances only once the sprite is in the
		// scene, so a scene change cannot happen before about 6 s.
		fireworksSplash.registerEntityModifier(fireworksSplashSequence);

		// Sorts only what is attached so far (backing and first splash); the second splash is
		// appended later without a re-sort.
		this.sortChildren();

	}

	public void onExit() {
		detachChildren();
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
	}

	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		// The fireworks splash is shown only after the studio splash has finished
		if (pModifier.equals(bcfgSplashSequence)) {
			attachChild(fireworksSplash);
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		// fireworksSplashSequence is created in onEnter, so onEnter must run before the first
		// update. The switch waits for whichever comes later: the end of the second splash or both
		// loaders finishing.
		if (fireworksSplashSequence.isFinished()) {
			if (rm.getSceneLoader(Defaults.GameScenes.SCENE_FORM).completed
					&& rm.getSceneLoader(Defaults.GameScenes.SCENE_MAIN).completed) {
				
				// Users who have already answered the form go to the main scene; all others go to
				// the form.
				if(GameSceneManager.getInstance().getBaseGame().getUserData().hasAnsweredForm())
					GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_MAIN);
				else GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_FORM);

			}
		}

	}

}

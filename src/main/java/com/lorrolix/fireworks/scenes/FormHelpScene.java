/*
 * Shows a privacy explanation over a full-screen background, with a back button that returns to
 * the form scene. The constructor builds the background, button and text once. onEnter attaches
 * them and registers the button as a touch area. onExit detaches and unregisters everything, so
 * the scene can be entered again and again without adding duplicates.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

public class FormHelpScene extends Scene implements IGameState,
		IEntityModifier.IEntityModifierListener, Scene.IOnSceneTouchListener {

	/**
	 * Resolved once, when the class is initialised, through GameSceneManager, so the base game
	 * must already be set there before this class is first used.
	 */
	private static Camera mCamera = GameSceneManager.getInstance().getBaseGame().getEngine().getCamera();
	
	private boolean mToggleGender = true;
	
	Font parametersFont;
	
	//backgrounds
	private ParallaxBackground mParallaxBg = new ParallaxBackground(0.0f, 0.0f, 0.0f);
	/**
	 * Stretched to the camera's full width and height; the field initialiser relies on the static
	 * camera already being set.
	 */
	private Sprite mFormBG = new Sprite(0, 0, mCamera.getWidth(), mCamera.getHeight(), 
			ResourceManager.getInstance().getTextureRegion("form_bg"));
	/**
	 * A parallax factor of 0 keeps the background still.
	 */
	private ParallaxBackground.ParallaxEntity mParallaxEntityFormBg = new ParallaxBackground.ParallaxEntity(0.0f, mFormBG);
	
	private AnimatedSprite mButtonBack;
	
	//texts
	private Text mExplanation;
	
	public FormHelpScene() {
		parametersFont = ResourceManager.getInstance().getFont("helpscene");
		
		mParallaxBg.attachParallaxEntity(mParallaxEntityFormBg);
		
		//*****Buttons*****//
		mButtonBack = new AnimatedSprite(0.05f * mCamera.getWidth(), 0.05f * mCamera.getHeight(), 
				ResourceManager.getInstance().getTiledTextureRegion("buttonback")) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Tile 1 is the pressed frame, shown while the finger is down.
				if(pSceneTouchEvent.isActionDown()) {
					setCurrentTileIndex(1);
				}
				
				// On release the idle frame comes back and the form scene is requested; returning
				// false leaves the event unconsumed.
				if(pSceneTouchEvent.isActionUp()) {
					setCurrentTileIndex(0);
					GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_FORM);
				}				
				return false;
			}
		};
		
		// The text's left edge as a fraction of camera width; for example, a 800-pixel-wide camera
		// puts it at x = 64.
		final float padding = 0.08f;
		String explanationText =
				"In accordance with our Privacy Policy, \n" +
				" available at \n" +
				"http://www.studio.example/docs/\n" +
				"legal/PrivacyPolicy.html, \n" +
				"your information is kept confidential \n" +
				"and anonymous.  We only ask these \n" +
				"questions to help us make our future \n" +
				"games more relevant to you.";
		mExplanation = new Text(padding * mCamera.getWidth(), 0.25f * mCamera.getHeight(),
				parametersFont, explanationText, HorizontalAlign.CENTER);
	}

	@Override
	public void onEnter() {
		this.setOnSceneTouchListener(this);
		
		this.setBackground(mParallaxBg);
		
	    this.attachChild(mExplanation);
		
		//*****Buttons*****//
		registerTouchArea(mButtonBack);
		attachChild(mButtonBack);
	}

	@Override
	public void onExit() {
		// GameSceneManager keeps this scene cached and calls onEnter on every visit, so clearing
		// children and touch areas here stops the next onEnter from attaching them twice.
		this.detachChildren();
		this.clearTouchAreas();
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pTouchEvenet) {
		return false;
	}
	
	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		
	}

	@Override
	public void onLoadResources() {
		
	}
	
}

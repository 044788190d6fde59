/*
 * Runs one level of play as a scene. onEnter loads the HUD, starts the music, builds a Grid for
 * the current level through setupLevel and lays a fade transition on top as a child scene. Each
 * frame, onManagedUpdate advances the grid and removes destroyed elements until isGameEnd sees a
 * win or lose status; it then hides the HUD, presents a result scene and sets endGame so later
 * frames skip the grid. resetLevel clears children, touch areas, handlers and modifiers and then
 * rebuilds through setupLevel. The HUD is shown or hidden by swapping the camera's HUD between
 * mHud and the empty mDummyHud.
 */
package com.lorrolix.fireworks.scenes;

import android.graphics.Point;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.FireworksAnalytics;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.UserData;
import com.lorrolix.fireworks.grid.Grid;
import com.lorrolix.fireworks.grid.Level;
import com.lorrolix.fireworks.grid.LevelPack;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;

public class GameplayScene extends Scene implements IGameState {
	ResourceManager rm = ResourceManager.getInstance();
	GameManager gm = GameManager.getInstance();
	GameSceneManager gsm = GameSceneManager.getInstance();
	
	//members
	private Camera 					mCamera;
	private Grid 					mGrid;
	private HudLayer 				mHud;

	private Level 					mCurrentLevel;
	private LevelPack 				mCurrentLevelPack;
	
	private int mLevelOfDetail;
	/**
	 * Set only after a result scene has been presented, and cleared again by setupLevel, so a
	 * reset level resumes updating.
	 */
	private boolean endGame;
	
	
	UserData ud = gsm.getBaseGame().getUserData();
	HUD mDummyHud;
	
	
	public GameplayScene()
	{
		mCamera = gsm.getBaseGame().getEngine().getCamera();
		mLevelOfDetail = 3;
		mHud = new HudLayer();
		mDummyHud = new HUD();
	}
	
	@Override
	public void onLoadResources() {
		mHud.setZIndex(110);
		rm.resetBackgroundSprite();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// A win or lose status stops grid updates on every frame, even if the result scene could
		// not be presented yet.
		if (endGame) return;
		else if (isGameEnd()) return;
		else
		{
			mGrid.update();
			mGrid.destroyRemovedElements();
		}
	}

	private boolean isGameEnd() {
		// On a win, score and stars are recorded only outside kids mode, but level progression
		// runs in both modes.
		if(mGrid.getGridStatus().equals(Defaults.GridStatus.STATUS_GAMEOVERWIN)){
			if (!gm.isOnKidsMode())
				mCurrentLevel.levelCleared(mGrid.getMultipliedScore(), mGrid.getAssignedStars());
			gm.performLevelProgression(rm,ud,false);
			hideHUD();
			// The result scene is presented only when no child scene, such as the fade transition
			// or the pause layer, is attached; otherwise endGame stays false and the check runs
			// again next frame.
			if (mChildScene == null) {
				gsm.presentModalScene(new YouWinScene());
				endGame = true;
			}
			return true;
		}else if(mGrid.getGridStatus().equals(Defaults.GridStatus.STATUS_GAMEOVERLOSE)){
			hideHUD();
			if (mChildScene == null) {
				gsm.presentModalScene(new YouLoseScene());
				endGame = true;
			}
			return true;
		}
		return false;
	}

	@Override
	public void onEnter() {
		mHud.loadHud();
		rm.playMusic("bgMusicGameplay", false);
		
		// Centers on half the camera size, e.g. a 480 by 800 camera is centered at (240, 400).
		mCamera.setCenter(mCamera.getWidth()/2,mCamera.getHeight()/2);
		setupLevel();
		
		// This transition child scene also makes isGameEnd hold back the result scene while it is
		// attached.
		setChildScene(new FadeGameplayTransitionScene(), false, true, true);
		
		this.gsm.getBaseGame().getEngine().getCamera().setHUD(this.mHud);
		gsm.getBaseGame().autoAdPosition("YOUR_AD_PUBLISHER_ID");
		FireworksAnalytics.trackPageView(FireworksAnalytics.pathStringForCurrentLevel("/gameplay"));
	}
	
	private void setupLevel() {
		Camera camera = gsm.getBaseGame().getEngine().getCamera();
		mCurrentLevelPack = gm.getCurrentLevelPack();
		mCurrentLevel = gm.getCurrentLevel();
		
		//get grid top left and bottom right bounds
		Point topLeft = new Point(10,85);
		// The grid gets 10px side margins, 85px at the top and 80px at the bottom, e.g. (10,85) to
		// (470,720) on a 480 by 800 camera.
		Point bottomRight = new Point((int)camera.getWidth()-10,(int)camera.getHeight()-80);
		mGrid = new Grid(mCurrentLevel, topLeft, bottomRight);
		
		
		Sprite hudBackgroundSprite;
		hudBackgroundSprite = new Sprite(0.0f, 0.0f, rm.getTextureRegion("hudbackground"));
		hudBackgroundSprite.setSize(mCamera.getWidth(), mCamera.getHeight());
		// With sortChildren below, z-index 120 places this overlay after lower-z children such as
		// the background, which is attached first.
		hudBackgroundSprite.setZIndex(120);
		hudBackgroundSprite.setIgnoreUpdate(false);
		
		
		Sprite backgroundSprite = ResourceManager.getInstance().getBackgroundSprite();
		
		backgroundSprite.setSize(mCamera.getWidth(), mCamera.getHeight());
		this.attachChild(backgroundSprite);
		
		// populate scene with the level's elements
		mCurrentLevel.populateScene();
		// Depends on loadHud having already run in onEnter, because that creates the fire sprites
		// and kids title used here.
		mHud.createHudMatches(mGrid.getTouchesLeft());
		mHud.updateHudScore(0);
		this.attachChild(hudBackgroundSprite);
		this.sortChildren();
		endGame = false;
		// The start time is stamped after all setup, so building the level is not counted.
		mGrid.mStartTimeMillis = System.currentTimeMillis();
		
		showHUD();
	}

	@Override
	public void onExit() {
		mGrid.cleanGrid();
		detachChildren();
		clearChildScene();
		clearTouchAreas();
		// The pause flag is static, and HudLayer.loadHud reads it to choose the pause tile, so it
		// is cleared to keep the next entry from starting paused.
		PauseLayer.paused = false;
		hideHUD();
	}
	
	public void resetLevel() {
		// mGrid is null if no level has been set up yet; in that case there is nothing to track or
		// clean.
		if (mGrid != null)
		{
			GameManager.getInstance().trackLevelEndEvents("Level Reset");
			mGrid.cleanGrid();
		}
		detachChildren();
		clearTouchAreas();
		clearUpdateHandlers();
		clearEntityModifiers();
		setupLevel();
		System.gc(); //tells the garbage collector let's do some cleanup.
	}
	
	public void onElementTouched() {
		mHud.updateTouches(mGrid.getTouchesLeft());
		mHud.updateSkipCoins();
	}
	
	public void updateScore(int pNewScore) {
		mHud.updateHudScore(pNewScore);
	}
	
	public void showHUD() {
		// Alpha is set to zero first so that the half-second fade-in starts from invisible.
		mHud.setAlpha(0.0f);
		mHud.registerEntityModifier(new FadeInModifier(.5f));
		gsm.getBaseGame().getEngine().getCamera().setHUD(mHud);
	}
	
	public void hideHUD() {
		mHud.registerEntityModifier(new FadeOutModifier(.5f));
		mHud.removeSkipCoinButton();
		// The empty HUD replaces the layer on the camera, so its buttons stop being shown.
		gsm.getBaseGame().getEngine().getCamera().setHUD(mDummyHud);
	}
	
	public void increaseLevelOfDetail() {
		mLevelOfDetail++;
		// The level of detail is clamped to the range 0 to 3; the constructor starts it at 3.
		if (mLevelOfDetail > 3) mLevelOfDetail = 3;
	}
	
	public void decreaseLevelOfDetail() {
		mLevelOfDetail--;
		if (mLevelOfDetail < 0) mLevelOfDetail = 0;
	}
	
	public int getLevelOfDetail() {
		return mLevelOfDetail;
	}

	public Grid getGrid() {
		return mGrid;
	}
	
	public HudLayer getHUD() {
		return mHud;
	}
	
	public Level getLevel() {
		return mCurrentLevel;
	}
	
	public LevelPack getLevelPack() {
		return mCurrentLevelPack;
	}
	

	@Override
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}

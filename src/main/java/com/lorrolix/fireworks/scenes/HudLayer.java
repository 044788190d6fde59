/*
 * Builds and keeps up the in-game overlay: retry and pause buttons, a centered score, a row of up
 * to five animated fire sprites for the remaining touches, a skip-coin button with a coin count,
 * and a kids-mode title. loadHud creates these entities once, guarded by loaded. Later calls only
 * reattach what removeSkipCoinButton detached and match the pause tile to the static
 * PauseLayer.paused flag. Pausing goes through pauseSwitch, which flips that flag and either
 * attaches a PauseLayer as a child scene of the current GameplayScene or unpauses it. Button
 * events arrive via onTouchDown for pause and onTouchUp for retry.
 */
package com.lorrolix.fireworks.scenes;

import android.util.Log;

import com.lorrolix.fireworks.AnimatedButton;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IButtonResponder;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.ToggleButton;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.SmartList;

public class HudLayer extends HUD implements IButtonResponder {
	ResourceManager rm = ResourceManager.getInstance();
	GameSceneManager gsm = GameSceneManager.getInstance();
	GameManager 	gm = GameManager.getInstance();
	
	/**
	 * A fixed pool of MAX_FOS sprites, created once in loadHud; createHudMatches repositions the
	 * pool and shows only as many as needed.
	 */
	SmartList<IEntity> mFOSList;
	public ToggleButton mPause;
	public AnimatedButton mRetry;
	private AnimatedSprite mSkipCoinButton;
	private Sprite mKidsModeTitle;
	
	/**
	 * True when a pause comes from the pause button and false when it comes from the skip-coin
	 * button; it is passed on to PauseLayer.loadHud.
	 */
	private boolean mShowSkipCoin;
	private boolean loaded;
	private ChangeableText mCoinsLeft;
	
	private ChangeableText mScoreText;
	private Font mScoreFont;
	private PauseLayer pauseLayer;
	private Text mNotEnoughCoins;
	private DelayModifier mNotEnoughCoinsDelayModifier;
	private Camera mCamera;

	static final int MAX_FOS = 5;
	private boolean mSkippedLevel;
	
	public HudLayer() {
		mFOSList = new SmartList<IEntity>();
		mCamera = gsm.getBaseGame().getEngine().getCamera();
		loaded = false;
		mSkippedLevel = false;
	}
	
	@Override
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void loadHud() {
		// A fresh PauseLayer is made on every load, so pauseSwitch always works with the one for
		// the current entry.
		pauseLayer = new PauseLayer();
		mSkippedLevel = false;
		// On reload, this reattaches the score, coin text and skip button that
		// removeSkipCoinButton detached when the previous game ended.
		if(loaded) {
			// The count is shown with an "x" prefix, e.g. 3 coins shows "x3".
			mCoinsLeft.setText("x"+gm.getShopData().hasSkipCoins());
			if (gm.isLastLevelUnlocked() && !gm.isOnKidsMode())
			{
				if (gm.getShopData().hasSkipCoins() != -100)
				{
					Log.i("Game", "hasSkipCoins = ");
					this.attachChild(mCoinsLeft);
				}
				this.registerTouchArea(mSkipCoinButton);
				this.attachChild(mSkipCoinButton);
			}
			if (!gm.isOnKidsMode()) this.attachChild(mScoreText);
		}
		if(!loaded) {
			loaded = true;
			mCamera.setCenter(mCamera.getWidth()/2,mCamera.getHeight()/2);

			
			// Positions are fractions of the camera size, so on 480 by 800 retry sits at (7.2,
			// 18.4) and pause at about (404.6, 18.4); both are then enlarged by 1.125.
			mRetry = new AnimatedButton(mCamera.getWidth()*.015f, mCamera.getHeight()*.023f, rm.getTiledTextureRegion("buttonretry"), this, this);
			mRetry.setSize(mRetry.getWidth() * 1.125f, mRetry.getHeight() * 1.125f);
			mRetry.setResponder(this);
			mRetry.setCurrentTileIndex(0);
			this.attachChild(mRetry);
			
			mPause = new ToggleButton(mCamera.getWidth()*.843f, mCamera.getHeight()*.023f, rm.getTiledTextureRegion("buttonpause"), this, this);
			mPause.setSize(mPause.getWidth() * 1.125f, mPause.getHeight() * 1.125f);
			mPause.setResponder(this);
			this.attachChild(mPause);
			
			mKidsModeTitle = new Sprite(0, 0, rm.getTextureRegion("titlekids"));

			
			createHudScore();
			
			
			mFOSList.clear();
			TiledTextureRegion tempTextureRegion = rm.getTiledTextureRegion("hudFire");
			for(int i = 0; i < MAX_FOS; i++) {
				AnimatedSprite temp = new AnimatedSprite(0, 0, tempTextureRegion);
				temp.setSize(temp.getWidth()*1.1875f, temp.getHeight()*1.1875f);
				mFOSList.add(temp);
				attachChild(mFOSList.get(i));
			}
			
			
			
			// This anonymous subclass handles its own touches: it shows tile 1 while pressed, and
			// on release restores tile 0, marks the pause as coming from the skip coin, and
			// toggles pause.
			mSkipCoinButton = new AnimatedSprite(mCamera.getWidth()*.615f, mCamera.getHeight()*.01f, rm.getTiledTextureRegion("skip_coin")) {
				
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						this.setCurrentTileIndex(1);
					}
					if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
						this.setCurrentTileIndex(0);
						mShowSkipCoin = false;
						pauseCommand();
					}
					return true;
				}				
			};
			mSkipCoinButton.setSize(mSkipCoinButton.getWidth()*1.048f, mSkipCoinButton.getHeight()*1.048f);
			// The count text sits 60% across and halfway down the button's box, measured before
			// the 0.5 scale below is applied.
			mCoinsLeft = new ChangeableText(mSkipCoinButton.getX() + mSkipCoinButton.getWidth()*0.60f, mSkipCoinButton.getY() + mSkipCoinButton.getHeight()*0.5f, rm.getFont("score"), "x"+gm.getShopData().hasSkipCoins()); 
			mSkipCoinButton.setScale(0.5f);
			// The skip-coin button is offered only once the last level is unlocked and outside
			// kids mode.
			if(gm.isLastLevelUnlocked() && !gm.isOnKidsMode()) {
				this.registerTouchArea(mSkipCoinButton);
				this.attachChild(mSkipCoinButton);
				if (gm.getShopData().hasSkipCoins() != -100)
				{
					this.attachChild(mCoinsLeft);
				}
			}
			
			new FPSDisplay(this, mCamera);
		} else {
			// On reload, the pause tile mirrors the static flag: tile 1 when paused, tile 0
			// otherwise.
			if(PauseLayer.paused) {
				mPause.setCurrentTileIndex(1);
			} else {
				mPause.setCurrentTileIndex(0);
			}
		}
	}

	/**
	 * Called from GameplayScene.hideHUD at game end; the loaded branch of loadHud attaches these
	 * entities again.
	 */
	public void removeSkipCoinButton () {
		if (!gm.isOnKidsMode()) this.detachChild(mScoreText);
		this.detachChild(mCoinsLeft);
		this.detachChild(mSkipCoinButton);
		this.unregisterTouchArea(mSkipCoinButton);
	}
	public void createHudMatches(int pTouches) {
		// Every sprite is hidden first, so a level with fewer touches than the last leaves no
		// extra fires showing.
		for(int i=0; i < this.mFOSList.size(); i++){
			this.mFOSList.get(i).setVisible(false);
		}
		detachChild(mKidsModeTitle);
		if (!gm.isOnKidsMode())
		{
			float dx = rm.getTiledTextureRegion("hudFire").getTileWidth() * 1.1875f;
			// The row is centered with a 10px nudge: with a 32px tile, dx is 38; for 3 touches on
			// a 480-wide camera, startx = (480-114)/2+10 = 193, giving x values 193, 231 and 269.
			float startx = (mCamera.getWidth() - pTouches * dx) / 2.0f + 10;
			for(int i=0; (i < pTouches) && (i < MAX_FOS); i++) {
				IEntity temp = this.mFOSList.get(i);
				temp.setPosition(dx*i+startx, mCamera.getHeight()*.01f);
				((AnimatedSprite)temp).animate(100);
				temp.setVisible(true);
			}
		}
		else
		{
			mKidsModeTitle.setScale(0.7f);
			mKidsModeTitle.setPosition(mCamera.getWidth()/2 - mKidsModeTitle.getWidth()/2, mCamera.getHeight()/40 );
			attachChild(mKidsModeTitle);
		}
	}
	
	public void createHudScore () {
		mScoreFont = rm.getFont("score");
		// The text starts centered on "0" and can change up to 15 characters.
		mScoreText = new ChangeableText((mCamera.getWidth() - mScoreFont.getStringWidth("0")) / 2, mCamera.getHeight()*0.0742f, mScoreFont, "0", HorizontalAlign.CENTER, 15);
		if (!gm.isOnKidsMode()) this.attachChild(mScoreText);
	}
	
	public void updateHudScore(int pNewScore) {
		if (!gm.isOnKidsMode())
		{
			mScoreText.setText(String.format("%d", pNewScore));
			// The text is centered again on every update, using the rendered width of the new
			// string.
			mScoreText.setPosition((mCamera.getWidth() - mScoreFont.getStringWidth(mScoreText.getText())) / 2, mScoreText.getY());
		}
	}
	
	public void updateTouches(int pTouches) {
		if(pTouches > 0 && !gm.isOnKidsMode()) {
			// Hides the sprite at index pTouches-1, e.g. 3 hides the third fire; zero or less
			// hides nothing.
			this.mFOSList.get(pTouches-1).setVisible(false);
		}
	}
	
	public void updateSkipCoins() {
		if(mSkippedLevel) {
			mSkipCoinButton.setVisible(true);
			mCoinsLeft.setVisible(true);
			this.registerTouchArea(mSkipCoinButton);
		}
	}

	public void pauseCommand() {
		pauseSwitch(false);
	}
	
	//no animations
	public void fastPauseCommand() {
		pauseSwitch(true);
	}

	private void pauseSwitch(boolean pNoAnimations) {
		// Each call toggles the state: one call pauses and the next unpauses.
		PauseLayer.paused = !PauseLayer.paused;
		if(PauseLayer.paused) {
			rm.playSound("menuFwd");
			mPause.setCurrentTileIndex(1);
			// The cast assumes the current scene is a GameplayScene.
			GameplayScene gScene = (GameplayScene)gsm.getCurrentScene();
			// The fast path loads the pause layer without its animations.
			if (pNoAnimations) pauseLayer.fastLoadHud();
			else pauseLayer.loadHud(mShowSkipCoin);
			pauseLayer.setCamera(gsm.getBaseGame().getEngine().getCamera());
			gScene.setChildScene(pauseLayer, false, true, true);
		} else {
			rm.playSound("menuBck");
			mPause.setCurrentTileIndex(0);
			pauseLayer.unpause();
		}
	}
	
	public void pauseButtonPressed() {
		mShowSkipCoin = true;
		pauseCommand();
	}

	@Override
	public boolean onTouchUp(AnimatedSprite buttonPressed) {
		boolean response = false;
		// Retry stops the three combo tracks, clears the pause flag and resets both tiles, then
		// presents the retry transition. A new empty HUD replaces this layer on the camera.
		if(buttonPressed.equals(mRetry)) {
			rm.stopMusic("combo1");
			rm.stopMusic("combo2");
			rm.stopMusic("combo3");
			rm.playSound("menuBck");
			PauseLayer.paused = false;
			mRetry.setCurrentTileIndex(0);
			mPause.setCurrentTileIndex(0);
			gsm.presentModalScene(new RetryTransitionScene());
			this.gsm.getBaseGame().getEngine().getCamera().setHUD(new HUD());
			response = true;
		}
		// Buttons other than retry are reported as unhandled.
		return response;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
	}

	@Override
	public boolean onTouchDown(AnimatedSprite buttonPressed) {
		boolean response = false;
		// Pause acts on touch down, while retry acts on touch up.
		if(buttonPressed.equals(mPause)) {
			pauseButtonPressed();
			response = true;
		} 
		return response;
	}
}

/*
 * Pause overlay drawn as a HUD over gameplay: a full-screen background holding a skip-level flow,
 * plus a cloud panel that slides up from below the screen holding the menu and sound buttons, the
 * level label and the high score. The constructor builds every entity once; loadHud must run each
 * time the pause opens, because it reattaches the two root sprites, refreshes the texts and starts
 * the fade-in and the cloud arrival. unpause plays the reverse animations, and the end of the
 * cloud leave-movement reaches onModifierFinished, which clears the gameplay scene's child scene.
 * The skip-level area has three states (coin button, yes/no confirmation, not-enough-coins
 * message), switched by changing visibility and touch-area registration together so hidden sprites
 * never receive taps.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.AnimatedButton;
import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IButtonResponder;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.ToggleButton;
import com.lorrolix.fireworks.UserData;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

public class PauseLayer extends HUD implements IGameState,
		IButtonResponder, IEntityModifier.IEntityModifierListener {
	public static boolean paused = false;

	// ---------------------------------------------
	// VARIABLES
	// ---------------------------------------------
	private ResourceManager rm = ResourceManager.getInstance();
	GameSceneManager gsm = GameSceneManager.getInstance();
	GameManager gm = GameManager.getInstance();
	/**
	 * Field initializers run in declaration order, so gsm has to stay above these lines that read
	 * the base game from it.
	 */
	private UserData userData = gsm.getBaseGame().getUserData();
	private Camera mCamera = gsm.getBaseGame().getEngine().getCamera();
	
	/**
	 * Starts at one eighth of the camera height (60 px on a 480 px camera); the constructor then
	 * stretches it to the full camera size.
	 */
	private Sprite mPauseBkg = new Sprite(0,
			mCamera.getHeight() / 8f,
			rm.getTextureRegion("BGpause"));
	
	private Sprite mCloudsBkg;
	
	public AnimatedButton mBackToLevelSelection;
	public ToggleButton mSoundToggle;
	private ChangeableText mLevelText;
	private Text mLevel;
	private Text mHighScoretxt;
	private ChangeableText mScoreText;
	
	
	private AnimatedSprite mSkipCoinButton;
	private ChangeableText mCoinsLeft;
	private Text mConfirmSkip;
	private Text mSkipText;
	private AnimatedSprite mYes;
	private AnimatedSprite mNo;
	private Text mNotEnoughCoins;
	private DelayModifier mNotEnoughCoinsDelayModifier;
	private MoveYModifier cloudsArrivingMovementAds;
	private MoveYModifier cloudsArrivingMovementNoAds;
	private MoveYModifier cloudsLeavingMovement;
	
	public PauseLayer() {
		mPauseBkg.setSize(mCamera.getWidth(), mCamera.getHeight());

		// Children attached to this sprite are positioned relative to it, so the buttons and texts
		// move with the cloud panel as it slides.
		mCloudsBkg = new Sprite(0,
				0.77175f*mCamera.getHeight(),
				rm.getTextureRegion("BGclouds"));
		// The same 1.564 scale is applied to both dimensions so the cloud texture keeps its aspect
		// ratio.
		mCloudsBkg.setSize(1.564f * mCloudsBkg.getWidth(), 1.564f * mCloudsBkg.getHeight());
		mCloudsBkg.setZIndex(2);
		
		mBackToLevelSelection = new AnimatedButton(
				mCamera.getWidth() * 0.853f,
				mCamera.getHeight() / 9f, rm.getTiledTextureRegion("buttonmenu"),
				this, this);
		mBackToLevelSelection.setSize(1.125f * mBackToLevelSelection.getWidth(), 1.125f * mBackToLevelSelection.getHeight());
		mBackToLevelSelection.setZIndex(2);

		mSoundToggle = new ToggleButton(mCamera.getWidth() * 0.015f,
				mCamera.getHeight() / 9f, rm.getTiledTextureRegion("buttonsound"),
				this, this);
		mSoundToggle.setSize(1.125f * mSoundToggle.getWidth(), 1.125f * mSoundToggle.getHeight());
		mSoundToggle.setZIndex(2);

		mLevelText = new ChangeableText(mCamera.getWidth()
				* (0.55f), mCamera.getHeight() * 0.09f,
				rm.getFont("level"), "0", HorizontalAlign.CENTER, 15);
				
		
		mLevel = new Text(mCamera.getWidth()*0.3288f, 0.09f*mCamera.getHeight(), rm.getFont("level"), "LEVEL", HorizontalAlign.LEFT);
		mLevel.setZIndex(2);
		
		// Placed one line height below mLevel, and mScoreText reuses this Y so the score value
		// sits on the same row.
		mHighScoretxt = new Text(mCamera.getWidth()*0.3288f, mLevel.getY() + mLevel.getHeight()*1f, rm.getFont("highscore"), "HIGHSCORE", HorizontalAlign.LEFT);
		mHighScoretxt.setZIndex(2);
		
		mScoreText = new ChangeableText(mCamera.getWidth()*0.62f, mHighScoretxt.getY(), rm.getFont("highscore"), "0", HorizontalAlign.CENTER, 15);
		
		// ---------------------------------------------
		// SKIP LEVEL
		// ---------------------------------------------
		
		mSkipCoinButton = new AnimatedSprite(mCamera.getWidth()*0.35f, mCamera.getHeight()*0.45f, ResourceManager.getInstance().getTiledTextureRegion("skip_coin")) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// The down event shows the pressed tile 1; the up event restores tile 0 and opens
				// the confirmation. Returning true consumes the touch.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					setCurrentTileIndex(1);
				}

				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					setCurrentTileIndex(0);
					showConfirmSkip();
				} 
				return true;
			}
		};
		mSkipCoinButton.setSize(1.048f * mSkipCoinButton.getWidth(), 1.048f * mSkipCoinButton.getHeight());
		
		// Anchored at 60% across and 70% down the coin button, so the count overlaps the button's
		// lower right.
		mCoinsLeft = new ChangeableText(mSkipCoinButton.getX()+(0.6f)*mSkipCoinButton.getWidth(),
				mSkipCoinButton.getY()+(0.7f)*mSkipCoinButton.getHeight(),
				ResourceManager.getInstance().getFont("menuHint"), "x" + gm.getShopData().hasSkipCoins());
		
		mConfirmSkip = new Text(mCamera.getWidth()*0.08f, mCamera.getHeight()*0.4f, ResourceManager.getInstance().getFont("menuHint"), "Do you want to skip this level?", HorizontalAlign.CENTER);
		
		mSkipText = new Text(mCamera.getWidth()*0.35f, mCamera.getHeight()*0.4f, ResourceManager.getInstance().getFont("menuHint"), "Skip Level?", HorizontalAlign.CENTER);
		
		mYes = new AnimatedSprite(mConfirmSkip.getX()+(0.2f)*mConfirmSkip.getWidth(), mConfirmSkip.getY()+mConfirmSkip.getHeight(), ResourceManager.getInstance().getTiledTextureRegion("button_ok")) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					setCurrentTileIndex(1);
				}

				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					setCurrentTileIndex(0);
					// When a skip is granted, the level is marked progressed and play leaves for
					// level selection; otherwise the confirmation is replaced by the
					// not-enough-coins message.
					if (gm.skipLevel()) {
			    		gm.performLevelProgression(ResourceManager.getInstance(), gm.getUserData(), true);
					    gsm.changeScene(Defaults.GameScenes.SCENE_LEVELSELECTION);
					}
					else {
						// No coins left
						mConfirmSkip.setVisible(false);
						mYes.setVisible(false);
						mNo.setVisible(false);
						
						// Unregistering keeps the now invisible yes/no buttons from reacting while
						// the message is shown.
						unregisterTouchArea(mYes);
						unregisterTouchArea(mNo);
						
						mNotEnoughCoins.setVisible(true);
						mNotEnoughCoins.registerEntityModifier(mNotEnoughCoinsDelayModifier);
						// Reset after registering so a delay that already ran to its end on an
						// earlier refusal counts the full 3 seconds again.
						mNotEnoughCoinsDelayModifier.reset();
					}
				} 
				return true;
			}
		};
		mYes.setSize(1.184f * mYes.getWidth(), 1.184f * mYes.getHeight());
		
		mNo = new AnimatedSprite(mConfirmSkip.getX()+(0.7f)*mConfirmSkip.getWidth(), mConfirmSkip.getY()+mConfirmSkip.getHeight(), ResourceManager.getInstance().getTiledTextureRegion("button_cancel")) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					setCurrentTileIndex(1);
				}

				if(pSceneTouchEvent.isActionUp()){
					setCurrentTileIndex(0);
					showSkipCoinButton();
				} 
				return true;
			}
		};
		mNo.setSize(1.184f * mNo.getWidth(), 1.184f * mNo.getHeight());
		
		mNotEnoughCoins = new Text(mCamera.getWidth()*0.26f, mCamera.getHeight()*0.45f, ResourceManager.getInstance().getFont("menuHint"), "Not enough coins!", HorizontalAlign.CENTER);
		// After 3 seconds the skip area returns to the coin-button state; the super call still
		// sends the usual finish notification.
		mNotEnoughCoinsDelayModifier = new DelayModifier(3f) {
			@Override
			protected void onModifierFinished(IEntity pItem){
				showSkipCoinButton();
				super.onModifierFinished(pItem);
			}
		};
		
		
		// End points are read from mCloudsBkg.getY() now, while it is still 0.77175 of the camera
		// height, so later setPosition calls do not change them. With ads the panel stops 0.08 of
		// the height higher (0.69175); without ads it stops at 0.77175. Both start at 1.05, just
		// below the screen.
		cloudsArrivingMovementAds = new MoveYModifier(0.5f, mCamera.getHeight()*1.05f, mCloudsBkg.getY()-0.08f*mCamera.getHeight());
		cloudsArrivingMovementNoAds = new MoveYModifier(0.5f, mCamera.getHeight()*1.05f, mCloudsBkg.getY());
		// This layer is the listener here, so finishing the leave-movement triggers
		// onModifierFinished below.
		cloudsLeavingMovement = new MoveYModifier(0.5f, mCloudsBkg.getY(), mCamera.getHeight()*1.05f, this);
		
		
		
		mCloudsBkg.attachChild(mBackToLevelSelection);
		mCloudsBkg.attachChild(mSoundToggle);
		mCloudsBkg.attachChild(mHighScoretxt);
		mCloudsBkg.attachChild(mScoreText);
		mCloudsBkg.attachChild(mLevelText);
		mCloudsBkg.attachChild(mLevel);
		
		mPauseBkg.attachChild(mSkipCoinButton);
		registerTouchArea(mSkipCoinButton);
		mPauseBkg.attachChild(mCoinsLeft);
		mPauseBkg.attachChild(mConfirmSkip);
		mPauseBkg.attachChild(mYes);
		mPauseBkg.attachChild(mNo);
		mPauseBkg.attachChild(mNotEnoughCoins);
		mPauseBkg.attachChild(mSkipText);
	}
	
	@Override
	protected void finalize() {    
	    try {
	        super.finalize();
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	}
	
	// ---------------------------------------------
	// SKIP LEVEL FUNCTIONS
	// ---------------------------------------------
	
	private void showSkipCoinButton() {
		// Coin-button state: the confirmation and the message are hidden, and only the coin button
		// keeps a touch area.
		mNotEnoughCoins.setVisible(false);
		mConfirmSkip.setVisible(false);
		mYes.setVisible(false);
		mNo.setVisible(false);
		mConfirmSkip.setVisible(false);
		
		mSkipText.setVisible(true);
		mSkipCoinButton.setVisible(true);
		
		// -100 marks skip coins as not available in the shop
		if(gm.getShopData().hasSkipCoins()!=-100)
			mCoinsLeft.setVisible(true);
		else
			mCoinsLeft.setVisible(false);
		
		unregisterTouchArea(mYes);
		unregisterTouchArea(mNo);
		
		registerTouchArea(mSkipCoinButton);
	}
	
	/**
	 * Confirmation state: only yes and no are touchable, and the coin button's touch area is
	 * dropped so a tap cannot restart the flow underneath.
	 */
	private void showConfirmSkip() {
		mNotEnoughCoins.setVisible(false);
		mConfirmSkip.setVisible(true);
		mYes.setVisible(true);
		mNo.setVisible(true);
		mConfirmSkip.setVisible(true);
		
		mSkipText.setVisible(false);
		mSkipCoinButton.setVisible(false);
		mCoinsLeft.setVisible(false);
		
		registerTouchArea(mYes);
		registerTouchArea(mNo);
				
		unregisterTouchArea(mSkipCoinButton);
	}
	
	// ---------------------------------------------
	// SCENE MANAGEMENT FUNCTIONS
	// ---------------------------------------------

	public void fastLoadHud() {
		// Runs the normal load, then clears the modifiers that load just registered on the HUD's
		// children and snaps them back to their initial position, so the pause appears without the
		// arrival animation.
		loadHud(true);
		callOnChildren(new IEntity.IEntityCallable() {
			@Override
			public void call(IEntity pEntity) {
				pEntity.clearEntityModifiers();
				pEntity.setInitialPosition();
			}
		});
	}

	/**
	 * Used when skipping is not allowed: everything in the skip area is hidden and no skip control
	 * stays touchable.
	 */
	private void hideAll() {
		mNotEnoughCoins.setVisible(false);
		mConfirmSkip.setVisible(false);
		mYes.setVisible(false);
		mNo.setVisible(false);
		mConfirmSkip.setVisible(false);
		
		mSkipText.setVisible(false);
		mSkipCoinButton.setVisible(false);
		mCoinsLeft.setVisible(false);
		
		unregisterTouchArea(mYes);
		unregisterTouchArea(mNo);
		unregisterTouchArea(mSkipCoinButton);
	}
	
	
	public void loadHud(boolean pShowSkipCoin) {
		// Detaching first lets the two root sprites be attached again at the end without being
		// added twice when the pause opens repeatedly.
		detachChildren();
		// Puts the skip area into a known state before the branch below picks the final one.
		showSkipCoinButton();
		
		if (!Defaults.SHOW_ADS) {
			mCloudsBkg.setPosition(mCloudsBkg.getX(), mCamera.getHeight()*0.82175f);
		} else {
			mCloudsBkg.setPosition(mCloudsBkg.getX(), mCamera.getHeight()*0.77175f);
		}

		
		// Disable skip level button if last level has not been unlocked or in kids mode
		if ((!gm.isLastLevelUnlocked()) || gm.isOnKidsMode()) {
			hideAll();
		} else {
			if (pShowSkipCoin) showSkipCoinButton();
			else showConfirmSkip();
		}
		
		// Tile 1 is the muted look, tile 0 the sound-on look.
		mSoundToggle.setCurrentTileIndex(rm.isMuted()?1:0);
		mScoreText.setText(String.format("%d",userData.getHighScore(gm.getCurrentLevel().getLevelId())));
		// Pack and level indexes are zero-based, so pack 0, level 4 is shown as "1-5".
		mLevelText.setText(new StringBuilder().append((gm.getCurrentLevelPack()
				.getIndex() + 1)).append("-")
				.append((gm.getCurrentLevel().getIndex() + 1))
				.toString());

		// Fades are started on every skip entity whatever its state; visibility decides which ones
		// are actually seen.
		mConfirmSkip.registerEntityModifier(new FadeInModifier(0.5f));
		mYes.registerEntityModifier(new FadeInModifier(0.5f));
		mYes.setAlpha(1f);
		mNo.registerEntityModifier(new FadeInModifier(0.5f));
		mNo.setAlpha(1f);
		mPauseBkg.registerEntityModifier(new FadeInModifier(0.5f));
		mPauseBkg.setAlpha(1f);
		mSkipCoinButton.registerEntityModifier(new FadeInModifier(0.5f));
		mSkipText.registerEntityModifier(new FadeInModifier(0.5f));
		mCoinsLeft.registerEntityModifier(new FadeInModifier(0.5f));
		
		if (Defaults.SHOW_ADS) {
			mCloudsBkg.registerEntityModifier(cloudsArrivingMovementAds);
			// Reset so the shared modifier replays from the start each time the pause opens,
			// instead of staying finished after the first run.
			cloudsArrivingMovementAds.reset();
		} else {
			mCloudsBkg.registerEntityModifier(cloudsArrivingMovementNoAds);
			cloudsArrivingMovementNoAds.reset();
		}
		
		// Attach order sets draw order: the clouds panel is drawn over the background.
		attachChild(mPauseBkg);
		attachChild(mCloudsBkg);
	}
	
	public void unpause() {
		// Fades out every skip entity and the background, and sends the clouds down off the
		// screen; the end of the cloud movement is what closes the pause.
		mSkipCoinButton.registerEntityModifier(new FadeOutModifier(0.5f));
		mCoinsLeft.registerEntityModifier(new FadeOutModifier(0.5f));
		mSkipText.registerEntityModifier(new FadeOutModifier(0.5f));
		mConfirmSkip.registerEntityModifier(new FadeOutModifier(0.5f));
		mYes.registerEntityModifier(new FadeOutModifier(0.5f));
		mNo.registerEntityModifier(new FadeOutModifier(0.5f));
		mPauseBkg.registerEntityModifier(new FadeOutModifier(0.5f));
		mCloudsBkg.registerEntityModifier(cloudsLeavingMovement);
		cloudsLeavingMovement.reset();
	}

	@Override
	public boolean onTouchDown(AnimatedSprite buttonPressed) {
		return true;
	}

	@Override
	public boolean onTouchUp(AnimatedSprite buttonPressed) {
		// Both buttons report here because this layer is passed to them as responder; only the
		// touch-up acts.
		if (buttonPressed.equals(mBackToLevelSelection)) {
			ResourceManager.getInstance().playSound("menuBck");
			gsm.changeScene(Defaults.GameScenes.SCENE_LEVELSELECTION);
		} else if (buttonPressed.equals(mSoundToggle)) {
			// Only the mute state changes here; the toggle's tile is set from rm.isMuted() the
			// next time loadHud runs.
			ResourceManager.getInstance().toggleMute();
		}
		return true;
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
	}

	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		  // Expects the current scene to be a GameplayScene; clearing its child scene takes the
		  // pause off the gameplay once the clouds have left.
		  GameplayScene gScene = (GameplayScene) gsm.getCurrentScene(); 
		  gScene.clearChildScene();
	}

	@Override
	public void onEnter() {
	}

	@Override
	public void onExit() {
	}

	@Override
	public void onLoadResources() {
	}

	
}

/*
 * Runs the main menu: a parallax sky, cloud and city background, a logo, a play button, a spinning
 * sprite that reacts to drags, store and more-games buttons, and an extras toggle that slides four
 * side buttons (twitter, facebook, credits, sound) up into a column or back down. The constructor
 * builds every sprite and the eight move modifiers once. onLoadResources loads the level-pack
 * selection, shop and credits scenes in the background and makes play, store and credits touchable
 * as each load finishes. onEnter reattaches and re-registers the rest each time, and onExit
 * detaches everything. This scene also listens to its modifiers, so onModifierFinished sets the
 * shared mIsMoving and mIsHidden flags that gate the side buttons and starts the level-pack scene
 * after the play delay.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.AnimatedButton;
import com.lorrolix.fireworks.AsyncTaskLoader;
import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.FireworksAnalytics;
import com.lorrolix.fireworks.IAsyncCallback;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.enginemod.MutableMoveModifier;
import com.bestcoolfungamesfreegameappcreation.fireworks.Facebook;
import com.bestcoolfungamesfreegameappcreation.fireworks.Twitter;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.AutoParallaxBackground;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class MenuScene extends Scene implements IGameState,
		IEntityModifier.IEntityModifierListener {

	// ===========================================================
	// Fields
	// ===========================================================

	ResourceManager rm = ResourceManager.getInstance();
	/**
	 * The camera is read in a field initializer, so the engine and its camera must exist before
	 * this scene is built; all the layout fractions below depend on its size.
	 */
	private Camera mCamera = GameSceneManager.getInstance().getBaseGame()
			.getEngine().getCamera();

	/**
	 * Base Y of the bottom-row buttons: 81% of camera height with ads, 88% without, and
	 * toggleYPosition picks one. For a camera 800 tall that is 648 or 704.
	 */
	private final float mButtonsYAds = (mCamera.getHeight() * 0.81f);
	private final float mButtonsYNoAds = (mCamera.getHeight() * 0.88f);
	/**
	 * Cleared by the share threads' run; while still true, isOpenFbWindow and isOpenTwitterWindow
	 * return false without asking the thread.
	 */
	public boolean firstTimeOpenedFBWindow = true;
	public boolean firstTimeOpenedTwitterWindow = true;
	/**
	 * The side column sits at 82% of the width, and each slot is yOffset (11% of the height) above
	 * the last. At height 800 that is 88 px per slot.
	 */
	private final float mRightButtonsX = (mCamera.getWidth() * 0.82f);
	private final float yOffset = (mCamera.getHeight() * 0.11f);

	/**
	 * True while the side column is shown; each extras tap flips it, and onEnter resets it to
	 * collapsed.
	 */
	private boolean mToggleButtonsUp = false;

	/**
	 * mIsMoving becomes false only when the twitter slide-up finishes and true again when its
	 * slide-down finishes. mIsHidden becomes false after the twitter fade-in and true after its
	 * fade-out or on onEnter. The side buttons ignore taps unless both are false.
	 */
	private boolean mIsMoving = true;
	private boolean mIsHidden = true;

	public AnimatedButton mPlayGame;
	protected AnimatedSprite playButton;
	private AnimatedSprite moreGames, extrasButton;
	private AnimatedSprite storeButton;
	private AnimatedSprite twitterButton;
	private AnimatedSprite fbButton;
	private AnimatedSprite creditsButton;
	AnimatedSprite soundButton;
	Sprite fireworksLogo;
	AnimatedSprite spinningDragon;
	/**
	 * Holds the most recent play-press delay; onModifierFinished compares against it to tell that
	 * the play action should fire.
	 */
	DelayModifier delayModifier;

	/**
	 * Each side button has a slide-up path ending n slots above base (twitter 1, facebook 2,
	 * credits 3, sound 4) and a slide-down path back. Only the twitter pair is checked in
	 * onModifierFinished, so it alone drives mIsMoving.
	 */
	private MutableMoveModifier mutableMoveModifierTwitter,
			mutableRemoveModifierTwitter;
	private MutableMoveModifier mutableMoveModifierFB, mutableRemoveModifierFB;
	private MutableMoveModifier mutableMoveModifierCredits,
			mutableRemoveModifierCredits;
	private MutableMoveModifier mutableMoveModifierSoundButton,
			mutableRemoveModifierSoundButton;
	/**
	 * These shared fades are registered only on the twitter button, with this scene as listener;
	 * the other buttons get fresh fades with no listener.
	 */
	FadeOutModifier fadeOutModifier;
	FadeInModifier fadeInModifier;

	/**
	 * Overlay scene that is reset and set as a child on every onEnter.
	 */
	private FadeOutTransitionScene fadeOutTransitionScene;

	/**
	 * These are handed to runOnUiThread as Runnables, so their run() executes on the UI thread.
	 */
	private Thread fbThread;
	private Thread twitterThread;
	private Sprite bgLevelPack;
	private Sprite skyBkg;
	private Sprite cityBkg;
	private Sprite cloudsBkg;
	private AutoParallaxBackground autoParallaxBackground;

	// ===========================================================
	// Constructors
	// ===========================================================
	public MenuScene() {

		createBackground();
		createControls();
		// Targets are first built from the ads base Y; onEnter calls toggleModifiers, which
		// rewrites them for the current ad setting. For example, at height 800 the facebook path
		// goes 648 → 648 − 2·88 = 472.
		mutableMoveModifierTwitter = new MutableMoveModifier(0.5f,
				mRightButtonsX, mRightButtonsX, mButtonsYAds, mButtonsYAds
						- yOffset * 1, this);
		mutableMoveModifierFB = new MutableMoveModifier(0.5f, mRightButtonsX,
				mRightButtonsX, mButtonsYAds, mButtonsYAds - yOffset * 2, this);
		mutableMoveModifierCredits = new MutableMoveModifier(0.5f,
				mRightButtonsX, mRightButtonsX, mButtonsYAds, mButtonsYAds
						- yOffset * 3, this);
		mutableMoveModifierSoundButton = new MutableMoveModifier(0.5f,
				mRightButtonsX, mRightButtonsX, mButtonsYAds, mButtonsYAds
						- yOffset * 4, this);
		// Reverse paths, from each button's slot back down to the base Y.
		mutableRemoveModifierTwitter = new MutableMoveModifier(0.5f,
				mRightButtonsX, mRightButtonsX, mButtonsYAds - yOffset * 1,
				mButtonsYAds, this);
		mutableRemoveModifierFB = new MutableMoveModifier(0.5f, mRightButtonsX,
				mRightButtonsX, mButtonsYAds - yOffset * 2, mButtonsYAds, this);
		mutableRemoveModifierCredits = new MutableMoveModifier(0.5f,
				mRightButtonsX, mRightButtonsX, mButtonsYAds - yOffset * 3,
				mButtonsYAds, this);
		mutableRemoveModifierSoundButton = new MutableMoveModifier(0.5f,
				mRightButtonsX, mRightButtonsX, mButtonsYAds - yOffset * 4,
				mButtonsYAds, this);
		// Passing this scene as listener lets their completion flip mIsHidden.
		fadeInModifier = new FadeInModifier(0.5f, this);
		fadeOutModifier = new FadeOutModifier(0.5f, this);

		// Scene-Transition Handler
		fadeOutTransitionScene = new FadeOutTransitionScene();
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public void onLoadResources() {

		// Play, store and credits are registered for touch only in these callbacks, so each stays
		// untappable until its target scene has loaded.
		ResourceManager.SceneLoaderAsyncCallback creditsLoader = rm
				.getSceneLoader(Defaults.GameScenes.SCENE_CREDITS);
		creditsLoader
				.setOnCompletionListener(new ResourceManager.ISceneLoadCompletedCallback() {

					@Override
					public void onSceneLoadCompleted() {
						registerTouchArea(creditsButton);
					}

				});
		ResourceManager.SceneLoaderAsyncCallback storeLoader = rm
				.getSceneLoader(Defaults.GameScenes.SCENE_SHOP);
		storeLoader.setOnCompletionListener(new ResourceManager.ISceneLoadCompletedCallback() {

			@Override
			public void onSceneLoadCompleted() {
				storeButton.setAlpha(1.0f);
				registerTouchArea(storeButton);
			}

		});
		ResourceManager.SceneLoaderAsyncCallback levelPackSelectionLoader = rm
				.getSceneLoader(Defaults.GameScenes.SCENE_LEVELPACKSELECTION);
		levelPackSelectionLoader
				.setOnCompletionListener(new ResourceManager.ISceneLoadCompletedCallback() {

					@Override
					public void onSceneLoadCompleted() {
						playButton.setAlpha(1.0f);
						registerTouchArea(playButton);
					}

				});

		// A single AsyncTaskLoader runs the three loaders in this order: level-pack selection,
		// shop, credits.
		new AsyncTaskLoader().execute(new IAsyncCallback[] {
				levelPackSelectionLoader, storeLoader, creditsLoader });

	}

	@Override
	public void onEnter() {

		// Center the camera
		mCamera.setCenter(mCamera.getWidth() / 2, mCamera.getHeight() / 2);
		// Every entry starts with the column collapsed, and toggleModifiers resets the slide
		// targets to the current base Y.
		mToggleButtonsUp = false;
		toggleModifiers();
		// Reset camera
		mCamera.setCenter(mCamera.getWidth() / 2, mCamera.getHeight() / 2);
		// A fresh empty HUD replaces whatever HUD the previous scene left on the camera.
		GameSceneManager.getInstance().getBaseGame().getEngine().getCamera()
				.setHUD(new HUD());

		// Buttons
		fbButton.setAlpha(0.0f);
		twitterButton.setAlpha(0.0f);
		creditsButton.setAlpha(0.0f);
		soundButton.setAlpha(0.0f);
		mIsHidden = true;

		attachChild(bgLevelPack);
		attachChild(fireworksLogo);
		attachChild(playButton);

		// Tile 1 means muted and tile 0 unmuted, the same mapping the sound button flips with 1 −
		// index.
		soundButton.setCurrentTileIndex(rm.isMuted() ? 1 : 0);

		registerTouchArea(soundButton);
		attachChild(soundButton);

		attachChild(spinningDragon);
		registerTouchArea(spinningDragon);

		// Social Media Buttons
		registerTouchArea(fbButton);
		registerTouchArea(twitterButton);
		registerTouchArea(extrasButton);
		registerTouchArea(moreGames);
		attachChild(twitterButton);
		attachChild(fbButton);
		attachChild(extrasButton);
		attachChild(moreGames);

		// Credits + Store
		attachChild(creditsButton);
		attachChild(storeButton);

		// Button state
		extrasButton.setCurrentTileIndex(1);

		// Ads
		if (Defaults.SHOW_ADS) {
			GameSceneManager
					.getInstance()
					.getBaseGame()
					.autoAdPosition("YOUR_ADMOB_PUBLISHER_ID");
		}

		// Draw order follows z-index: bgLevelPack at 0 sits beneath the logo and the sound button
		// at 1.
		sortChildren();

		// The overlay is reset before use. It is set with modal draw off and modal update and
		// touch on, so the menu still draws while the overlay takes updates and touches.
		fadeOutTransitionScene.reset();
		this.setChildScene(fadeOutTransitionScene, false, true, true);
		fadeOutTransitionScene.onEnter();
		// Start the background music
		ResourceManager.getInstance().playMusic("bgMusicTheme", false);

	}

	@Override
	public void onExit() {
		// Shows the play button unpressed on return; detaching and clearing touch areas undoes
		// what onEnter attaches.
		playButton.setCurrentTileIndex(0);
		detachChildren();
		this.clearTouchAreas();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Passes each frame's elapsed time on to the base game's ad rotation.
		GameSceneManager.getInstance().getBaseGame()
				.alternateAd(pSecondsElapsed);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void createBackground() {

		// Full-screen sprite at z 0 that starts transparent.
		bgLevelPack = new Sprite(0, 0, mCamera.getWidth(), mCamera.getHeight(),
				ResourceManager.getInstance().getTextureRegion(
						"BGlevelselectNORMAL"));
		bgLevelPack.setAlpha(0.0f);
		bgLevelPack.setZIndex(0);

		skyBkg = new Sprite(0, 0,
				ResourceManager.getInstance().getTextureRegion("BGsky"));
		skyBkg.setSize(BaseGame.getCameraWidth(), BaseGame.getCameraHeight());
		skyBkg.setZIndex(1);

		TextureRegion cityTextureRegion = ResourceManager.getInstance()
				.getTextureRegion("BGcity");
		// The city is placed so its unscaled bottom meets the camera bottom and is then enlarged.
		// Only the 1.5635 height factor survives, because setWidth then forces the width to the
		// camera width.
		cityBkg = new Sprite(0, BaseGame.getCameraHeight()
				- cityTextureRegion.getHeight(), cityTextureRegion);
		cityBkg.setSize(cityBkg.getWidth() * 1.5635f, cityBkg.getHeight()
				* 1.5635f);
		cityBkg.setWidth(BaseGame.getCameraWidth());
		cityBkg.setZIndex(1);

		TextureRegion cloudsTextureRegion = ResourceManager.getInstance()
				.getTextureRegion("BGclouds");
		cloudsBkg = new Sprite(0, BaseGame.getCameraHeight()
				- cloudsTextureRegion.getHeight(), cloudsTextureRegion);
		cloudsBkg.setSize(cloudsBkg.getWidth() * 1.5635f, cloudsBkg.getHeight()
				* 1.5635f);
		cloudsBkg.setWidth(BaseGame.getCameraWidth());
		cloudsBkg.setZIndex(1);

		// The parallax value grows by 7.5 per second, and each layer moves by that value times its
		// factor. Clouds (factor −5) drift about 37.5 px per second, while sky and city (factor 0)
		// stay fixed.
		autoParallaxBackground = new AutoParallaxBackground(0, 0, 0, 7.5f);

		autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0.0f,
				skyBkg));
		autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(-5.0f,
				cloudsBkg));
		autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0.0f,
				cityBkg));

		setBackground(autoParallaxBackground);

		TextureRegion fireworksLogoTextureRegion = ResourceManager
				.getInstance().getTextureRegion("fireworkslogo");
		// The logo is later scaled to 1.63·w, so subtracting 0.815·w (half the scaled width)
		// centres it. With w = 400, its width becomes 652 and x = W/2 − 326.
		fireworksLogo = new Sprite(BaseGame.getCameraWidth() / 2
				- (fireworksLogoTextureRegion.getWidth() * 0.815f),
				BaseGame.getCameraHeight() * 0.03f, fireworksLogoTextureRegion);
		fireworksLogo.setSize(fireworksLogo.getWidth() * 1.63f,
				fireworksLogo.getHeight() * 1.63f);
		fireworksLogo.setZIndex(1);

	}

	private void createControls() {

		final TiledTextureRegion mainMenuPlayButtonTextureRegion = rm
				.getTiledTextureRegion("buttonplay");

		// X subtracts a quarter of 1.71875 × the region width and Y half of 1.71875 × its height,
		// so the offsets already account for the later setSize enlargement.
		playButton = new AnimatedSprite(BaseGame.getCameraWidth() / 2
				- (1.71875f * mainMenuPlayButtonTextureRegion.getWidth() / 4),
				BaseGame.getCameraHeight() / 2
						- (1.71875f * mainMenuPlayButtonTextureRegion
								.getHeight() / 2),
				mainMenuPlayButtonTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Each press builds a new 0.2 s delay and overwrites delayModifier. When it starts
				// it plays the sound and shows tile 1; when it ends, onModifierFinished sees it
				// and changes scene. The dragon's delay matches no checked modifier, so the scene
				// ignores it.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

					// Create the delay for the button action

					delayModifier = new DelayModifier(0.2f, MenuScene.this) {
						@Override
						protected void onModifierStarted(IEntity pItem) {
							rm.playSound("menuFwd");
							setCurrentTileIndex(1);
							super.onModifierStarted(pItem);
						}
					};

					playButton.registerEntityModifier(delayModifier);
					spinningDragon.registerEntityModifier(new DelayModifier(
							0.2f, MenuScene.this));

				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {

					setCurrentTileIndex(0);

				}

				// Returning true consumes every touch on the play button.
				return true;

			}

		};

		playButton.setSize(1.71875f * playButton.getWidth(),
				1.71875f * playButton.getHeight());

		final TiledTextureRegion spinningDragonTextureRegion = rm
				.getTiledTextureRegion("spindragon");
		// It is placed one tile size left of and above centre; after setSize doubles it, its
		// middle lands exactly on the screen centre (x = W/2 − tw, width 2·tw).
		spinningDragon = new AnimatedSprite(BaseGame.getCameraWidth() / 2
				- spinningDragonTextureRegion.getTileWidth(),
				BaseGame.getCameraHeight() / 2
						- spinningDragonTextureRegion.getTileHeight(),
				spinningDragonTextureRegion) {

			float touchDownX;
			float touchDownY;

			private float minRotationRate = 1.2f;
			private float maxRotationRate = 6.0f;

			private float rotationRate = minRotationRate;
			private float rotationRateStepDown = 0.05f;
			private float rotationRateStepUp = 0.1f;
			private float touchDeltaDampening = 0.0075f;

			// Rotation advances by rotationRate degrees per frame, not per second. Above the
			// minimum the rate decays by 0.05 per frame, so 6.0 falls to 1.2 in 96 frames. A
			// negative rate climbs by 0.1 per frame to about 0, and any value from 0 up to the
			// minimum snaps to 1.2.
			@Override
			protected void onManagedUpdate(float pSecondsElapsed) {
				super.onManagedUpdate(pSecondsElapsed);
				mRotation += this.rotationRate;

				if (this.rotationRate > this.minRotationRate) {
					this.rotationRate -= this.rotationRateStepDown;
				} else if (this.rotationRate < 0) {
					this.rotationRate += this.rotationRateStepUp;
				} else if (this.rotationRate < this.minRotationRate) {
					this.rotationRate = this.minRotationRate;
				}
			}

			// delta is measured from the touch-down point on every event, so a down event adds 0
			// and each move event adds the whole drag so far (a 100 px drag adds 0.75 per event).
			// The sign flips make motion around the centre in one direction give the same sign in
			// every quadrant: horizontal drags flip below the middle and vertical drags flip left
			// of it.
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.touchDownX = pSceneTouchEvent.getX();
					this.touchDownY = pSceneTouchEvent.getY();
				}

				float deltaX = pSceneTouchEvent.getX()
						- this.touchDownX;
				float deltaY = pSceneTouchEvent.getY()
						- this.touchDownY;

				if (this.touchDownY > getY() + mHeight / 2) {
					deltaX = -deltaX;
				}

				if (this.touchDownX < getX() + mWidth / 2) {
					deltaY = -deltaY;
				}

				// Only the larger axis counts; the clamp below then keeps the rate within ±6.
				float delta;
				if (Math.abs(deltaX) > Math.abs(deltaY)) {
					delta = deltaX;
				} else {
					delta = deltaY;
				}

				this.rotationRate += delta * this.touchDeltaDampening;

				if (this.rotationRate > 0) {
					this.rotationRate = Math.min(this.rotationRate,
							this.maxRotationRate);
				} else if (this.rotationRate < 0) {
					this.rotationRate = Math.max(this.rotationRate,
							-this.maxRotationRate);
				}

				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}
		};

		spinningDragon.setSize(2.0f * spinningDragon.getWidth(), 2.0f * spinningDragon
				.getHeight());
		spinningDragon.setRotationCenter(spinningDragon.getWidth() / 2, spinningDragon
				.getHeight() / 2);
		// Loops tiles 0–2 at 333 ms each.
		final long[] frameDurations = new long[] {333, 333, 333 };
		spinningDragon.animate(frameDurations, 0, 2, true);

		// Facebook Thread
		this.fbThread = new Thread() {
			public void run() {
				firstTimeOpenedFBWindow = false;
				final String msg = "Check out Fireworks, an awesome FREE Android Game by Acme Studio @ http://studio.example/fireworks";
				new Facebook(GameSceneManager.getInstance().getBaseGame(), msg);
			}
		};

		this.twitterThread = new Thread() {
			public void run() {
				firstTimeOpenedTwitterWindow = false;
				final String msg = "Check out #Fireworks, an awesome FREE Android Game by Acme Studio @ http://studio.example/fireworks";
				new Twitter(GameSceneManager.getInstance().getBaseGame(), msg);
			}
		};

		final TiledTextureRegion twitterIconTexture = ResourceManager
				.getInstance().getTiledTextureRegion("buttontwitter");
		final TiledTextureRegion fbIconTexture = ResourceManager.getInstance()
				.getTiledTextureRegion("buttonfacebook");
		TiledTextureRegion creditsIconTexture = ResourceManager.getInstance()
				.getTiledTextureRegion("buttonbcfg");

		// Facebook + Twitter Buttons
		fbButton = new AnimatedSprite(mRightButtonsX, toggleYPosition(),
				fbIconTexture) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// A share fires on release only when the column is fully up and still, and no
				// earlier share thread is alive. Returning false leaves the touch unconsumed.
				if (pSceneTouchEvent.isActionUp()) {
					if ((!isOpenFbWindow()) && (!mIsMoving) && (!mIsHidden)) {

						rm.playSound("menuFwd");

						FireworksAnalytics.trackEvent("Social", "facebook",
								"share_game_url", 0);

						GameSceneManager.getInstance().getBaseGame()
								.runOnUiThread(fbThread);

					}
				}

				return false;
			}
		};

		fbButton.setSize(1.125f * fbButton.getWidth(), 1.125f * fbButton
				.getHeight());

		twitterButton = new AnimatedSprite(mRightButtonsX, toggleYPosition(),
				twitterIconTexture) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.isActionUp()) {
					if ((!isOpenTwitterWindow()) && (!mIsMoving) && (!mIsHidden)) {

						rm.playSound("menuFwd");

						FireworksAnalytics.trackEvent("Social", "twitter",
								"share_game_url", 0);

						GameSceneManager.getInstance().getBaseGame()
								.runOnUiThread(twitterThread);

					}
				}

				return false;
			}
		};

		twitterButton.setSize(1.125f * twitterButton.getWidth(), 1.125f * twitterButton
				.getHeight());

		final TiledTextureRegion storeTextureRegion = rm
				.getTiledTextureRegion("buttonstore");

		// The X offset uses the same 1.273 factor that setSize applies below.
		storeButton = new AnimatedSprite(mCamera.getWidth() / 2
				- (1.273f * storeTextureRegion.getWidth() / 4),
				toggleYPosition(), storeTextureRegion) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					setCurrentTileIndex(1);
				}

				// Release restores tile 0, plays the sound and defers the scene change to the
				// update thread through runOnUpdateThread.
				if (pSceneTouchEvent.isActionUp()) {
					setCurrentTileIndex(0);
					rm.playSound("menuFwd");
					GameSceneManager.getInstance().getBaseGame()
							.runOnUpdateThread(new Runnable() {

								@Override
								public void run() {
									GameSceneManager.getInstance().changeScene(
											Defaults.GameScenes.SCENE_SHOP);

								}

							});
				}
				return false;
			}
		};

		storeButton.setSize(1.273f * storeButton.getWidth(), 1.273f * storeButton
				.getHeight());

		final TiledTextureRegion mainMenuSoundButtonTextureRegion = rm
				.getTiledTextureRegion("buttonsound");

		soundButton = new AnimatedSprite(mRightButtonsX, toggleYPosition(),
				mainMenuSoundButtonTextureRegion) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// Flips between tiles 0 and 1 and toggles mute together, keeping the icon matched
				// to the mute state; it works only while the column is up and still.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					if ((!mIsMoving) && (!mIsHidden)) {
						setCurrentTileIndex(1 - getCurrentTileIndex());
						ResourceManager.getInstance().toggleMute();
					}
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}
		};

		soundButton.setZIndex(1);

		soundButton.setSize(1.125f * soundButton.getWidth(), 1.125f * soundButton
				.getHeight());

		final TiledTextureRegion moreGamesTexture = ResourceManager
				.getInstance().getTiledTextureRegion("buttonmoregames");

		// Pinned at 3% of the width, on the left of the bottom row.
		moreGames = new AnimatedSprite(mCamera.getWidth() * 0.03f,
				toggleYPosition(), moreGamesTexture) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pX, float pY) {

				if (pSceneTouchEvent.isActionDown()) {
					moreGames.setCurrentTileIndex(1);
				}

				if (pSceneTouchEvent.isActionUp()) {
					moreGames.setCurrentTileIndex(0);
					rm.playSound("menuFwd");
					GameSceneManager
							.getInstance()
							.getBaseGame()
							.openExternalPage(
									"http://studio.example/links/market.php");
				}

				return false;
			}
		};

		moreGames.setSize(1.125f * moreGames.getWidth(), 1.125f * moreGames.getHeight());

		final TiledTextureRegion extrasTexture = ResourceManager
				.getInstance().getTiledTextureRegion("buttonextras");

		extrasButton = new AnimatedSprite(mRightButtonsX, toggleYPosition(),
				extrasTexture) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// Each release flips the column state. Registering a modifier and then calling
				// reset restarts it from the beginning, which lets the shared fades and the stored
				// move paths replay on every toggle. Only the twitter ones report back to this
				// scene.
				if (pSceneTouchEvent.isActionUp()) {
					mToggleButtonsUp = !mToggleButtonsUp;
					if (mToggleButtonsUp) {
						setCurrentTileIndex(0);

						twitterButton
								.registerEntityModifier(fadeInModifier);
						fbButton.registerEntityModifier(new FadeInModifier(0.5f));
						soundButton.registerEntityModifier(new FadeInModifier(0.5f));
						creditsButton.registerEntityModifier(new FadeInModifier(0.5f));

						fadeInModifier.reset();
						twitterButton
								.registerEntityModifier(mutableMoveModifierTwitter);
						fbButton.registerEntityModifier(mutableMoveModifierFB);
						soundButton
								.registerEntityModifier(mutableMoveModifierSoundButton);
						creditsButton
								.registerEntityModifier(mutableMoveModifierCredits);

						mutableMoveModifierCredits.reset();
						mutableMoveModifierFB.reset();
						mutableMoveModifierSoundButton.reset();
						mutableMoveModifierTwitter.reset();

					} else {
						setCurrentTileIndex(1);

						twitterButton
								.registerEntityModifier(fadeOutModifier);
						fbButton.registerEntityModifier(new FadeOutModifier(0.5f));
						soundButton.registerEntityModifier(new FadeOutModifier(0.5f));
						creditsButton.registerEntityModifier(new FadeOutModifier(0.5f));

						fadeOutModifier.reset();
						twitterButton
								.registerEntityModifier(mutableRemoveModifierTwitter);
						fbButton.registerEntityModifier(mutableRemoveModifierFB);
						soundButton
								.registerEntityModifier(mutableRemoveModifierSoundButton);
						creditsButton
								.registerEntityModifier(mutableRemoveModifierCredits);

						mutableRemoveModifierCredits.reset();
						mutableRemoveModifierFB.reset();
						mutableRemoveModifierSoundButton.reset();
						mutableRemoveModifierTwitter.reset();

					}
				}
				return false;
			}

		};

		extrasButton.setSize(1.125f * extrasButton.getWidth(), 1.125f * extrasButton
				.getHeight());

		creditsButton = new AnimatedSprite(mRightButtonsX, toggleYPosition(),
				creditsIconTexture) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// Down or outside shows the pressed tile; release acts only while the column is up
				// and still, then defers the credits scene change to the update thread.
				if (pSceneTouchEvent.isActionDown()
						|| pSceneTouchEvent.isActionOutside()) {
					setCurrentTileIndex(1);
				}

				if (pSceneTouchEvent.isActionUp()) {
					if ((!mIsMoving) && (!mIsHidden)) {
						setCurrentTileIndex(0);
						GameSceneManager.getInstance().getBaseGame()
								.runOnUpdateThread(new Runnable() {
									@Override
									public void run() {
										GameSceneManager.getInstance()
												.changeScene(
														Defaults.GameScenes.SCENE_CREDITS);
									}
								});

					}
				}
				return false;
			}
		};

		creditsButton.setSize(1.125f * creditsButton.getWidth(), 1.125f * creditsButton
				.getHeight());

		this.sortChildren();
	}

	/**
	 * Receives the play delay, the dragon delay, the eight slide paths and the two shared fades.
	 * All four side buttons animate for 0.5 s together, so the twitter modifiers stand in for the
	 * whole column.
	 */
	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

		if (pModifier.equals(delayModifier)) {

			playButton.setCurrentTileIndex(1);

			GameSceneManager.getInstance().getBaseGame()
					.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							GameSceneManager.getInstance().changeScene(
									Defaults.GameScenes.SCENE_LEVELPACKSELECTION);
						}
					});

		}
		if (pModifier.equals(mutableMoveModifierTwitter)) {
			mIsMoving = false;
			soundButton.setAlpha(1.0f);
			creditsButton.setAlpha(1.0f);
			twitterButton.setAlpha(1.0f);
			fbButton.setAlpha(1.0f);

		}
		if (pModifier.equals(mutableRemoveModifierTwitter)) {
			mIsMoving = true;
			soundButton.setAlpha(0.0f);
			creditsButton.setAlpha(0.0f);
			twitterButton.setAlpha(0.0f);
			fbButton.setAlpha(0.0f);
		}
		if (pModifier.equals(fadeInModifier)) {
			mIsHidden = false;
		}
		if (pModifier.equals(fadeOutModifier)) {
			mIsHidden = true;
		}
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
	}

	/**
	 * Returns false before the first share; after that it reports whether fbThread is alive.
	 */
	private boolean isOpenFbWindow() {
		return firstTimeOpenedFBWindow ? false : fbThread.isAlive();
	}

	private boolean isOpenTwitterWindow() {
		return firstTimeOpenedTwitterWindow ? false : twitterThread.isAlive();
	}

	/**
	 * Base Y of the bottom row for the current Defaults.SHOW_ADS setting.
	 */
	private float toggleYPosition() {
		return Defaults.SHOW_ADS ? mButtonsYAds : mButtonsYNoAds;
	}

	/**
	 * Rebuilds all eight paths from the current base Y. Without ads at height 800, twitter slides
	 * 704 → 616 and back.
	 */
	private void toggleModifiers() {
		mutableMoveModifierTwitter.setValues(mRightButtonsX, mRightButtonsX,
				toggleYPosition(), toggleYPosition() - yOffset * 1);
		mutableMoveModifierFB.setValues(mRightButtonsX, mRightButtonsX,
				toggleYPosition(), toggleYPosition() - yOffset * 2);
		mutableMoveModifierCredits.setValues(mRightButtonsX, mRightButtonsX,
				toggleYPosition(), toggleYPosition() - yOffset * 3);
		mutableMoveModifierSoundButton.setValues(mRightButtonsX, mRightButtonsX,
				toggleYPosition(), toggleYPosition() - yOffset * 4);
		mutableRemoveModifierTwitter.setValues(mRightButtonsX, mRightButtonsX,
				toggleYPosition() - yOffset * 1, toggleYPosition());
		mutableRemoveModifierFB.setValues(mRightButtonsX, mRightButtonsX,
				toggleYPosition() - yOffset * 2, toggleYPosition());
		mutableRemoveModifierCredits.setValues(mRightButtonsX, mRightButtonsX,
				toggleYPosition() - yOffset * 3, toggleYPosition());
		mutableRemoveModifierSoundButton.setValues(mRightButtonsX,
				mRightButtonsX, toggleYPosition() - yOffset * 4,
				toggleYPosition());
	}

}

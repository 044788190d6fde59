/*
 * Hosts the whole game as one AndEngine activity: it builds a frame-limited engine with a fixed
 * 480x800 portrait camera, registers itself with the resource and scene-manager singletons, and
 * starts on the splash scene. After that, scene flow goes through GameSceneManager, which this
 * activity steers from the back and menu keys and from the buttons of the AlertDialogs it builds
 * on the UI thread. Persistent state lives in two SharedPreferences files wrapped by UserData and
 * ShopData and handed to the GameManager singleton. The shop data decides, through the static
 * Defaults.SHOW_ADS flag, whether the render view is wrapped in a frame layout for ads. In-app
 * billing callbacks reach the inner StorePurchaseObserver, which records the item GameManager
 * holds as current and confirms it to the player.
 */
package com.lorrolix.fireworks.scenes;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.lorrolix.adsclient.BCFGAds;
import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.FireworksAnalytics;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.ShopData;
import com.lorrolix.fireworks.UserData;
import com.bestcoolfungamesfreegameappcreation.fireworks.inapp.BillingService;
import com.bestcoolfungamesfreegameappcreation.fireworks.inapp.Consts;
import com.bestcoolfungamesfreegameappcreation.fireworks.inapp.PurchaseObserver;
import com.bestcoolfungamesfreegameappcreation.fireworks.inapp.ResponseHandler;
import com.google.ads.AdSize;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.Random;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.LimitedFPSEngine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.WakeLockOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * The engine and activity callbacks below share these fields, and several of them (userData,
 * shopData, mGameSceneManager, adSystem, mBillingService) stay null until the callback that sets
 * them has run.
 */
public class BaseGame extends BaseGameActivity {

	// ===========================================================
	// Constants
	// ===========================================================

	protected static final String BCFG_SITE_URL = "http://studio.example/links/market.php";
	/**
	 * Frame cap handed to LimitedFPSEngine in onLoadEngine.
	 */
	public static final int BASE_GAME_FPS = 35;
	public static final int BASE_STEP_PER_SEC = 45;

	// ===========================================================
	// Fields
	// ===========================================================

	private Random mRandom = new Random();

	/**
	 * Fixed virtual camera size in portrait units; scenes are laid out in these units whatever the
	 * device resolution, and getCameraWidth/getCameraHeight expose them.
	 */
	private static float CAMERA_WIDTH = 480;
	private static float CAMERA_HEIGHT = 800;
	/**
	 * Height over width, 800 / 480 ≈ 1.667; onLoadEngine multiplies the real screen width by it,
	 * so a 720-pixel-wide screen asks for a 720 x 1200 viewport with the camera's proportions.
	 */
	private static float ASPECT_RATIO = CAMERA_HEIGHT / CAMERA_WIDTH;

	/**
	 * Filled only by onPauseGame from the scene manager's SCENE_PLAY entry, so getGameplayScene
	 * returns null until the game has been paused once.
	 */
	private GameplayScene gameplayScene;

	private ResourceManager rm = ResourceManager.getInstance();

	/**
	 * Same singleton as gsm, but assigned only in onLoadEngine, so key handling, pausing and reset
	 * rely on the engine having been loaded first.
	 */
	private GameSceneManager mGameSceneManager = null;

	/**
	 * Built in onStart from the "fireworksPreferences" file; left null if construction throws.
	 */
	private UserData userData;
	/**
	 * Built in onSetContentView from the "fireworksShop" file and updated directly by
	 * setPurchaseInMemory.
	 */
	private ShopData shopData;

	/**
	 * Created lazily in onSetContentView only while ads are shown, so it can stay null;
	 * alternateAd checks for that case.
	 */
	private AdSystem adSystem;

	// In App Billing
	private BillingService mBillingService;
	/**
	 * Created in onStart and handed to the purchase observer's superclass.
	 */
	private Handler mHandler;
	private StorePurchaseObserver mStorePurchaseObserver;
	/**
	 * Root view holding the render surface when ads are on; the ad system receives it so it can
	 * add its own views.
	 */
	private FrameLayout mFrameLayout;

	/**
	 * Messages that purchaseResponse shows after setPurchaseInMemory records the matching item.
	 */
	private final String NO_ADS_BOUGHT = "No Ads bought successfully! Now there`s no need to see those annoying ads! Thanks for buying!";
	private final String KIDS_MODE_BOUGHT = 
			"Kids` Mode bought successfully! To activate it, press the upper right button on the Level Selection or Level Pack Selection menus. Thanks for buying!";
	private final String SKIP_COINS_BOUGHT = "Skip Coins bought successfully! To use a coin, enter a level you are stuck and press the coin button. Thanks for buying!";
	private final String UNLIMITED_SKIP_COINS_BOUGHT = "Unlimited Skip Coins bought successfully! To use a coin, enter a level you are stuck and press the coin button. Thanks for buying!";
	private final String DELUXE_PACK_BOUGHT = 
			"Deluxe Pack bought successfully! Congratulations! You now have access to Kids` Mode, Skip Coins and no ads! Thanks for buying!";

	/**
	 * Resolved when the activity object is built, unlike mGameSceneManager; onLoadScene and the
	 * form dialogs use it.
	 */
	private GameSceneManager gsm = GameSceneManager.getInstance();
	
	/**
	 * Written by the confirm dialog of formAnsweredResponse: true on Confirm, false on Edit.
	 */
	protected boolean proceedFormSubmit = false;

	/**
	 * Button labels shared by every offering dialog.
	 */
	private final String CONFIRM_TEXT = "Sure!";
	private final String UNCONFIRM_TEXT = "No, thanks.";
	
	private final String SKIP_COIN_OFFERING_TITLE = "Stuck in a level?";
	private final String SKIP_COIN_OFFERING_MESSAGE = "How about purchasing a skip coin and solve it later?";
	private final String KIDS_MODE_OFFERING_TITLE = "How about a new mode?";
	private final String KIDS_MODE_OFFERING_MESSAGE = 
			"Wouldn`t you like to try Kid's Mode with unlimited touches? It`s perfect for your kids!";
	private final String DELUXE_PACK_OFFERING_TITLE = "How about unlocking all game content?";
	private final String DELUXE_PACK_OFFERING_MESSAGE = 
			"Wouldn`t you like to get Deluxe Pack, unlocking contents like unlimited Skip Coins and  Kids` Mode?";
	private final String NO_ADS_OFFERING_TITLE = "How about removing these ads?";
	private final String NO_ADS_OFFERING_MESSAGE = "Annoyed by these ads? How about removing these ads from your application?";
	
	/**
	 * Shown after the player confirms the form answers.
	 */
	private final String FORM_SUBMITTED_TITLE = "Thank you for answering!";
	private final String FORM_SUBMITTED_MESSAGE = 
			"Thank you for the answer!" + "It will be very useful for creating more relevant games " +
					"to you in the future!";
	
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public Engine onLoadEngine() {

		// Initialize core variables
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		float screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		// Set up resource manager
		ResourceManager.getInstance().setBaseGame(this);
		// Both singletons get a back reference to this activity before any scene or resource is
		// created; the form dialog later reaches the activity again through gsm.getBaseGame.
		GameSceneManager.getInstance().setBaseGame(this);

		mGameSceneManager = GameSceneManager.getInstance();

		// Set up camera
		Camera camera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
				2000, 2000, 0);

		// Set up engine options
		EngineOptions engineOptions = new EngineOptions(true,
				EngineOptions.ScreenOrientation.PORTRAIT, new 
				RatioResolutionPolicy(screenWidth, ASPECT_RATIO * screenWidth),
				camera)
				.setNeedsMusic(true).setNeedsSound(true)
				.setWakeLockOptions(WakeLockOptions.SCREEN_ON);

		// Set up some engine options for better performance
		engineOptions.getTouchOptions().enableRunOnUpdateThread();
		engineOptions.getRenderOptions().disableExtensionVertexBufferObjects();

		// Caps the engine loop at BASE_GAME_FPS, 35 frames per second.
		return new LimitedFPSEngine(engineOptions, BASE_GAME_FPS);
	}

	@Override
	public void onLoadResources() {
		// Load ONLY POSSIBLE essential resources to appear in the viewport,
		// while the time going through the first loading screen
		rm.loadSplashResources();
	}

	/**
	 * The scene manager is switched to the splash scene first and its current scene is returned,
	 * so the engine's first rendered scene is the splash.
	 */
	@Override
	public Scene onLoadScene() {
		// Change the scene to Splash
		gsm.changeScene(Defaults.GameScenes.SCENE_SPLASH);

		// Very important! Return the current scene as the BaseGameActivity
		// method handles everything else!
		return mGameSceneManager.getCurrentScene();
	}

	/** Sets up billing, user data and tracking when the activity starts. */
	@Override
	protected void onStart() {
		super.onStart();

		// IAB handles
		mHandler = new Handler();
		// The observer is registered with ResponseHandler so that purchase-state changes and
		// request responses from BillingService reach the callbacks of StorePurchaseObserver.
		mStorePurchaseObserver = new StorePurchaseObserver(mHandler);
		mBillingService = new BillingService();
		mBillingService.setContext(this);

		ResponseHandler.register(mStorePurchaseObserver);
		
		// Set up user preferences data
		try {
			// A failure is only printed, so getUserData returns null after it and GameManager
			// keeps whatever user data it had.
			userData = new UserData(getSharedPreferences("fireworksPreferences", MODE_PRIVATE));
			GameManager.getInstance().setUserData(userData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try
		{
			// A failing install registration is printed and ignored so startup continues.
			BCFGAds.registerInstall(getApplicationContext());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Tracking started here is stopped again in onStop.
		FireworksAnalytics.startGoogleAnalyiticsTracking(this);
	}

	/**
	 * Passes the product code to BillingService with no developer payload and returns what
	 * BillingService reports for sending the request; the purchase outcome arrives later through
	 * StorePurchaseObserver.
	 */
	public boolean requestPurchase(String pCode) {
		return mBillingService.requestPurchase(pCode, null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The last-level event is sent only while a level is in progress.
		if (GameManager.getInstance().getCurrentLevel() != null) {
			FireworksAnalytics.trackEvent("Exiting Game", "last level played", FireworksAnalytics.fullLevelStringForCurrentLevel(), 0);
		}
		FireworksAnalytics.stopGoogleAnalyiticsTracker();
	}
	
	@Override
	public void onLoadComplete() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back or menu is handled; held-key repeats, which have a repeat
		// count above zero, and every other key fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
				&& event.getRepeatCount() == 0) {

			Scene curScene = mGameSceneManager.getCurrentScene();
			if (curScene instanceof GameplayScene) {
				Scene childScene = ((GameplayScene) curScene).getChildScene();

				// On a visible win screen, back returns to level selection and menu is swallowed
				// with no action.
				if (childScene instanceof YouWinScene
						&& childScene.isVisible()) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						ResourceManager.getInstance().playSound("menuBck");
						// The scene switch is queued onto the engine update thread instead of
						// running on the UI thread that delivers key events.
						runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								mGameSceneManager
										.changeScene(Defaults.GameScenes.SCENE_LEVELSELECTION);
							}
						});
					}
					return true;
				} else if (childScene instanceof RetryTransitionScene
						|| childScene instanceof YouLoseScene) {
					// Retry transitions and the lose screen ignore both keys.
					return true;
				}

				GameplayScene gps = (GameplayScene) mGameSceneManager
						.getCurrentScene();

				// With no blocking overlay, either key acts like pressing the HUD pause button.
				gps.getHUD().pauseButtonPressed();

			} 
			else 
			{
				// Outside gameplay only back does anything; menu is consumed silently.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ResourceManager.getInstance().playSound("menuBck");
					runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							Defaults.GameScenes curScene = 
									mGameSceneManager.getGameScene();
							
							// From splash, main or an unknown scene, back quits the app; elsewhere
							// it moves to the scene's previousScene, and quits if there is none.
							if (curScene == null ||
									curScene == Defaults.GameScenes.SCENE_SPLASH ||
									curScene == Defaults.GameScenes.SCENE_MAIN){
								killMyself();
							}
							else{
								Defaults.GameScenes prevScene = mGameSceneManager.getGameScene().previousScene();
								if (prevScene == null) killMyself();
								else mGameSceneManager.changeScene(prevScene);
							}
						}
					});
				}
			}
			// Returning true keeps the activity's own back handling from running for these keys.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public void onResumeGame() {
		System.gc();
		
		// Textures and fonts are reloaded into the GL context before the engine resumes.
		mEngine.getTextureManager().reloadTextures();
		mEngine.getFontManager().reloadFonts();

		// Menu scenes resume the theme music; every other scene, gameplay included, resumes the
		// gameplay music.
		if (GameSceneManager.getInstance().getCurrentScene() instanceof MenuScene)
			ResourceManager.getInstance().playMusic("bgMusicTheme", false);
		else 
			ResourceManager.getInstance().playMusic("bgMusicGameplay", false);
		super.onResumeGame();
	}

	@Override
	public void onPauseGame() {
		// Looked up in the scene manager's map on each pause and cached in gameplayScene for
		// getGameplayScene.
		gameplayScene = (GameplayScene) mGameSceneManager.getGameStates().get(Defaults.GameScenes.SCENE_PLAY);

		if (GameSceneManager.getInstance().getCurrentScene() == gameplayScene) {

			// The quick pause runs only when gameplay is current, not already paused, has a HUD
			// and shows no overlay child scene such as the win, lose or retry screen; otherwise
			// the existing state is kept.
			if (!PauseLayer.paused && gameplayScene != null
					&& gameplayScene.getHUD() != null
					&& gameplayScene.getChildScene() == null) {
				gameplayScene.getHUD().fastPauseCommand();
			}
		}

		// Music and sounds are paused by hand before the engine's own pause.
		stopSounds();
		super.onPauseGame();
	}

	/**
	 * Opens the URL with whatever activity handles VIEW; any exception from startActivity reaches
	 * the caller, since nothing here catches it.
	 */
	public void openExternalPage(String url) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	/*
	 * We pause the music/sound manually 
	 */
	private void stopSounds() {
		ResourceManager rm = ResourceManager.getInstance();
		rm.pauseMusic();
		rm.pauseSounds();
	}

	private void killMyself() {
		
		// onStop is called directly so the exit event is tracked and analytics stopped before the
		// process ends.
		onStop();
		
		this.finish();
		int pid = android.os.Process.myPid();
		// Killing the process ends the game completely, static singletons included, instead of
		// leaving it cached.
		android.os.Process.killProcess(pid);
	}

	// ===========================================================
	// Getters/Setters
	// ===========================================================

	public static float getCameraWidth() {
		return CAMERA_WIDTH;
	}

	public static float getCameraHeight() {
		return CAMERA_HEIGHT;
	}

	public GameplayScene getGameplayScene() {
		return gameplayScene;
	}

	/**
	 * Null if onStart has not run yet or UserData construction failed there.
	 */
	public UserData getUserData() {
		return userData;
	}
	
	/**
	 * This method displays an AlertDialog which gives
	 * two possible options for the user about rating the app.
	 * if the user selects to rate the app, a new Intent is called.
	 */
	
	public void askUserRating() {

		// The dialog is built on the UI thread, so callers on any thread, such as the engine
		// update thread, can use this method.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FireworksAnalytics.trackEvent("Market", "Rating", "yes", 0);
						
						SharedPreferences prefs = getUserData().getSharedPreferences();
						
						SharedPreferences.Editor edit = prefs.edit();
						// Both answers store false under "Rating", so the flag is cleared
						// whichever button is chosen.
						edit.putBoolean("Rating", false);
						edit.commit();
						
						try {
							// The market URI opens the store page for this package; on a device
							// with no handler for that scheme, ActivityNotFoundException is
							// printed and the dialog still closes.
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id="
											+ getApplicationContext().getPackageName())));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						
						dialog.dismiss();
					}

				};

				final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						FireworksAnalytics.trackEvent("Market", "Rating", "no", 0);
						
						SharedPreferences prefs = getUserData().getSharedPreferences();
						
						SharedPreferences.Editor edit = prefs.edit();
						edit.putBoolean("Rating", false);
						edit.commit();
						
						dialog.dismiss();
					}

				};

				// will create the alert dialog on the Android UI Thread

				new AlertDialog.Builder(BaseGame.this)
						.setTitle("Congratulations!!!")
						.setMessage("Having fun? Please rate us!!!")
						.setPositiveButton("Yes", positiveListener)
						.setNegativeButton("No", negativeListener).show();

			}
		});
	}
	
	/**
	 * This method displays an AlertDialog which gives the
	 * user the option to skip or not the form.
	 */
	public void askSkipForm() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// "Answer later" only leaves for the main menu and records nothing, so the
						// form stays unanswered.
						GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_MAIN);
						dialog.dismiss();
					}

				};

				final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// "Don't ask again" sets the same answered flag that a confirmed form
						// sets, then leaves for the main menu.
						GameManager.getInstance().getUserData().setHasAnsweredForm(true);
						GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_MAIN);
						dialog.dismiss();
					}

				};

				// will create the alert dialog on the Android UI Thread

				new AlertDialog.Builder(BaseGame.this)
						.setTitle("Skip form")
						.setMessage("Do you want to answer later or don`t want to see this form again?")
						.setPositiveButton("Answer later", positiveListener)
						.setNegativeButton("Don't ask again", negativeListener).show();

			}
		});
	}
	
	/**
	 * Shows a single-button confirmation on the UI thread; setPurchaseInMemory calls it with the
	 * message for the item it just recorded.
	 */
	public void purchaseResponse(final String pMessage)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				};

				// will create the alert dialog on the Android UI Thread

				new AlertDialog.Builder(BaseGame.this)
						.setTitle("Congratulations!!!")
						.setMessage(pMessage)
						.setNeutralButton("Ok", listener).show();

			}
		});
	}
	
	public void changeAdPosition(int horizontalPos, int verticalPos, AdSize size, String id)
	{

		if (!Defaults.SHOW_ADS)
			return;


	}
	
	// Ads system insert
	
	@Override
	protected void onSetContentView() {
		
		try
		{
			// Shop data must be in GameManager before shouldShowAds reads it in the next step; a
			// failure is only printed.
			shopData = new ShopData(getSharedPreferences("fireworksShop", MODE_PRIVATE));
			GameManager.getInstance().setShopData(shopData);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Sets Defaults.SHOW_ADS, which picks the view layout below.
		shouldShowAds();
		
		if (!Defaults.SHOW_ADS) {
			// Without ads the engine's default content view is used and adSystem is left as it is.
			super.onSetContentView();
		}
		else {
			// An existing ad system is reused rather than rebuilt.
			if (adSystem == null) {
				adSystem = new AdSystem(this);
			}

			// Initialize frame layout, AdMob and other advertisement-related stuff
			mFrameLayout = new FrameLayout(this);
			final FrameLayout.LayoutParams frameLayoutLayoutParams =
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

			// The render surface is created by hand so it can sit inside the frame layout; it
			// renders mEngine, which onLoadEngine has already built.
			this.mRenderSurfaceView = new RenderSurfaceView(this);
			mRenderSurfaceView.setEGLConfigChooser(false);
			mRenderSurfaceView.setRenderer(mEngine);

			mFrameLayout.addView(this.mRenderSurfaceView, createSurfaceViewLayoutParams());
			this.setContentView(mFrameLayout, frameLayoutLayoutParams);
			
			// The ad system places its views over the game through this layout.
			adSystem.setFrameLayout(mFrameLayout);
		}
	}
	
	/**
	 * Base bundle for a billing request, holding the method name, API version 1 and this package
	 * name.
	 */
	protected Bundle makeRequestBundle(String method) {
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", getPackageName());
		return request;
	}
	
	/**
	 * Lets the ad system position the ads when ads are shown.
	 */
	public void autoAdPosition(String admobId) {
		// Does nothing while ads are off, when adSystem may be null.
		if (Defaults.SHOW_ADS) {
			adSystem.autoAdPosition(admobId);
		}
	}
	
	/**
	 * Alternates the ads shown, or removes the ad view
	 * when ads are turned off.
	 */
	public void alternateAd(float seconds) {
		if (Defaults.SHOW_ADS) {
			adSystem.alternateAds(seconds);
		}
		else if (adSystem != null) {
			// When SHOW_ADS is false but an ad system was created while it was true, its ad view
			// is removed.
			adSystem.removeAdView();
		}
	}
	
	void chmodPreferencesFile() {
	    try
	    {
	        Log.d("aa","------------------------------------------");
	        Runtime.getRuntime().exec("chmod 660 /data/data/com.bestcoolfungamesfreegameappcreation.fireworks/shared_prefs/fireworksPreferences.xml");
	        Log.d("aa","xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
	    }
	    catch (Throwable t)
	    {
	        Log.d("ERROR: ", t.getMessage());
	    }
	}
	
	public void shouldShowAds() {
		
		Log.i("Game", getApplicationContext().getPackageName());
		
		// Ads are off when the shop records a no-ads purchase or the package name contains "paid",
		// so a package name ending in ".paid" disables them without any purchase; the flag is
		// static and read by onSetContentView, autoAdPosition and alternateAd.
		if (GameManager.getInstance().getShopData().hasNoAds() || getApplicationContext().getPackageName().contains("paid"))
		{
			Defaults.SHOW_ADS = false;
		}
		else
		{
			Defaults.SHOW_ADS = true;
		}
	}
	
	public void reset() {
		// Delegates to the scene manager's reset of its current scene.
		mGameSceneManager.resetScene();
	}
	
	/**
	 * This method displays an AlertDialog which gives
	 * two possible options for the user to purchase a
	 * Skip Coin.
	 */
	public void showSkipCoinOffering() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Accepting stores skip coins as GameManager's current item, which the
						// item scene and setPurchaseInMemory read, then opens the item scene.
						GameManager.getInstance().setCurrentItem(Defaults.Items.ITEM_SKIP_COINS);
						GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_ITEM);
						dialog.dismiss();
					}

				};

				final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining resets the lose counter of YouLoseScene and returns to play.
						YouLoseScene.numberOfLosses = 0;
						GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_PLAY);
						dialog.dismiss();
					}

				};

				// will create the alert dialog on the Android UI Thread

				new AlertDialog.Builder(BaseGame.this)
						.setTitle(SKIP_COIN_OFFERING_TITLE)
						.setMessage(SKIP_COIN_OFFERING_MESSAGE)
						.setPositiveButton(CONFIRM_TEXT, positiveListener)
						.setNegativeButton(UNCONFIRM_TEXT, negativeListener).show();

			}
		});
	}

	/**
	 * This method should only be called when you want to show
	 * a random offering, as it takes into account all possible
	 * items that can be offered to the user.
	 */
	public void showRandomOffering() {

		// offerId is drawn from 0 up to values().length - 5, so which cases can be reached depends
		// on how many Items constants exist; the redraw below uses the same bound.
		int offerId = mRandom.nextInt(Defaults.Items.values().length - 4);
				
		// A player with the deluxe pack is offered nothing at all.
		if (!GameManager.getInstance().getShopData().hasDeluxePack()) { 
			// Redraws until hasItemOffered reports an id whose item the player does not own yet.
			while (hasItemOffered(offerId)) {
				offerId = mRandom.nextInt(Defaults.Items.values().length - 4);
			}

			// Ids 0 to 3 map to kids mode, no ads, skip coins and the deluxe pack; any larger id
			// also offers the deluxe pack.
			switch (offerId) {
			case 0:
				// The current item is set before the dialog appears, so the item scene opened by
				// accepting already shows it.
				GameManager.getInstance().setCurrentItem(Defaults.Items.ITEM_KIDS_MODE);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Accepting opens the item scene for the chosen item; declining
								// returns to play.
								GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_ITEM);
								dialog.dismiss();
							}

						};

						final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_PLAY);
								dialog.dismiss();
							}

						};
						
						// will create the alert dialog on the Android UI Thread
						new AlertDialog.Builder(BaseGame.this)
						.setTitle(KIDS_MODE_OFFERING_TITLE)
						.setMessage(KIDS_MODE_OFFERING_MESSAGE)
						.setPositiveButton(CONFIRM_TEXT, positiveListener)
						.setNegativeButton(UNCONFIRM_TEXT, negativeListener).show();

					}
				});
				break;
			case 1:
				GameManager.getInstance().setCurrentItem(Defaults.Items.ITEM_ADS_AWAY);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_ITEM);
								dialog.dismiss();
							}

						};

						final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_PLAY);
								dialog.dismiss();
							}

						};

						// will create the alert dialog on the Android UI Thread

						new AlertDialog.Builder(BaseGame.this) 
						.setTitle(NO_ADS_OFFERING_TITLE)
						.setMessage(NO_ADS_OFFERING_MESSAGE)
						.setPositiveButton(CONFIRM_TEXT, positiveListener)
						.setNegativeButton(UNCONFIRM_TEXT, negativeListener).show();

					}
				});
				break;
			case 2:
				GameManager.getInstance().setCurrentItem(Defaults.Items.ITEM_SKIP_COINS);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_ITEM);
								dialog.dismiss();
							}

						};

						final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_PLAY);
								dialog.dismiss();
							}

						};

						// will create the alert dialog on the Android UI Thread
						new AlertDialog.Builder(BaseGame.this)
						.setTitle(SKIP_COIN_OFFERING_TITLE)
						.setMessage(SKIP_COIN_OFFERING_MESSAGE)
						.setPositiveButton(CONFIRM_TEXT, positiveListener)
						.setNegativeButton(UNCONFIRM_TEXT, negativeListener).show();

					}
				});
				break;
			case 3:
				GameManager.getInstance().setCurrentItem(Defaults.Items.ITEM_DELUXE_PACK);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_ITEM);
								dialog.dismiss();
							}

						};

						final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_PLAY);
								dialog.dismiss();
							}

						};

						// will create the alert dialog on the Android UI Thread
						new AlertDialog.Builder(BaseGame.this)
						.setTitle(DELUXE_PACK_OFFERING_TITLE)
						.setMessage(DELUXE_PACK_OFFERING_MESSAGE)
						.setPositiveButton(CONFIRM_TEXT, positiveListener)
						.setNegativeButton(UNCONFIRM_TEXT, negativeListener).show();

					}
				});
				break;
			default:
				GameManager.getInstance().setCurrentItem(Defaults.Items.ITEM_DELUXE_PACK);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_ITEM);
								dialog.dismiss();
							}

						};

						final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_PLAY);
								dialog.dismiss();
							}

						};

						// will create the alert dialog on the Android UI Thread
						new AlertDialog.Builder(BaseGame.this)
						.setTitle(DELUXE_PACK_OFFERING_TITLE)
						.setMessage(DELUXE_PACK_OFFERING_MESSAGE)
						.setPositiveButton(CONFIRM_TEXT, positiveListener)
						.setNegativeButton(UNCONFIRM_TEXT, negativeListener).show();

					}
				});
				break;
			}
		}
	}

	/**
	 * Checks if a certain item has already been offered
	 * or purchased by the user.
	 * 
	 * @param pOfferedItem the id of the item to be offered
	 * @return <code>true</code> in case it has already been bought or <code>false</code> otherwise
	 */
	private boolean hasItemOffered(int pOfferedItem) {
		switch (pOfferedItem) {
		case 0:
			if (GameManager.getInstance().getShopData().hasKidsMode()) {
				return true;
			}
			break;
		case 1:
			if (GameManager.getInstance().getShopData().hasNoAds()) {
				return true;
			}
			break;
		case 2:
			// Skip coins count as owned when the balance is positive or at most -100, the value
			// setPurchaseInMemory stores for unlimited coins; a balance of 0 returns false, while
			// 3 or -100 returns true.
			if (GameManager.getInstance().getShopData().hasSkipCoins() > 0 || GameManager.getInstance().getShopData().hasSkipCoins() <= -100) {
				return true;
			}
			break;
		case 3:
			if (GameManager.getInstance().getShopData().hasDeluxePack()) {
				return true;
			}
			break;
		// Ids above 3 are checked like the deluxe pack, matching the default case of
		// showRandomOffering.
		default:
			if (GameManager.getInstance().getShopData().hasDeluxePack()) {
				return true;
			}
			break;
		}

		return false;
	}
	
	/**
	 * This method displays an AlertDialog which gives the
	 * user the option to send or not to send the information
	 * of a form about gender and birth year.
	 */
	public boolean formAnsweredResponse(final boolean pIsFemale, final int pBirthYear)
	{
		// Shows the chosen gender and birth year for confirmation; only Confirm leads on to saving
		// them.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Confirm sets the flag and queues a thank-you dialog; the form's effects
						// wait for that dialog's Ok button.
						proceedFormSubmit = true;
						
						
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										if (pIsFemale)
											BCFGAds.setGender(gsm.getBaseGame().getApplicationContext(), BCFGAds.gender.FEMALE);
										else
											BCFGAds.setGender(gsm.getBaseGame().getApplicationContext(), BCFGAds.gender.MALE);
										
										// After the gender is passed to BCFGAds, the form is
										// marked answered and the player returns to the main menu.
										GameManager.getInstance().getUserData().setHasAnsweredForm(true);
										gsm.changeScene(Defaults.GameScenes.SCENE_MAIN);
										dialog.dismiss();
									}

								};

								// will create the alert dialog on the Android UI Thread

								new AlertDialog.Builder(BaseGame.this)
										.setTitle(FORM_SUBMITTED_TITLE)
										.setMessage(FORM_SUBMITTED_MESSAGE)
										.setPositiveButton("Ok", listener)
										.show();

							}
						});
						
						dialog.dismiss();
					}

				};

				final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Edit clears the flag and only closes the dialog, leaving the player on
						// the current scene to change the answers.
						proceedFormSubmit = false;
						dialog.dismiss();
					}

				};

				// will create the alert dialog on the Android UI Thread
				
				new AlertDialog.Builder(BaseGame.this)
						.setTitle("Confirm information")
						.setMessage("Confirm sent information? \n" + 
									"Gender: " + (pIsFemale ? "Female" : "Male") + "\n" +
									"Year of birth: " + pBirthYear )
						.setPositiveButton("Confirm", positiveListener)
						.setNegativeButton("Edit", negativeListener).show();

			}
		});

		return proceedFormSubmit;
	}
	
	////////////////////////////////////////////////////////////
	// INNER CLASS
	////////////////////////////////////////////////////////////

	/**
	 * This class defines reactions to the events we get from the purchase server
	 */
	private class StorePurchaseObserver extends PurchaseObserver {
	
		/**
		 * This constructor receives the Handler from the calling activity.
		 */
		public StorePurchaseObserver(Handler handler) {
			// Gives PurchaseObserver this activity and the handler created in onStart.
			super(BaseGame.this, handler);
		}
	
		/**
		 * This is the method of the superclass we must implement.
		 */
		@Override
		public void onBillingSupported(boolean supported) {
		}
	
		/**
		 * This is the method of the superclass we must implement.
		 */
		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState,
				String itemId, int quantity, long purchaseTime,
				String developerPayload) {
			// Only a PURCHASED state changes shop data.
			if (purchaseState == Consts.PurchaseState.PURCHASED) {
				Log.i("Shop", "Purchased");
				setPurchaseInMemory();
			}
			else if (purchaseState == Consts.PurchaseState.REFUNDED) {

			}
		}
	
		/**
		 * This is the method of the superclass we must implement.
		 */
		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) {
			// A successful request is only logged; the purchase itself is handled in
			// onPurchaseStateChange.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.i("Billing", "Purchase successfully sent to server");
			}
			else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {

			}
		}
	
		/**
		 * Stores the currently selected item as purchased and
		 * tells the user about it.
		 */
		void setPurchaseInMemory() {
			// The item is taken from GameManager's current item, not from the itemId argument, so
			// the offering or shop screen has to set it before the purchase request is made.
			switch(GameManager.getInstance().getCurrentItem()){
			case ITEM_KIDS_MODE:
				GoogleAnalyticsTracker.getInstance().trackEvent("Store", "Store_Item", "Store_Item_Kids_Purchased", -1);
				shopData.setHasKidsMode(true);
				purchaseResponse(KIDS_MODE_BOUGHT);
				break;
			case ITEM_ADS_AWAY:
				GoogleAnalyticsTracker.getInstance().trackEvent("Store", "Store_Item", "Store_Item_NoAds_Purchased", -1);
				shopData.setHasNoAds(true);
				purchaseResponse(NO_ADS_BOUGHT);
				break;
			case ITEM_SKIP_COINS_05:
				GoogleAnalyticsTracker.getInstance().trackEvent("Store", "Store_Item", "Store_Item_Skip_Coins_05", -1);
				// Adds to the stored balance, so 3 coins plus this pack gives 8.
				shopData.setHasSkipCoins(shopData.hasSkipCoins()+5);
				purchaseResponse("05 Skip Coins bought successfully! To use a coin, enter a level you are stuck and press the coin button. Thanks for buying!");
				break;
			case ITEM_SKIP_COINS_25:
				GoogleAnalyticsTracker.getInstance().trackEvent("Store", "Store_Item", "Store_Item_Skip_Coins_25", -1);
				shopData.setHasSkipCoins(shopData.hasSkipCoins()+25);
				purchaseResponse("25 Skip Coins bought successfully! To use a coin, enter a level you are stuck and press the coin button. Thanks for buying!");
				break;
			case ITEM_SKIP_COINS_UNLIMITED:
				GoogleAnalyticsTracker.getInstance().trackEvent("Store", "Store_Item", "Store_Item_Skip_Coins_Unlimited", -1);
				// -100 marks unlimited coins; hasItemOffered treats any balance at or below -100
				// as owned.
				shopData.setHasSkipCoins(-100);
				purchaseResponse(UNLIMITED_SKIP_COINS_BOUGHT);
				break;
			case ITEM_DELUXE_PACK:
				GoogleAnalyticsTracker.getInstance().trackEvent("Store", "Store_Item", "Store_Item_Deluxe_Pack_Purchased", -1);
				shopData.setHasDeluxePack(true);
				purchaseResponse(DELUXE_PACK_BOUGHT);
				break;
			default:
				break;
			}
		}
	
		/**
		 * This is the method of the superclass we must implement.
		 */
		@Override
		public void onRestoreTransactionsResponse(
				BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
	
			}
		}
	}
}

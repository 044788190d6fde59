package com.lorrolix.fireworks;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lorrolix.fireworks.scenes.GameSceneManager;
import com.lorrolix.util.BcfgLogger;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class FireworksAnalytics {

	// ================ ROOT =================
	// ROOT
	public static final String FIREWORKS_ROOT = "";

	// ================ SCENES ================
	// SPLASH SCENE
	public static final String SPLASH_SCENE_PATH = FIREWORKS_ROOT + "/splash";

	// MENU SCENE
	public static final String MENU_SCENE_PATH = FIREWORKS_ROOT + "/menu";

	// LEVEL PACK SELECT SCENE
	public static final String LEVELPACK_SELECT_SCENE_PATH = FIREWORKS_ROOT + "/levelPackSelect";

	// LEVEL SELECT SCENE
	public static final String LEVEL_SELECT_SCENE_PATH = FIREWORKS_ROOT + "/levelSelect";

	// GAMEPLAY SCENE
	public static final String GAMEPLAY_SCENE_PATH = FIREWORKS_ROOT + "/gameplay";

	// RETRY SCENE
	public static final String RETRY_SCENE_PATH = GAMEPLAY_SCENE_PATH + "/retry";

	// YOU WIN SCENE
	public static final String YOUWIN_SCENE_PATH = GAMEPLAY_SCENE_PATH + "/win";

	// YOU LOSE SCENE
	public static final String YOULOSE_SCENE_PATH = GAMEPLAY_SCENE_PATH + "/lose";

	// KIDS MODE
	public static final String ON_KIDS_MODE = FIREWORKS_ROOT + "/kidsMode";

	// =============== EVENT CATEGORIES ===============
	// INTERFACE
	public static final String EVENT_CATEGORY_INTERFACE = "Interface";

	// APPLICATION
	public static final String EVENT_CATEGORY_APPLICATION = "Application";

	// LEVEL FINISH
	public static final String EVENT_CATEGORY_LEVEL_FINISHED = "Level Finished";

	// LEVEL RESET
	public static final String EVENT_CATEGORY_LEVEL_RESET = "Level Reset";

	// LEVEL PACK COMPLETED
	public static final String EVENT_CATEGORY_LEVELPACK_COMPLETED = "Level Pack Completed - All Stars";

	// LEVEL PACK FINISHED
	public static final String EVENT_CATEGORY_LEVELPACK_FINISHED = "Level Pack Finished";

	// EXIT GAME
	public static final String EVENT_CATEGORY_EXIT_GAME = "Exiting Game";

	// MARKET
	public static final String EVENT_CATEGORY_MARKET = "Market";

	// Social
	public static final String EVENT_CATEGORY_SOCIAL = "Social";

	// RATING
	public static final String EVENT_RATING = "Rating";

	// ================== LABELS ================
	// Last Level Played
	public static final String EVENT_LAST_LEVEL_PLAYED = "last level played";

	// SCORE
	public static final String LABEL_SCORE = "score";

	// ELAPSED TIME
	public static final String LABEL_ELAPSED_TIME = "elapsed time";

	// STARS
	public static final String LABEL_STARS = "stars";

	// KIDS MODE ACTIVATED
	public static final String LABEL_KIDS_MODE = "Kids Mode";

	// EXIT
	public static final String LABEL_EXIT = "exit";

	// YES
	public static final String LABEL_YES = "yes";

	// NO
	public static final String LABEL_NO = "no";

	/*
	 * =================STATIC THINGS=========================
	 */
	private static final String TOUCHES_LEFT = "touches left: ";

	private static final int TRACKER_DISPATCH_INTERVAL = 30;
	private static final GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();;

	/**
	 * Starts the google analytics tracker instance
	 * 
	 * @param pCtx
	 *            the application context
	 */
	public static void startGoogleAnalyiticsTracking(Context pCtx) {
		try {
			tracker.start("UA-XXXXXXXX-X", TRACKER_DISPATCH_INTERVAL, pCtx);
			BcfgLogger.SendInfoIfNecessary(pCtx);
			Log.i("FIREWORKSANALYTICS", "Started google analytics tracker.");
		} catch (Exception e) {
			Log.e("Fireworks", "Google Analytics Error: " + e.getMessage());
		}
	}

	/**
	 * Tracks a page view in google analytics
	 * 
	 * @param path
	 *            the page path
	 */
	public static void trackPageView(String path) {

		try {
			tracker.trackPageView(path);
		} catch (Exception e) {
			Log.e("Fireworks", "Google Analytics Error: " + e.getMessage());
		}
	}

	/**
	 * Tracks an event in google analytics
	 * 
	 * @param category
	 * @param action
	 * @param label
	 * @param value
	 */
	public static void trackEvent(String category, String action, String label, int value) {
		try {
			tracker.trackEvent(category, action, label, value);
		} catch (Exception e) {
			Log.e("Fireworks", "Google Analytics Error: " + e.getMessage());
		}
	}

	/**
	 * Stops the google analytics tracker instance
	 */
	public static void stopGoogleAnalyiticsTracker() {
		try {
			tracker.stop();
		} catch (Exception e) {
			Log.e("Fireworks", "Google Analytics Error: " + e.getMessage());
		}
	}

	/**
	 * Returns the path string for the current level
	 */
	public static String fullLevelStringForCurrentLevel() {
		return levelPackStringForCurrentLevelPack() + levelStringForCurrentLevel();
	}

	/**
	 * Returns the level part of the path string for the current level
	 */
	private static String levelStringForCurrentLevel() {
		GameManager game = GameManager.getInstance();
		int idx = game.getCurrentLevelPack().getLevels().indexOf(game.getCurrentLevel());
		StringBuilder sb = new StringBuilder();

		sb.append("/level_");
		sb.append(zerosToTheLeft(idx));
		sb.append(idx);

		return sb.toString();
	}

	/**
	 * Returns the path string for the current level pack
	 */
	public static String levelPackStringForCurrentLevelPack() {
		GameManager game = GameManager.getInstance();
		ResourceManager rm = ResourceManager.getInstance();
		StringBuilder sb = new StringBuilder();

		// check for kids mode
		if (game.isOnKidsMode()) {
			sb.append(ON_KIDS_MODE);
		}

		sb.append("/pack_");
		int idx = rm.getLevelPacks().indexOf(game.getCurrentLevelPack());
		sb.append(zerosToTheLeft(idx));
		sb.append(idx);

		return sb.toString();
	}

	/**
	 * Returns the path string for the current level pack
	 * 
	 * @param pathName
	 *            the base path
	 */
	public static String pathStringForCurrentLevelPack(String pathName) {
		return pathName + levelPackStringForCurrentLevelPack();
	}

	/**
	 * Returns the path string for the current level
	 * 
	 * @param pathName
	 *            the base path
	 */
	public static String pathStringForCurrentLevel(String pathName) {
		return pathName + fullLevelStringForCurrentLevel();
	}

	private static String zerosToTheLeft(int number) {
		int digits = 0;

		// handle 0
		if (number == 0) {
			digits = 1;
		} else {
			digits = (int) (Math.floor(Math.log10(Math.abs(number))) + 1); // number
																			// of
																			// digits
																			// of
																			// a
																			// number
		}

		StringBuilder zttl = new StringBuilder();
		for (int zerosToTheLeft = 3 - digits; zerosToTheLeft > 0; --zerosToTheLeft) {
			zttl.append('0');
		}
		return zttl.toString();
	}

	/**
	 * Retrieves the touches left in the current level
	 */
	public static String labelForCurrentLevelTouchesLeft() {
		StringBuilder sb = new StringBuilder();

		int touchesLeft = 0;

		try {
			touchesLeft = GameSceneManager.getInstance().getGameplayScene().getGrid().getTouchesLeft();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		sb.append(TOUCHES_LEFT);
		sb.append(touchesLeft);
		return sb.toString();
	}

	public static void reportInstallerPackageName(Context context) {
		SharedPreferences settings = context.getSharedPreferences("About", 0);
		Boolean alreadyDone = settings.getBoolean("InstallationSource", false);
		if (alreadyDone == false) {
			PackageManager pm = context.getPackageManager();
			String installationSource = pm.getInstallerPackageName(context.getPackageName());
			if (installationSource == null)
				installationSource = "null";
			try {
				GoogleAnalyticsTracker.getInstance().trackEvent("About", "About_InstallationSource", installationSource,
						-1);
			} catch (Exception e) {
				Log.e("Google Analitics", "Fail: ", e);
			}
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("InstallationSource", true);
			editor.commit();
		}
	}

}

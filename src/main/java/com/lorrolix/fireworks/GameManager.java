package com.lorrolix.fireworks;

import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.Defaults.Items;
import com.lorrolix.fireworks.grid.Grid;
import com.lorrolix.fireworks.grid.Level;
import com.lorrolix.fireworks.grid.LevelPack;
import com.lorrolix.fireworks.scenes.GameSceneManager;

/**
 * Process-wide holder of session state: shop and user data, the current level and pack, and the
 * billing service.
 */
public class GameManager {

	// Singleton
	private static GameManager instance = null;

	IMarketBillingService mService;

	// GAME DATA
	private UserData mUserData;
	private ShopData mShopData;

	private Items mCurrentItem;
	private boolean mKidsMode = false;

	private LevelPack mCurrentLevelPack;
	private Level mCurrentLevel;

	private GameManager() {
	}

	public static GameManager getInstance() {
		// Created on the first call; every later call returns the same instance.
		if (instance == null) {
			instance = new GameManager();
		}
		return instance;
	}

	public Items getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(Items pCurrentItem) {
		this.mCurrentItem = pCurrentItem;
	}

	/**
	 * setShopData must be called before this method, since mShopData is dereferenced.
	 */
	public boolean isOnKidsMode() {
		// return the real value only if user bought it
		return mShopData.hasKidsMode() ? this.mKidsMode : false;
	}

	/**
	 * Without the kids-mode item, the flag is left unchanged and the player is sent to the item
	 * scene for ITEM_KIDS_MODE.
	 */
	public void setOnKidsMode(boolean onKidsMode) {
		// if the user don't have the kids mode item
		// we send him buy it
		if (mShopData.hasKidsMode()) {
			FireworksAnalytics.trackEvent("interface", "kids mode", onKidsMode ? "activated" : "deactivated", 0);
			this.mKidsMode = onKidsMode;
		} else {
			GameManager.getInstance().setCurrentItem(Items.ITEM_KIDS_MODE);
			GameSceneManager.getInstance().changeScene(GameScenes.SCENE_ITEM);
		}
	}

	public IMarketBillingService getMarketBillingService() {
		return mService;
	}

	public void setMarketBillingService(IMarketBillingService pService) {
		this.mService = pService;
	}

	// GetUSER DATA reference
	public UserData getUserData() {
		return mUserData;
	}

	public void setUserData(UserData userData) {
		this.mUserData = userData;
	}

	// CURRENT LEVEL DATA
	public LevelPack getCurrentLevelPack() {
		return mCurrentLevelPack;
	}

	public void setCurrentLevelPack(LevelPack currentLevelPack) {
		this.mCurrentLevelPack = currentLevelPack;
	}

	public Level getCurrentLevel() {
		return mCurrentLevel;
	}

	public void setCurrentLevel(Level currentLevel) {
		this.mCurrentLevel = currentLevel;
	}

	public int getAssignedStars() {
		// Needs an existing gameplay scene with a grid.
		return GameSceneManager.getInstance().getGameplayScene().getGrid().getAssignedStars();
	}

	public int getBaseAssignedScore() {
		return GameSceneManager.getInstance().getGameplayScene().getGrid().getBaseScore();
	}

	public void setShopData(ShopData shopData) {
		this.mShopData = shopData;
	}

	public ShopData getShopData() {
		return mShopData;
	}

	public boolean skipLevel() {
		// -100 is the marker for unlimited coins and is never decremented. For example, 3 coins
		// become 2 and the method returns true; -100 returns true and stays -100; 0 or any other
		// value returns false.
		boolean result = true;

		// Adjust skip coins
		if (GameManager.getInstance().getShopData().hasSkipCoins() > 0) {
			// Decrease the skip coin count
			GameManager.getInstance().getShopData()
					.setHasSkipCoins(GameManager.getInstance().getShopData().hasSkipCoins() - 1);

		} else if (GameManager.getInstance().getShopData().hasSkipCoins() == -100) {
			// If has skip coins unlimited

			// Nothing to do there
		} else {
			// no available skip coins
			result = false;
		}

		return result;

	}

	public void performLevelProgression(ResourceManager rm, UserData ud, boolean isLevelSkip) {

		// Update level or level packs if necessary
		int nextLevelIdx = getCurrentLevel().getIndex() + 1;
		LevelPack nextLevelPack = getCurrentLevelPack();

		// Check if the end of the current level pack was reached
		if (nextLevelIdx == getCurrentLevelPack().getLevels().size()) {

			// Set next level pack reference
			nextLevelIdx = 0;
			int nextLevelPackIdx = getCurrentLevelPack().getIndex() + 1;
			// On the final pack, nextLevelPack stays the current pack while nextLevelIdx is 0, so
			// progression goes to that pack's first level.
			if (nextLevelPackIdx < rm.getLevelPacks().size()) {

				nextLevelPack = rm.getLevelPacks().get(nextLevelPackIdx);

				// If not unlocked, track event!
				if (!nextLevelPack.isUnlocked()) {
					// Unlocking before tracking means each pack-cleared event fires at most once,
					// on the first unlock.
					nextLevelPack.unlock();

					// Track finishing the level pack only when progress is not done due to level skip
					if (!isLevelSkip) {
						// Must run before setCurrentLevelPack below, because it sums the pack
						// returned by getCurrentLevelPack().
						trackLevelPackClearedEvent(rm, ud);
					}
				}
			}

		}

		Level nextLevel = nextLevelPack.getLevels().get(nextLevelIdx);

		// If not unlocked, track event!
		if (!nextLevel.isUnlocked()) {
			// A level that is already unlocked gives no finished event, so replaying a cleared
			// level is not tracked again.
			nextLevel.unlock();

			// Track finishing the level only when progress is not done due to level skip
			if (!isLevelSkip) {
				trackLevelEndEvents(FireworksAnalytics.EVENT_CATEGORY_LEVEL_FINISHED);
			}

		}

		// The current pack and level are replaced only after all tracking above has read them.
		setCurrentLevelPack(nextLevelPack);
		setCurrentLevel(nextLevel);

	}

	public void trackLevelEndEvents(String eventCategory) {

		// The grid may be null; the score and elapsed time then report 0.
		Grid grid = GameSceneManager.getInstance().getGameplayScene().getGrid();

		// ANALYTICS EVENTS (LEVEL FINISHED)
		Log.i("FIREWORKSANALYTICS", "TRACKING LEVEL END EVENT FOR "
				+ FireworksAnalytics.fullLevelStringForCurrentLevel());

		// Kids mode sends no touches-left or score events, only the kids-mode label and the
		// elapsed time.
		if (GameManager.getInstance().isOnKidsMode()) {
			FireworksAnalytics
			.trackEvent(eventCategory,
					FireworksAnalytics.fullLevelStringForCurrentLevel(),
					FireworksAnalytics.LABEL_KIDS_MODE,
					0);

		} else {

			FireworksAnalytics.trackEvent(eventCategory, FireworksAnalytics.fullLevelStringForCurrentLevel(),
					FireworksAnalytics.labelForCurrentLevelTouchesLeft(), 0);

			FireworksAnalytics.trackEvent(eventCategory, FireworksAnalytics.fullLevelStringForCurrentLevel(),
					FireworksAnalytics.LABEL_SCORE,
					grid != null ? grid.getMultipliedScore() : 0);

		}

		FireworksAnalytics.trackEvent(eventCategory, FireworksAnalytics.fullLevelStringForCurrentLevel(),
				FireworksAnalytics.LABEL_ELAPSED_TIME,
				grid != null ? grid.getElapsedPlayTime() : 0);
	}

	/**
	 * Track the level pack cleared event into Google Analytics
	 * 
	 * @param rm
	 * @param ud
	 */
	private void trackLevelPackClearedEvent(ResourceManager rm, UserData ud) {

		Log.i("FIREWORKSANALYTICS", "TRACKING LEVEL PACK END EVENT FOR "
				+ FireworksAnalytics.levelPackStringForCurrentLevelPack());

		int highScoreTotal = 0;
		int userStars = 0;

		// Level Pack Finished - Final stars and score of the level
		LevelPack thisLevelPack = getCurrentLevelPack();

		// Totals come from the stored user high scores and stars of every level in the finished
		// pack, not from the last play.
		for (int j = 0; j < thisLevelPack.getLevels().size(); ++j) {

			Level thisLevel = thisLevelPack.getLevels().get(j);
			highScoreTotal += ud.getHighScore(thisLevel.getLevelId());
			userStars += ud.getStars(thisLevel.getLevelId());

		}

		FireworksAnalytics.trackEvent(FireworksAnalytics.EVENT_CATEGORY_LEVELPACK_FINISHED,
				FireworksAnalytics.levelPackStringForCurrentLevelPack(),
				FireworksAnalytics.LABEL_STARS,
				userStars);

		FireworksAnalytics.trackEvent(FireworksAnalytics.EVENT_CATEGORY_LEVELPACK_FINISHED,
				FireworksAnalytics.levelPackStringForCurrentLevelPack(),
				FireworksAnalytics.LABEL_SCORE, highScoreTotal);

	}

	/**
	 * Checks whether the level after the current one is still locked;
	 * returns false when the current level is the very last one
	 */
	public boolean isLastLevelUnlocked() {
		Level thisLevel = null;

		int nextLevelIdx = getCurrentLevel().getIndex() + 1;
		int nextLevelPackIdx = getCurrentLevelPack().getIndex();

		// Same wrap rule as performLevelProgression, but on the final pack it returns false
		// instead of wrapping back to level 0.
		if (nextLevelIdx == getCurrentLevelPack().getLevels().size()) {

			nextLevelIdx = 0;
			++nextLevelPackIdx;

			// Check for final level pack
			if (nextLevelPackIdx == ResourceManager.getInstance().getLevelPacks().size()) {
				return false;

			}

		}

		// Reads the pack list from the ResourceManager singleton, not from a passed-in reference.
		thisLevel = ResourceManager.getInstance().getLevelPacks().get(nextLevelPackIdx).getLevels().get(nextLevelIdx);

		return !thisLevel.isUnlocked();
	}

	public boolean isPaidVersion() {
		String pack = GameSceneManager.getInstance().getBaseGame().getApplicationContext()
				.getPackageName();
		// Any package name that contains "paid" counts as the paid version.
		return pack.contains("paid");
	}

}

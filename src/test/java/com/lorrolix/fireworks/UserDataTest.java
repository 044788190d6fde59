/*
 * Checks, through real UserData and ShopData registered with GameManager, that a lower high score
 * or star count leaves the stored one in place, that kids-mode unlocks stay out of normal mode
 * while normal ones show in both, and that the deluxe pack turns on every shop item.
 */
package com.lorrolix.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorrolix.fireworks.grid.Level;
import com.lorrolix.fireworks.grid.LevelPack;
import com.lorrolix.fireworks.scenes.BaseGame;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest {
	private UserData mUser;
	private ShopData mShop;

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		mUser = new UserData(app.getSharedPreferences("fireworksPreferences", Context.MODE_PRIVATE));
		mShop = new ShopData(app.getSharedPreferences("fireworksShop", Context.MODE_PRIVATE));
		// Registering comes first: the Level and LevelPack made by level() and pack() carry only
		// an id or name, yet report scores and unlocks, so they read these registered objects.
		GameManager.getInstance().setUserData(mUser);
		GameManager.getInstance().setShopData(mShop);
		GameSceneManager.getInstance().setBaseGame(Robolectric.buildActivity(BaseGame.class).get());
	}

	@Test
	public void highscoreAndStarsOnlyGoUpPerLevel() {
		// The lower 300 and 1 that follow must not replace 500 and 2, and the stars given to p1l02
		// stay apart from p1l01's.
		mUser.verifyAndUpdateHighScore(500, "p1l01");
		mUser.verifyAndUpdateHighScore(300, "p1l01");
		mUser.verifyAndUpdateStars(2, "p1l01");
		mUser.verifyAndUpdateStars(1, "p1l01");
		mUser.verifyAndUpdateStars(3, "p1l02");
		Level level = level("p1l01");
		assertEquals(500, level.getHighScore());
		assertEquals(2, level.getHighStars());
		assertEquals(0, level("p1l03").getHighScore());
		mUser.verifyAndUpdateHighScore(700, "p1l01");
		assertEquals(700, level("p1l01").getHighScore());
		assertEquals(3, level("p1l02").getHighStars());
	}

	@Test
	public void normalUnlocksAlsoUnlockKidsModeButKidsModeUnlocksOnlyItself() {
		mUser.setLevelCleared("p1l02", true);
		mUser.setLevelPackCleared("Blaze", true);
		// Passing false must not lock p1l02 again: both modes below still see it unlocked.
		mUser.setLevelCleared("p1l02", false);
		// Kids mode is owned and switched on, so the two unlocks after this are kids-mode ones.
		mShop.setHasKidsMode(true);
		GameManager.getInstance().setOnKidsMode(true);
		mUser.setLevelCleared("p1l03", true);
		mUser.setLevelPackCleared("Embers", true);
		assertTrue(level("p1l02").isUnlocked() && level("p1l03").isUnlocked());
		assertTrue(pack("Blaze").isUnlocked() && pack("Embers").isUnlocked());

		// Back in normal mode, only unlocks made there remain; p1l03 and Embers were set in kids
		// mode.
		GameManager.getInstance().setOnKidsMode(false);
		assertTrue(level("p1l02").isUnlocked());
		assertFalse(level("p1l03").isUnlocked());
		assertTrue(pack("Blaze").isUnlocked());
		assertFalse(pack("Embers").isUnlocked());
	}

	@Test
	public void deluxePackGrantsEveryItemAndUnlimitedCoins() {
		mShop.setHasDeluxePack(false);
		assertFalse(mShop.hasKidsMode() || mShop.hasNoAds());
		assertEquals(0, mShop.hasSkipCoins());
		mShop.setHasDeluxePack(true);
		assertTrue(mShop.hasDeluxePack() && mShop.hasKidsMode() && mShop.hasNoAds());
		assertEquals(ShopData.UNLIMITED_COINS, mShop.hasSkipCoins());
		assertFalse(Defaults.SHOW_ADS);
	}

	private static Level level(String pId) {
		// Only the id links this Level to stored data; the grid arguments play no part in what
		// these tests read.
		return new Level(pId, 3, 3, 1, null, "PPP P1P PPP");
	}

	private static LevelPack pack(String pName) {
		// No levels are needed, because unlock state is looked up by the pack name.
		return new LevelPack(pName, 9, Collections.<Level>emptyList());
	}
}

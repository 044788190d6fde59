/*
 * Drives GameManager directly on a launched game. skipLevel spends one skip coin per skip, refuses
 * when there are none, and leaves the unlimited amount as it is. performLevelProgression moves to
 * the next level, or to the next pack's first level after a pack's last one. It unlocks levels
 * separately for normal and kids mode and tracks only first wins that are not skipped. Events are
 * read from the GoogleAnalyticsTracker singleton.
 */
package com.lorrolix.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.grid.LevelPack;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameManagerTest {
	/**
	 * Taken when the test object is built, before launch. It stays the game's instance because
	 * only Game.restart clears the singleton.
	 */
	private final GameManager mGame = GameManager.getInstance();

	@Test
	public void skipCoinsAndProgressionToTheNextLevelAndPack() throws Exception {
		Game.userData().setHasAnsweredForm(true);
		Game.launch();
		assertTrue(Game.runUntil(GameScenes.SCENE_MAIN, 15));
		ShopData shop = mGame.getShopData();
		UserData user = mGame.getUserData();
		List<LevelPack> packs = ResourceManager.getInstance().getLevelPacks();
		LevelPack sparks = packs.get(0), blaze = packs.get(1);

		// With no coins the skip is refused and the count stays at 0.
		assertFalse(mGame.skipLevel());
		assertEquals(0, shop.hasSkipCoins());
		shop.setHasSkipCoins(2);
		assertTrue(mGame.skipLevel());
		assertEquals(1, shop.hasSkipCoins());
		// Two skips with UNLIMITED_COINS leave the amount unchanged.
		shop.setHasSkipCoins(ShopData.UNLIMITED_COINS);
		assertTrue(mGame.skipLevel() && mGame.skipLevel());
		assertEquals(ShopData.UNLIMITED_COINS, shop.hasSkipCoins());

		// Winning the fifth level of the first pack makes the sixth level current and unlocks the
		// level with id p1l06 in both modes.
		progress(sparks, 4, false);
		assertSame(sparks.getLevels().get(5), mGame.getCurrentLevel());
		assertTrue(user.isLevelUnlocked("p1l06") && user.isKidsLevelUnlocked("p1l06"));
		// The touches-left event is third from last, because the same win logs two more events
		// after it.
		assertEquals("Level Finished//pack_000/level_004/touches left: 0/0", events().get(events().size() - 3));
		int tracked = events().size();
		progress(sparks, 4, false);
		// Winning the same level again adds no events.
		assertEquals("a level won again is not tracked again", tracked, events().size());

		shop.setHasKidsMode(true);
		mGame.setOnKidsMode(true);
		// In kids mode a win unlocks the next level for kids mode only.
		progress(sparks, 5, false);
		assertTrue(user.isKidsLevelUnlocked("p1l07"));
		assertFalse(user.isLevelUnlocked("p1l07"));
		assertTrue(events().contains("Level Finished//kidsMode/pack_000/level_005/Kids Mode/0"));
		mGame.setOnKidsMode(false);
		// With kids mode off, the level with index 6 reports locked, because only its kids-mode
		// unlock was set.
		assertFalse(sparks.getLevels().get(6).isUnlocked());

		assertFalse(blaze.isUnlocked());
		// Index 23 is the first pack's last level. Winning it logs the pack-finished event and
		// moves to the second pack's first level, unlocking both.
		progress(sparks, 23, false);
		assertSame(blaze, mGame.getCurrentLevelPack());
		assertSame(blaze.getLevels().get(0), mGame.getCurrentLevel());
		assertTrue(blaze.isUnlocked() && blaze.getLevels().get(0).isUnlocked());
		assertTrue(events().contains("Level Pack Finished//pack_000/stars/0"));
		assertTrue(events().contains("Level Finished//pack_000/level_023/touches left: 0/0"));

		tracked = events().size();
		// Skipping index 0 of the second pack unlocks p2l02 but logs nothing.
		progress(blaze, 0, true);
		assertTrue(user.isLevelUnlocked("p2l02"));
		assertEquals("a skipped level is not tracked", tracked, events().size());
		// After that skip isLastLevelUnlocked reports true; with index 11 set as current it
		// reports false.
		assertTrue(mGame.isLastLevelUnlocked());

		// Progressing from index 11 of the second pack keeps that pack current; there are only two
		// packs.
		progress(blaze, 11, false);
		assertSame(blaze, mGame.getCurrentLevelPack());
		assertEquals(2, packs.size());
		mGame.setCurrentLevel(blaze.getLevels().get(11));
		assertFalse(mGame.isLastLevelUnlocked());
	}

	/**
	 * Sets the pack before the level, then progresses with the singleton ResourceManager and the
	 * game's user data. A true pSkip progresses as a skip.
	 */
	private void progress(LevelPack pPack, int pLevel, boolean pSkip) {
		mGame.setCurrentLevelPack(pPack);
		mGame.setCurrentLevel(pPack.getLevels().get(pLevel));
		mGame.performLevelProgression(ResourceManager.getInstance(), mGame.getUserData(), pSkip);
	}

	private static List<String> events() {
		return GoogleAnalyticsTracker.getInstance().getEvents();
	}
}

/*
 * Checks that progress survives Game.restart: a cleared p1l01, kids mode bought through the
 * billing stub, and the answered form. The test then rewrites the preferences into an older form,
 * with no prefsVersion and with last-cleared pack and level counters. After a restart it checks
 * that these became per-level unlock keys, that prefsVersion is 107, and that the highscore was
 * kept.
 */
package com.lorrolix.fireworks;

import static com.lorrolix.fireworks.Defaults.GameScenes.SCENE_ITEM;
import static com.lorrolix.fireworks.Defaults.GameScenes.SCENE_LEVELPACKSELECTION;
import static com.lorrolix.fireworks.Defaults.GameScenes.SCENE_LEVELSELECTION;
import static com.lorrolix.fireworks.Defaults.GameScenes.SCENE_MAIN;
import static com.lorrolix.fireworks.Defaults.GameScenes.SCENE_PLAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.android.vending.billing.MarketBillingService;
import com.lorrolix.fireworks.grid.GridElement;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.util.SmartList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

	@Test
	public void clearedLevelsItemsAndFormSurviveARestartAndOldPreferencesAreConverted() throws Exception {
		Game.userData().setHasAnsweredForm(true);
		// With purchases confirmed from the start, the buy on the item page stores kids mode at
		// once.
		MarketBillingService.setConfirmPurchases(true);
		Game.launch();
		openLevels();
		Game.tap(lamp(0));
		assertTrue(Game.runUntil(SCENE_PLAY, 2));
		Game.run(2);
		SmartList<GridElement>[][] cells = Game.field(GameSceneManager.getInstance().getGameplayScene().getGrid(), "gridElements");
		Game.tap(cells[1][1].get(0));
		Game.run(5);
		Game.back();
		assertTrue(Game.runUntil(SCENE_LEVELSELECTION, 2));
		// While kids mode isn't owned, the mode toggle opens the item page.
		Game.tap(Game.field(Game.field(current(), "hud"), "mToggleModeNormal"));
		assertEquals(SCENE_ITEM, Game.scene());
		Game.tap(((List<Entity>) Game.field(current(), "mButtonsList")).get(0));
		// Dismisses the purchase announcement.
		Game.answer(DialogInterface.BUTTON_NEUTRAL);
		int highscore = Game.userData().getHighScore("p1l01");
		assertTrue(highscore > 0);

		Game.restart();
		// The pack button is taken on pack selection, before levelSelection changes the scene, so
		// its texts can be read afterwards.
		Object pack = openLevels();
		assertEquals("" + highscore, ((Text) Game.field(pack, "scoreSum")).getText());
		assertEquals("3/72", ((Text) Game.field(pack, "starCount")).getText());
		// After the restart p1l01 still shows tile 3, and only level 2 is open beyond it.
		assertEquals(3, lamp(0).getCurrentTileIndex());
		assertTrue(((Entity) Game.field(lampButton(1), "levelNumber")).isVisible());
		assertFalse(((Entity) Game.field(lampButton(2), "levelNumber")).isVisible());
		// Now owned, the toggle switches straight to kids mode.
		Game.tap(Game.field(Game.field(current(), "hud"), "mToggleModeNormal"));
		assertTrue(GameManager.getInstance().isOnKidsMode());

		SharedPreferences prefs = Game.userData().getSharedPreferences();
		// Old-form progress. The restart turns it into unlock keys: pack 1 up to p1l24, the Blaze
		// pack, and pack 2 up to p2l04 but not p2l05.
		prefs.edit().remove("prefsVersion").putInt("lastLevelPackCleared", 1).putInt("lastLevelCleared", 2).commit();
		Game.restart();
		assertTrue(Game.runUntil(SCENE_MAIN, 15));
		UserData converted = Game.userData();
		assertTrue(prefs.getBoolean("unlocked_Blaze", false));
		assertTrue(converted.isLevelUnlocked("p1l24"));
		assertTrue(converted.isLevelUnlocked("p2l04"));
		assertFalse(converted.isLevelUnlocked("p2l05"));
		assertEquals(107, prefs.getInt("prefsVersion", 0));
		assertEquals(highscore, converted.getHighScore("p1l01"));
	}

	/** Main menu → packs → the first pack's levels; returns the first pack's button. */
	private static Object openLevels() throws ReflectiveOperationException {
		Playing.menuShown();
		Playing.packSelection();
		Object pack = ((List<?>) Game.field(current(), "buttons")).get(0);
		Playing.levelSelection();
		return pack;
	}

	private static Scene current() {
		return GameSceneManager.getInstance().getCurrentScene();
	}

	private static Object lampButton(int pIndex) throws ReflectiveOperationException {
		return ((List<?>) Game.field(current(), "buttons")).get(pIndex);
	}

	private static AnimatedSprite lamp(int pIndex) throws ReflectiveOperationException {
		return Game.field(lampButton(pIndex), "mButton");
	}
}

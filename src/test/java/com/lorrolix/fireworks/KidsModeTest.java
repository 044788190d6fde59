/*
 * Drives the game from the main menu through the kids-mode toggle twice: first without the item,
 * then with it marked as owned in the shop preferences. It checks how a level played in kids mode
 * differs from normal play in touches, score and stored progress. State is reached through the
 * GameManager and GameSceneManager singletons and read from private fields by name with
 * Game.field, so a renamed field fails only when the test runs. The helpers look up the current
 * scene on each call because the scene changes between steps.
 */
package com.lorrolix.fireworks;

import static com.lorrolix.fireworks.Defaults.GameScenes.SCENE_ITEM;
import static com.lorrolix.fireworks.Defaults.GameScenes.SCENE_LEVELPACKSELECTION;
import static com.lorrolix.fireworks.Defaults.GameScenes.SCENE_LEVELSELECTION;
import static com.lorrolix.fireworks.Defaults.GameScenes.SCENE_MAIN;
import static com.lorrolix.fireworks.Defaults.GameScenes.SCENE_PLAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrolix.fireworks.grid.GridElement;
import com.lorrolix.fireworks.scenes.GameSceneManager;
import com.lorrolix.fireworks.scenes.GameplayScene;
import com.lorrolix.fireworks.scenes.YouWinScene;

import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.util.SmartList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KidsModeTest {

	@Test
	public void toggleSellsTheItemThenPlaysWithoutLimitScoreOrNormalProgress() throws Exception {
		Playing.mainMenu();
		Playing.packSelection();
		// Without the item owned, the toggle opens the item's page instead of switching the mode.
		Game.tap(Game.field(hud(), "mToggleModeNormal"));
		assertEquals(SCENE_ITEM, Game.scene());
		assertEquals(Defaults.Items.ITEM_KIDS_MODE, GameManager.getInstance().getCurrentItem());

		// Marks kids mode as owned straight in the shop preferences, and the restart follows so
		// the game starts again with the item stored.
		new ShopData(RuntimeEnvironment.getApplication().getSharedPreferences("fireworksShop", Context.MODE_PRIVATE)).setHasKidsMode(true);
		Game.restart();
		// After a restart the game is already launched, so only the menu's appearance is waited
		// for.
		Playing.menuShown();
		Playing.packSelection();
		Game.tap(Game.field(hud(), "mToggleModeNormal"));
		assertEquals(SCENE_LEVELPACKSELECTION, Game.scene());
		assertTrue(GameManager.getInstance().isOnKidsMode());
		assertTrue(this.<Entity>field(hud(), "kidsModeTitle").hasParent());
		// In kids mode the first pack's summed score is hidden.
		Object pack = ((List<?>) Game.field(current(), "buttons")).get(0);
		assertFalse(this.<Entity>field(pack, "scoreSum").isVisible());
		Game.tap(Game.field(pack, "mButton"));
		assertTrue(Game.runUntil(SCENE_LEVELSELECTION, 2));
		Scene levels = current();
		// Lamp 0 is tapped through its kids button, the one this mode plays from.
		Game.tap(this.<Entity>field(lamp(levels, 0), "mButtonKids"));
		assertTrue(Game.runUntil(SCENE_PLAY, 2));
		Game.run(2);

		GameplayScene play = GameSceneManager.getInstance().getGameplayScene();
		Object playHud = Game.field(play, "mHud");
		// No HUD fire shows in kids mode and the score text is detached, so neither the touch
		// limit nor a score is displayed.
		for (Object fire : this.<List<?>>field(playHud, "mFOSList")) {
			assertFalse(((Entity) fire).isVisible());
		}
		assertTrue(this.<Entity>field(playHud, "mKidsModeTitle").hasParent());
		assertFalse(this.<Entity>field(playHud, "mScoreText").hasParent());
		SmartList<GridElement>[][] cells = Game.field(play.getGrid(), "gridElements");
		// Touching cell (1,1) wins p1l01, yet mTouchesLeft still reads 3 afterwards, so the touch
		// isn't counted.
		Game.tap(cells[1][1].get(0));
		Game.run(3);
		assertTrue(play.getChildScene() instanceof YouWinScene);
		assertEquals(3, (int) this.<Integer>field(play.getGrid(), "mTouchesLeft"));
		SharedPreferences prefs = Game.userData().getSharedPreferences();
		// Progress goes to separate kids keys: unlockedkids_p1l02 is set, while unlocked_p1l02 and
		// p1l01's highscore stay at their defaults.
		assertTrue(prefs.getBoolean("unlockedkids_p1l02", false));
		assertFalse(prefs.getBoolean("unlocked_p1l02", false));
		assertEquals(0, prefs.getInt("highscore_p1l01", 0));

		Game.back();
		assertTrue(Game.runUntil(SCENE_LEVELSELECTION, 2));
		// Once level 2 is unlocked in kids mode, lamp 1's kids button is the same object as its
		// normal button and its number shows. Toggling back to normal hides the number, because
		// level 2 isn't unlocked there.
		assertSame(field(lamp(levels, 1), "mButtonKids"), field(lamp(levels, 1), "mButton"));
		assertTrue(this.<Entity>field(lamp(levels, 1), "levelNumber").isVisible());
		Game.tap(Game.field(hud(), "mToggleModeKids"));
		assertFalse(GameManager.getInstance().isOnKidsMode());
		assertFalse(this.<Entity>field(lamp(levels, 1), "levelNumber").isVisible());
	}

	private static Scene current() {
		return GameSceneManager.getInstance().getCurrentScene();
	}

	private static Object hud() throws ReflectiveOperationException {
		return Game.field(current(), "hud");
	}

	private static Object lamp(Scene pLevels, int pIndex) throws ReflectiveOperationException {
		return ((List<?>) Game.field(pLevels, "buttons")).get(pIndex);
	}

	/**
	 * Lets the call site name the field's type, as in this.<Entity>field(...), so the result needs
	 * no cast.
	 */
	private <T> T field(Object pObject, String pName) throws ReflectiveOperationException {
		return Game.field(pObject, pName);
	}
}

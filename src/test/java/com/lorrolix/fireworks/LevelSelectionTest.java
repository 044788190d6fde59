/*
 * Checks the first pack's level-selection screen. It covers the lamp layout across two camera-wide
 * pages, paging by swipe with page bullets, which lamps can be played, and how a cleared level
 * then looks. The run goes menu, pack, levels, wins p1l01, returns through the win screen's button
 * and finally backs out to pack selection. Lamps and bullets are read from private scene and HUD
 * fields by name.
 */
package com.lorrolix.fireworks;

import static com.lorrolix.fireworks.Defaults.GameScenes.SCENE_LEVELPACKSELECTION;
import static com.lorrolix.fireworks.Defaults.GameScenes.SCENE_LEVELSELECTION;
import static com.lorrolix.fireworks.Defaults.GameScenes.SCENE_MAIN;
import static com.lorrolix.fireworks.Defaults.GameScenes.SCENE_PLAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrolix.fireworks.grid.GridElement;
import com.lorrolix.fireworks.scenes.GameSceneManager;
import com.lorrolix.fireworks.scenes.YouWinScene;

import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.util.SmartList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectionTest {

	@Test
	public void lampsPageByPageOnlyUnlockedStartAndClearedShowStars() throws Exception {
		Playing.mainMenu();
		Playing.packSelection();
		Playing.levelSelection();

		Scene levels = current();
		// Lamps 0 and 2 share a row and lamp 3 sits lower, so a row holds three. Lamp 12 sits 480
		// to the right on the same row as lamp 0, so a page holds twelve lamps and is 480 wide.
		// Only lamps 0 to 23 are attached, which makes two pages.
		assertEquals(lamp(levels, 0).getY(), lamp(levels, 2).getY(), 0);
		assertTrue(lamp(levels, 3).getY() > lamp(levels, 2).getY());
		assertEquals(lamp(levels, 0).getX() + 480, lamp(levels, 12).getX(), 1);
		assertEquals(lamp(levels, 0).getY(), lamp(levels, 12).getY(), 0);
		assertTrue(lamp(levels, 23).hasParent());
		assertFalse(lamp(levels, 24).hasParent());
		// the two page bullets, apart and centred
		assertTrue(bullet(1).getX() > bullet(0).getX() + bullet(0).getWidth());
		// The bullets' combined midpoint must be x 240, the centre of the first page.
		assertEquals(240, (bullet(0).getX() + bullet(1).getX() + bullet(1).getWidth()) / 2, 2);
		// A 300-pixel left drag moves the camera one page, its centre from 240 to 720. The bullet
		// showing tile 1 marks the current page.
		Game.drag(400, 760, 100, 760);
		assertEquals(720, Game.game.getEngine().getCamera().getCenterX(), 0.01);
		assertEquals(1, bullet(1).getCurrentTileIndex());
		assertEquals(0, bullet(0).getCurrentTileIndex());
		Game.drag(100, 760, 400, 760);
		assertEquals(240, Game.game.getEngine().getCamera().getCenterX(), 0.01);
		assertEquals(1, bullet(0).getCurrentTileIndex());
		// short drags snap back, each on its own
		Game.drag(400, 760, 350, 760);
		Game.drag(400, 760, 350, 760);
		assertEquals(240, Game.game.getEngine().getCamera().getCenterX(), 0.01);

		// On a fresh game lamp 1 is locked, so tapping it leaves level selection showing.
		Game.tap(lamp(levels, 1));
		Game.run(1);
		assertEquals(SCENE_LEVELSELECTION, Game.scene());
		Game.tap(lamp(levels, 0));
		assertTrue(Game.runUntil(SCENE_PLAY, 2));
		assertEquals("p1l01", GameManager.getInstance().getCurrentLevel().getLevelId());
		Game.run(2);
		SmartList<GridElement>[][] cells = Game.field(GameSceneManager.getInstance().getGameplayScene().getGrid(), "gridElements");
		// Touching cell (1,1) clears p1l01.
		Game.tap(cells[1][1].get(0));
		Game.tap(Game.field(winScreen(), "mLevelSelectButton"));
		assertTrue(Game.runUntil(SCENE_LEVELSELECTION, 2));
		// The cleared lamp shows tile 3. Level 2's number now shows and level 3's doesn't, so a
		// clear unlocks only the next level.
		assertEquals(3, lamp(levels, 0).getCurrentTileIndex());
		assertTrue(number(levels, 1).isVisible());
		assertFalse(number(levels, 2).isVisible());

		Game.tap(Game.field(Game.field(levels, "hud"), "mBack"));
		assertTrue(Game.runUntil(SCENE_LEVELPACKSELECTION, 2));
	}

	private static Scene current() {
		return GameSceneManager.getInstance().getCurrentScene();
	}

	private static AnimatedSprite lamp(Scene pLevels, int pIndex) throws ReflectiveOperationException {
		return Game.field(((List<?>) Game.field(pLevels, "buttons")).get(pIndex), "mButtonNormal");
	}

	private static Entity number(Scene pLevels, int pIndex) throws ReflectiveOperationException {
		return Game.field(((List<?>) Game.field(pLevels, "buttons")).get(pIndex), "levelNumber");
	}

	private static AnimatedSprite bullet(int pIndex) throws ReflectiveOperationException {
		// The page bullets in page order; bullet 0 belongs to the first page.
		return ((List<AnimatedSprite>) Game.field(Game.field(current(), "hud"), "pageBulletList")).get(pIndex);
	}

	/** The win screen once its animations are over and its buttons answer. */
	private static YouWinScene winScreen() throws ReflectiveOperationException {
		// Polls in 0.1 steps up to 100 times, about ten seconds of game time, because the win
		// screen's buttons only answer once completedAnimations is true.
		for (int i = 0; i < 100; i++) {
			Scene child = GameSceneManager.getInstance().getGameplayScene().getChildScene();
			if (child instanceof YouWinScene && (Boolean) Game.field(child, "completedAnimations")) {
				return (YouWinScene) child;
			}
			Game.run(0.1);
		}
		throw new AssertionError("no win screen");
	}
}

/*
 * Walks the game from level 0 to the credits. For each entry of SOLUTIONS it checks the level id
 * and whether the second pack is unlocked, plays the touches and then goes on through the win
 * scene's next-level button. Only touchCell looks at the grid, finding elements among the scene's
 * children.
 */
package com.lorrolix.fireworks.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.Defaults.GridStatus;
import com.lorrolix.fireworks.Game;
import com.lorrolix.fireworks.Playing;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.scenes.GameSceneManager;
import com.lorrolix.fireworks.scenes.GameplayScene;
import com.lorrolix.fireworks.scenes.YouWinScene;

import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 4: every level of both packs is won with 3 stars in its stated touches (cells "col row", from a simulator). */
@RunWith(RobolectricTestRunner.class)
public class LevelPacksTest {
	/**
	 * Entry i belongs to the i-th level in play order: the first 24 are pack 1 and the rest pack
	 * 2. Each cell is two digits, column then row, so only 0 to 9 can be written, and a cell may
	 * repeat, as in "33 51 51".
	 */
	private static final String[] SOLUTIONS = {
			"11", "11", "11", "11", "31", "13", "11", "31", "11 31", "11 13", "11", "11",
			"13", "35", "31 51", "11 53", "13 71", "11 11", "11 33", "11 13", "11 35", "13 31", "33 51 51", "11 31 73",
			"11 33", "11 51", "13 75", "13 15", "11 13", "11 33", "33 55", "13 33 53", "11 13 53", "11 13 15", "11 13 13", "13 13 73" };

	@Test
	public void everyLevelIsWonWithThreeStarsThenPackTwoThenCredits() throws Exception {
		Playing.mainMenu();
		Playing.level(0);

		LevelPack blaze = ResourceManager.getInstance().getLevelPacks().get(1);
		for (int i = 0; i < SOLUTIONS.length; i++) {
			// For example, i = 30 gives pack 30/24+1 = 2 and level 30%24+1 = 7, so p2l07.
			String id = String.format("p%dl%02d", i / 24 + 1, i % 24 + 1);
			assertEquals(id, scene().getLevel().getLevelId());
			// The pack at index 1 counts as unlocked exactly from i = 24 on, once every level of
			// the first pack has been won.
			assertEquals(i >= 24, blaze.isUnlocked());
			Game.run(1.2);
			for (String cell : SOLUTIONS[i].split(" ")) {
				touchCell(cell.charAt(0) - '0', cell.charAt(1) - '0');
			}
			Game.run(0.3);
			assertTrue(id, scene().getChildScene() instanceof YouWinScene);
			assertEquals(id, 3, Game.userData().getStars(id));
			YouWinScene win = (YouWinScene) scene().getChildScene();
			Game.touch(240, 60);
			Game.tap(Game.field(win, "mNextLevelButton"));
			// After the fourth level's next-level tap, a dialog is answered with its negative
			// button.
			if (i == 3) {
				Game.answer(DialogInterface.BUTTON_NEGATIVE);
			}
		}
		assertEquals(GameScenes.SCENE_CREDITS, Game.scene());
	}

	private static GameplayScene scene() {
		return GameSceneManager.getInstance().getGameplayScene();
	}

	/** Touches the bomb, vase or rocket at a cell, then waits until the grid is idle again. */
	private static void touchCell(int pCol, int pRow) throws ReflectiveOperationException {
		for (Entity e : Game.<List<Entity>>field(scene(), "mChildren")) {
			// The element is matched by its mColumn and mRow fields instead of through the grid's
			// cell arrays.
			if ((e instanceof Bomb || e instanceof Rocket) && ((GridElement) e).mColumn == pCol && ((GridElement) e).mRow == pRow) {
				Game.tap(e);
				for (int i = 0; i < 500 && scene().getChildScene() == null && scene().getGrid().getGridStatus() != GridStatus.STATUS_IDLE; i++) {
					Game.run(0.02);
				}
				return;
			}
		}
		fail("nothing to touch at " + pCol + "," + pRow);
	}
}

/*
 * Plays a four-level pack parsed from JSON to check chain scoring, vase hits, rockets, walls,
 * stars and losing. An engine update handler appends the grid's base score to the shared scores
 * list each time it changes. touch() clears that list, taps a cell's element and steps the game
 * until the grid is idle or a child scene opens. Cells are read from the grid's private arrays
 * through reflection, so play() must set up a level before its touches.
 */
package com.lorrolix.fireworks.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.Defaults.GridStatus;
import com.lorrolix.fireworks.Game;
import com.lorrolix.fireworks.Playing;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.scenes.GameSceneManager;
import com.lorrolix.fireworks.scenes.GameplayScene;
import com.lorrolix.fireworks.scenes.YouLoseScene;
import com.lorrolix.fireworks.scenes.YouWinScene;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.util.SmartList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridRulesTest {
	/**
	 * Single quotes become double ones before parsing. The chain layout has no row spaces: 27 P,
	 * then 13 'P1' plus one P, then 27 P make three rows of 27, with a '1' at each odd column from
	 * 1 to 25 of the middle row.
	 */
	private static final String PACK = "[{'packName':'Rules','packID':9,'levels':["
			+ "{'levelId':'chain','cols':27,'rows':3,'touches':1,'encodedLevel':'" + "P".repeat(27) + "P1".repeat(13) + "P".repeat(28) + "'},"
			+ "{'levelId':'vases','cols':7,'rows':3,'touches':1,'encodedLevel':'PPPPPPP P2P1P3P PPPPPPP'},"
			+ "{'levelId':'rockets','cols':7,'rows':7,'touches':2,'encodedLevel':'PPPPPPP PdP0V1P PPPPPPP PdP0P0P PPPPPPP PdP0P1P PPPPPPP'},"
			+ "{'levelId':'walls','cols':13,'rows':3,'touches':4,'encodedLevel':'PPPPPPPPPPPPP P1V1V1V1V1V1P PPPPPPPPPPPPP'}]}]";

	private static final List<Integer> scores = new ArrayList<>();

	@Test
	public void chainsVasesRocketsWallsWinLoseStarsAndScore() throws Exception {
		Playing.mainMenu();
		Playing.packSelection();
		Game.game.getEngine().registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// A score is appended only when it differs from the last entry, so each change is
				// recorded once. The null check skips steps taken before a level's grid exists.
				if (scene().getGrid() != null && (scores.isEmpty() || scores.get(scores.size() - 1) != grid().getBaseScore())) {
					scores.add(grid().getBaseScore());
				}
			}

			@Override
			public void reset() {
			}
		});
		LevelParser.parseLevelPackFromJSONFile(new ByteArrayInputStream(PACK.replace('\'', '"').getBytes()),
				GameSceneManager.getInstance().getGameplayScene());

		// one touch: each bomb's projectile sets off the next; 12 explosions score 100, then x2
		play("chain");
		touch(1, 1);
		assertWon("chain", 3);
		assertEquals(Arrays.asList(0, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1400),
				scores.subList(0, 14));
		assertEquals(1400, grid().getBaseScore());
		// Every timer the chain fired must already be unregistered from the engine.
		assertEquals(0, firedTimers(Game.game.getEngine()));

		// a wooden vase takes one hit, a metal one two, then each is a bomb
		play("vases");
		// In 'P2P1P3P' the touched cell is the '1' at column 3. Its blast reaches the '2' at
		// column 1 and the '3' at column 5, leaving them at 0 and 1 hits left.
		touch(3, 1);
		assertEquals(0, firedTimers(scene()));
		assertEquals(2, grid().getElementCount());
		assertLooksLike(0, at(1, 1));
		assertLooksLike(1, at(5, 1));
		touch(1, 1);
		assertLooksLike(0, at(5, 1));
		touch(5, 1);
		assertWon("vases", 1);

		// a rocket leaves at the edge; explodes before a wall; sets off the bomb it hits
		play("rockets");
		touch(1, 3);
		assertNull(at(1, 3));
		assertEquals(4, grid().getElementCount());
		assertEquals(0, grid().getBaseScore());
		touch(1, 1);
		assertEquals(100, grid().getBaseScore());
		// Row 1 has a 'V' at column 4, between the touched column 1 and column 5, and the element
		// at column 5 must survive.
		assertNotNull(at(5, 1));
		touch(1, 5);
		assertWon("rockets", 2);

		// walls stop projectiles; 4+2 touches are capped at 5, then the level is lost
		play("walls");
		assertEquals(5, grid().getTouchesLeft());
		// Each blast from column c stops at the 'V' in column c+1. Five touches on columns 1 to 9
		// therefore use all 5, and the element at column 11 is never reached.
		for (int c = 1; c < 10; c += 2) {
			touch(c, 1);
			assertNotNull(at(c + 2, 1));
		}
		assertEquals(GridStatus.STATUS_GAMEOVERLOSE, grid().getGridStatus());
		assertTrue(scene().getChildScene() instanceof YouLoseScene);
	}

	private static GameplayScene scene() {
		return GameSceneManager.getInstance().getGameplayScene();
	}

	private static Grid grid() {
		return scene().getGrid();
	}

	private static void play(String pLevelId) {
		List<LevelPack> packs = ResourceManager.getInstance().getLevelPacks();
		// The Rules pack parsed above is taken as the last loaded pack. If no level has the id,
		// the current level is left as it was.
		LevelPack pack = packs.get(packs.size() - 1);
		for (Level level : pack.getLevels()) {
			if (level.getLevelId().equals(pLevelId)) {
				GameManager.getInstance().setCurrentLevel(level);
			}
		}
		GameManager.getInstance().setCurrentLevelPack(pack);
		GameSceneManager.getInstance().changeScene(GameScenes.SCENE_PLAY);
		Game.run(1.5);
	}

	/** The bomb, vase or rocket in a cell, or null. */
	private static GridElement at(int pCol, int pRow) throws ReflectiveOperationException {
		// gridElements is indexed [column][row]; a cell's list may hold more than one element, and
		// the first Bomb or Rocket is returned.
		SmartList<GridElement>[][] cells = Game.field(grid(), "gridElements");
		for (GridElement e : cells[pCol][pRow]) {
			if (e instanceof Bomb || e instanceof Rocket) {
				return e;
			}
		}
		return null;
	}

	/** The player's touch on a cell, then until the chain is over; keeps the scores it went through. */
	private static void touch(int pCol, int pRow) throws ReflectiveOperationException {
		scores.clear();
		Game.tap(at(pCol, pRow));
		// This runs at most 500 steps of 0.02. It also ends as soon as a child scene such as the
		// win or lose screen opens.
		for (int i = 0; i < 500 && grid().getGridStatus() != GridStatus.STATUS_IDLE && scene().getChildScene() == null; i++) {
			Game.run(0.02);
		}
	}

	/** The sound, solve and trail timers that have fired and are still registered. */
	private static int firedTimers(Object pEngineOrScene) throws ReflectiveOperationException {
		int fired = 0;
		for (Object handler : Game.<List<?>>field(pEngineOrScene, "mUpdateHandlers")) {
			fired += handler instanceof TimerHandler && Game.<Boolean>field(handler, "mTimerCallbackTriggered") ? 1 : 0;
		}
		return fired;
	}

	/** Vases show their hits left: 0 is a bomb. */
	private static void assertLooksLike(int pHits, GridElement pBomb) throws ReflectiveOperationException {
		AnimatedSprite[] looks = Game.field(pBomb, "mBombSprites");
		assertSame(looks[pHits], Game.field(pBomb, "mBombSprite"));
	}

	private static void assertWon(String pLevelId, int pStars) {
		Game.run(0.5);
		assertTrue(scene().getChildScene() instanceof YouWinScene);
		assertEquals(pStars, Game.userData().getStars(pLevelId));
	}
}

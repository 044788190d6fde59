/*
 * Follows the back key through every scene in turn. Back returns from pack selection to the menu.
 * In a level it pauses instead of leaving. From the win layer it goes to level selection, then to
 * pack selection and the menu. From the menu it finishes the activity. Each Game.back sends a key
 * down and up and then runs half a second.
 */
package com.lorrolix.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.scenes.GameSceneManager;
import com.lorrolix.fireworks.scenes.GameplayScene;
import com.lorrolix.fireworks.scenes.PauseLayer;
import com.lorrolix.fireworks.scenes.YouWinScene;

import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {

	@Test
	public void backGoesToThePreviousScenePausesALevelAndQuitsFromTheMenu() throws Exception {
		Game.userData().setHasAnsweredForm(true);
		Game.launch();
		// Enters pack selection, backs out to the menu, then enters it again to check the menu
		// works after a back.
		play();
		Game.back();
		play();
		Game.tap(first());
		assertTrue(Game.runUntil(GameScenes.SCENE_LEVELSELECTION, 3));
		Game.tap(first());
		assertTrue(Game.runUntil(GameScenes.SCENE_PLAY, 3));
		Game.run(1);

		GameplayScene level = GameSceneManager.getInstance().getGameplayScene();
		// Back in a running level opens the pause layer, which the static PauseLayer.paused flag
		// records.
		Game.back();
		assertTrue(PauseLayer.paused);
		// The HUD's mPause button resumes the level.
		Game.tap((Entity) Game.field(level.getHUD(), "mPause"));
		Game.run(1);
		assertFalse(PauseLayer.paused);
		List<?>[][] cells = Game.field(level.getGrid(), "gridElements");
		Game.tap((Entity) cells[1][1].get(0));
		Game.run(3);
		assertTrue(level.getChildScene() instanceof YouWinScene);
		// With the win scene open as a child, back leaves the level for level selection in one
		// step.
		Game.back();
		assertEquals(GameScenes.SCENE_LEVELSELECTION, Game.scene());
		Game.back();
		assertEquals(GameScenes.SCENE_LEVELPACKSELECTION, Game.scene());
		Game.back();
		assertEquals(GameScenes.SCENE_MAIN, Game.scene());
		// The activity does not finish on any earlier back; it finishes only on the one pressed at
		// the menu.
		assertFalse(Game.game.isFinishing());
		Game.back();
		assertTrue(Game.game.isFinishing());
	}

	/** From the main menu, Play: the level pack selection. */
	private static void play() throws ReflectiveOperationException {
		assertTrue(Game.runUntil(GameScenes.SCENE_MAIN, 15));
		// Waits 1.5 s on the menu before tapping Play, as the other menu tests also do.
		Game.run(1.5);
		Game.tap((Entity) Game.field(GameSceneManager.getInstance().getCurrentScene(), "playButton"));
		assertEquals(GameScenes.SCENE_LEVELPACKSELECTION, Game.scene());
	}

	/** The first button of a selection scene. */
	private static Entity first() throws ReflectiveOperationException {
		List<?> buttons = Game.field(GameSceneManager.getInstance().getCurrentScene(), "buttons");
		return Game.field(buttons.get(0), "mButton");
	}
}

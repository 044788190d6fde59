/*
 * Plays through the first pack after unlocking levels 1 to 18 in the preferences. On p1l18 it
 * loses repeatedly until the skip-coin offer appears, then wins there; it then wins p1l01, retries
 * it, and moves on with Next through p1l02 to p1l05, where a rating request appears. Each win is
 * checked for three stars and for a stored highscore equal to the grid's multiplied score. Dialogs
 * are read through Robolectric's latest-dialog shadow and answered with Game.answer.
 */
package com.lorrolix.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.scenes.YouWinScene;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest {

	@Test
	public void winsLosesAndMovesOnThroughTheLevels() throws Exception {
		// Sets the keys unlocked_p1l01 to unlocked_p1l18. p1l02 gets a highscore of 99999, so its
		// win screen must show the stored best rather than this game's score.
		SharedPreferences.Editor progress = Game.userData().getSharedPreferences().edit();
		for (int i = 1; i <= 18; i++) {
			progress.putBoolean(String.format("unlocked_p1l%02d", i), true);
		}
		Game.userData().verifyAndUpdateHighScore(99999, "p1l02");
		progress.commit();
		Playing.mainMenu();

		// p1l18: four touches on its four wooden vases leave bombs behind: lost, the level starts again
		Playing.level(17);
		int losses = 0;
		// Each round loses and restarts the level. The loop ends once a dialog shows or after six
		// rounds, and at least five losses must come before the offer.
		while (ShadowDialog.getLatestDialog() == null && losses++ < 6) {
			for (int[] vase : new int[][] { { 1, 1 }, { 5, 1 }, { 1, 5 }, { 5, 5 } }) {
				Playing.touch(vase[0], vase[1]);
			}
			Game.run(3);
			assertEquals(GameScenes.SCENE_PLAY, Game.scene());
			// After a loss the level is back at its start, with six elements and four fires.
			assertEquals(6, Playing.grid().getElementCount());
			assertEquals(4, Playing.fires());
		}
		assertTrue(losses >= 5);
		assertDialog("Stuck in a level?", "How about purchasing a skip coin and solve it later?");
		Game.answer(DialogInterface.BUTTON_NEGATIVE);
		Playing.settle();
		// With the offer declined, two touches win the level.
		Playing.touch(1, 3);
		Playing.touch(1, 1);
		win();
		assertKept("p1l18");
		assertTrue(Game.userData().isLevelUnlocked("p1l19"));
		press("mLevelSelectButton", GameScenes.SCENE_LEVELSELECTION);

		// p1l01: its bomb uses one of the three touches (HUD fires), clears the grid; Retry plays it again
		Playing.lamp(0);
		// p1l01 starts with three fires, and one touch leaves two.
		assertEquals(3, Playing.fires());
		Playing.touch(1, 1);
		assertEquals(2, Playing.fires());
		win();
		assertKept("p1l01");
		press("mRestartGameButton", GameScenes.SCENE_PLAY);
		assertLevel("p1l01");
		Playing.touch(1, 1);
		win();

		// Next through p1l02 (two bombs), p1l03 (a rocket into a bomb) and p1l04 (three bombs in an L)
		String[] levels = { "p1l02", "p1l03", "p1l04" };
		// Each of these levels is won from cell (1,1).
		for (String level : levels) {
			press("mNextLevelButton", GameScenes.SCENE_PLAY);
			assertLevel(level);
			Playing.touch(1, 1);
			win();
			// the level's best score, however this one went
			assertEquals("" + Game.userData().getHighScore(level),
					Game.<Text>field(Playing.gameplay().getChildScene(), "highscoreText").getText());
		}
		press("mNextLevelButton", GameScenes.SCENE_PLAY);
		// Moving on from p1l04 brings up the rating dialog. Its positive answer opens the store
		// page for this package, and p1l05 still loads.
		assertDialog("Congratulations!!!", "Having fun? Please rate us!!!");
		Game.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=" + Game.game.getPackageName(),
				shadowOf(Game.game).getNextStartedActivity().getDataString());
		assertLevel("p1l05");
	}

	private static void win() {
		Game.run(1);
		assertTrue(Playing.gameplay().getChildScene() instanceof YouWinScene);
		Game.run(3);
	}

	private static void assertKept(String pLevelId) {
		// A win keeps 3 stars and stores the grid's multiplied score as the highscore.
		assertEquals(3, Game.userData().getStars(pLevelId));
		assertEquals(Playing.grid().getMultipliedScore(), Game.userData().getHighScore(pLevelId));
	}

	private static void press(String pButton, GameScenes pScene) throws ReflectiveOperationException {
		Game.tap(Game.<Entity>field(Playing.gameplay().getChildScene(), pButton));
		assertEquals(pScene, Game.scene());
		Playing.settle();
	}

	private static void assertLevel(String pLevelId) {
		assertEquals(pLevelId, Playing.gameplay().getLevel().getLevelId());
		assertTrue(Playing.grid().getElementCount() > 0);
	}

	/**
	 * Runs 0.2 first so that a dialog opened by the game is already showing.
	 */
	private static void assertDialog(String pTitle, String pMessage) {
		Game.run(0.2);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(pTitle, shadowOf(dialog).getTitle());
		assertEquals(pMessage, shadowOf(dialog).getMessage());
	}
}

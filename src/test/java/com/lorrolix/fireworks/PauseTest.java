package com.lorrolix.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.scenes.GameSceneManager;
import com.lorrolix.fireworks.scenes.PauseLayer;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {

	@Test
	public void pauseShowsTheLevelResumesLeavesAndSkipsWithACoin() throws Exception {
		// One skip coin in the shop preferences, which the first skip below uses up.
		RuntimeEnvironment.getApplication().getSharedPreferences("fireworksShop", Context.MODE_PRIVATE)
				.edit().putInt("skipCoins", 1).commit();
		Playing.mainMenu();
		Playing.level(0);
		// One touch wins p1l01. After 4 s the win screen's restart button replays it, so the pause
		// checks run on a fresh level.
		Playing.touch(1, 1);
		Game.run(4);
		Game.tap(Game.<Entity>field(Playing.gameplay().getChildScene(), "mRestartGameButton"));
		Playing.settle();

		// the HUD's pause button: level 1-1 and its highscore; the same button resumes
		Game.tap(Playing.gameplay().getHUD().mPause);
		PauseLayer layer = assertPaused();
		assertEquals("1-1", Game.<ChangeableText>field(layer, "mLevelText").getText());
		// The score line shows the stored highscore as plain decimal text.
		assertEquals("" + Game.userData().getHighScore("p1l01"), Game.<ChangeableText>field(layer, "mScoreText").getText());
		Game.tap(layer.mSoundToggle);
		assertTrue(ResourceManager.getInstance().isMuted());
		Game.tap(Playing.gameplay().getHUD().mPause);
		Game.run(1);
		// PauseLayer.paused is static, so every way out of the pause layer is checked to clear it.
		assertFalse(PauseLayer.paused);
		assertNull(Playing.gameplay().getChildScene());

		// the back key pauses; the pause layer's menu button leads to level selection
		Game.back();
		Game.tap(assertPaused().mBackToLevelSelection);
		assertEquals(GameScenes.SCENE_LEVELSELECTION, Game.scene());
		assertFalse(PauseLayer.paused);

		// issue 7: the app going to the background changes nothing on level selection...
		Scene selection = GameSceneManager.getInstance().getCurrentScene();
		// Pausing and resuming the activity controller stands for the app going to the background,
		// and 1 s lets the scene react.
		toBackgroundAndBack();
		assertSame(selection, GameSceneManager.getInstance().getCurrentScene());
		assertNull(selection.getChildScene());
		assertFalse(PauseLayer.paused);

		// ...and leaves a level paused; p1l02's next level is locked: a skip coin skips it
		Playing.lamp(1);
		toBackgroundAndBack();
		layer = assertPaused();
		skip(layer);
		assertEquals(GameScenes.SCENE_LEVELSELECTION, Game.scene());
		assertEquals(0, GameManager.getInstance().getShopData().hasSkipCoins());
		assertTrue(Game.userData().isLevelUnlocked("p1l03"));

		// without coins: "Not enough coins!", the level stays paused
		Playing.lamp(2);
		Game.tap(Playing.gameplay().getHUD().mPause);
		layer = assertPaused();
		skip(layer);
		assertTrue(Game.<Entity>field(layer, "mNotEnoughCoins").isVisible());
		assertEquals("p1l03", Playing.gameplay().getLevel().getLevelId());
		assertEquals(GameScenes.SCENE_PLAY, Game.scene());
	}

	/**
	 * Returns the layer only when both the static flag and the gameplay child scene agree.
	 */
	private static PauseLayer assertPaused() {
		assertTrue(PauseLayer.paused);
		assertTrue(Playing.gameplay().getChildScene() instanceof PauseLayer);
		return (PauseLayer) Playing.gameplay().getChildScene();
	}

	private static void toBackgroundAndBack() {
		Game.controller.pause();
		Game.controller.resume();
		Game.run(1);
	}

	/** The skip coin, then Yes on "Do you want to skip this level?". */
	private static void skip(PauseLayer pLayer) throws ReflectiveOperationException {
		Game.tap(Game.<Entity>field(pLayer, "mSkipCoinButton"));
		Game.tap(Game.<Entity>field(pLayer, "mYes"));
	}
}

/*
 * Plays through the main menu's buttons in one run. It covers the spinning dragon's reaction to
 * swipes, the extras button fanning out its side buttons and fading them away, mute, the share and
 * link buttons, and the three buttons that change scene. Opened links are checked from the VIEW
 * intent that Robolectric records as the next started activity.
 */
package com.lorrolix.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void menuButtonsLeadWhereTheySay() throws Exception {
		Game.userData().setHasAnsweredForm(true);
		Game.launch();
		menu();
		Entity dragon = button("spinningDragon");
		// The rotation gained over 0.3 with no touch, the baseline the faster spin is later
		// compared against.
		float calm = turn(dragon);
		// swiped left above its middle it turns back, swiped right it turns faster clockwise
		float from = Game.field(dragon, "mRotation");
		Game.drag(350, 300, 130, 300);
		assertTrue((float) Game.field(dragon, "mRotation") < from);
		Game.drag(130, 300, 350, 300);
		assertTrue(turn(dragon) > 2 * calm);

		Entity extras = button("extrasButton");
		Game.tap(extras);
		Game.run(0.1);
		// Once opened, each side button must be fully opaque and more than 50 above the extras
		// button.
		for (String name : new String[] { "soundButton", "creditsButton", "fbButton", "twitterButton" }) {
			assertEquals(1, button(name).getAlpha(), 0);
			assertTrue(name, button(name).getY() < extras.getY() - 50);
		}
		// hidden again, each side button fades out over half a second
		extras.onAreaTouched(new TouchEvent(TouchEvent.ACTION_UP, 0, 0, null), 0, 0);
		Game.run(0.25);
		// A quarter second into the half-second fade, the alpha should be about 0.5, within 0.15.
		assertEquals(0.5, button("fbButton").getAlpha(), 0.15);
		// Lets the fade finish before the buttons are opened again.
		Game.run(0.5);
		Game.tap(extras);
		Game.run(0.1);
		// The engine's MusicManager, held in ResourceManager's field mM. Muting must bring its
		// master volume to 0, and unmuting must raise it again.
		MusicManager music = Game.field(ResourceManager.getInstance(), "mM");
		press("soundButton");
		assertTrue(ResourceManager.getInstance().isMuted());
		assertEquals(0, music.getMasterVolume(), 0);
		press("soundButton");
		assertTrue(!ResourceManager.getInstance().isMuted() && music.getMasterVolume() > 0);

		press("fbButton");
		assertTrue(opened().getQueryParameter("quote").contains("Check out Fireworks"));
		press("twitterButton");
		assertTrue(opened().getQueryParameter("text").contains("Check out #Fireworks"));
		press("moreGames");
		assertEquals("http://studio.example/links/market.php", opened().toString());

		press("creditsButton");
		assertEquals(GameScenes.SCENE_CREDITS, Game.scene());
		Game.back();
		menu();
		press("storeButton");
		assertEquals(GameScenes.SCENE_SHOP, Game.scene());
		Game.back();
		menu();
		press("playButton");
		assertEquals(GameScenes.SCENE_LEVELPACKSELECTION, Game.scene());
	}

	private static void menu() {
		// Waits up to 15 for the main menu, then 1.5 more before its buttons are pressed.
		assertTrue(Game.runUntil(GameScenes.SCENE_MAIN, 15));
		Game.run(1.5);
	}

	private static Entity button(String pName) throws ReflectiveOperationException {
		return Game.field(GameSceneManager.getInstance().getCurrentScene(), pName);
	}

	private static void press(String pName) throws ReflectiveOperationException {
		Game.tap(button(pName));
	}

	private static float turn(Entity pDragon) throws ReflectiveOperationException {
		float from = Game.field(pDragon, "mRotation");
		Game.run(0.3);
		return (float) Game.field(pDragon, "mRotation") - from;
	}

	private static Uri opened() {
		// Each call takes the next recorded activity, so each link press needs exactly one
		// opened() after it.
		Intent intent = shadowOf(Game.game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getData();
	}
}

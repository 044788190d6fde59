/*
 * Launch shows the splash, then the form on a first run; after the user data marks the form
 * answered, a restart shows the splash again and then the main menu.
 */
package com.lorrolix.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashThenFormOnFirstRunThenMenuOnceAnswered() throws Exception {
		Game.launch();
		assertEquals(Defaults.GameScenes.SCENE_SPLASH, Game.scene());
		assertTrue(Game.runUntil(Defaults.GameScenes.SCENE_FORM, 15));
		Game.userData().setHasAnsweredForm(true);
		Game.restart();
		assertEquals(Defaults.GameScenes.SCENE_SPLASH, Game.scene());
		assertTrue(Game.runUntil(Defaults.GameScenes.SCENE_MAIN, 15));
	}
}

/*
 * Checks the level pack screen with progress stored before launch. It shows two real packs, the
 * first unlocked with its summed score and star count and the second locked, plus five "Coming
 * Soon!" slots. Tapping the locked pack changes nothing, back leads to the menu, and the first
 * pack opens its levels.
 */
package com.lorrolix.fireworks;

import static com.lorrolix.fireworks.Defaults.GameScenes.SCENE_LEVELPACKSELECTION;
import static com.lorrolix.fireworks.Defaults.GameScenes.SCENE_LEVELSELECTION;
import static com.lorrolix.fireworks.Defaults.GameScenes.SCENE_MAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrolix.fireworks.scenes.GameSceneManager;

import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackSelectionTest {

	@Test
	public void packsShowProgressOnlyAnUnlockedOneOpensBackToMenu() throws Exception {
		// Two cleared levels: the scores 1200 + 800 give the "2000" sum, and the stars 3 + 2 give
		// "5/72".
		Game.userData().getSharedPreferences().edit().putInt("highscore_p1l01", 1200).putInt("stars_p1l01", 3)
				.putInt("highscore_p1l02", 800).putInt("stars_p1l02", 2).commit();
		Playing.mainMenu();
		Playing.packSelection();
		List<?> packs = Game.field(current(), "buttons");
		assertEquals(2, packs.size());
		// The open pack shows tile 1 and the locked pack tile 0; the locked pack's score stays
		// hidden.
		assertEquals(1, this.<TiledSprite>of(packs.get(0), "mButton").getCurrentTileIndex());
		assertEquals("2000", this.<Text>of(packs.get(0), "scoreSum").getText());
		assertEquals("5/72", this.<Text>of(packs.get(0), "starCount").getText());
		assertEquals(0, this.<TiledSprite>of(packs.get(1), "mButton").getCurrentTileIndex());
		assertFalse(this.<Text>of(packs.get(1), "scoreSum").isVisible());
		List<?> slots = Game.field(current(), "dummyButtons");
		assertEquals(5, slots.size());
		for (Object slot : slots) {
			assertTrue(this.<Entity>of(slot, "mSprite").hasParent());
			assertEquals("Coming Soon!", this.<Text>of(slot, "comingSoon").getText());
		}

		Game.tap(of(packs.get(1), "mButton"));
		Game.run(1);
		assertEquals(SCENE_LEVELPACKSELECTION, Game.scene());
		Game.tap(Game.field(Game.field(current(), "hud"), "mBack"));
		assertTrue(Game.runUntil(SCENE_MAIN, 2));

		// The pack list read earlier is tapped again here, so the test relies on pack selection
		// showing the same button objects after returning from the menu.
		Playing.menuShown();
		Playing.packSelection();
		Game.tap(of(packs.get(0), "mButton"));
		assertTrue(Game.runUntil(SCENE_LEVELSELECTION, 2));
		assertEquals("Sparks", GameManager.getInstance().getCurrentLevelPack().getName());
	}

	private static Object current() {
		return GameSceneManager.getInstance().getCurrentScene();
	}

	private <T> T of(Object pObject, String pField) throws ReflectiveOperationException {
		return Game.field(pObject, pField);
	}
}

/*
 * Opens the credits twice from the menu through the extras button. Each visit checks that there is
 * one parallax entity and that the camera scrolls by itself. It checks that a clean tap on the
 * more-games icon opens a single view intent, while a scroll that ends on the icon opens nothing.
 * The HUD's back button must then return to the menu.
 */
package com.lorrolix.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import java.util.List;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditsTest {

	@Test
	public void creditsScrollOfferMoreGamesAndGoBack() throws Exception {
		Game.userData().setHasAnsweredForm(true);
		Game.launch();
		assertTrue(Game.runUntil(GameScenes.SCENE_MAIN, 15));
		Game.run(1.5);
		// The second visit checks that nothing from the first carries over, for example that the
		// parallax list still holds exactly one entity.
		for (int visit = 1; visit <= 2; visit++) {
			press("extrasButton");
			press("creditsButton");
			assertEquals(GameScenes.SCENE_CREDITS, Game.scene());
			assertEquals(1, ((List<?>) Game.field(button("mParallaxBg"), "mParallaxEntities")).size());

			Camera camera = Game.game.getEngine().getCamera();
			float start = camera.getCenterY();
			Game.run(2);
			// Without any input, two seconds must move the camera's center down by more than 20
			// units.
			assertTrue(camera.getCenterY() > start + 20);

			Entity moreGames = button("iconGetMoreGames");
			// The icon's bottom in scene coordinates adds only the parent's y. This assumes the
			// parent is the icon's last offset.
			float bottom = ((Entity) moreGames.getParent()).getY() + moreGames.getY() + moreGames.getHeight();
			// Drags upward by 400 units, at most ten times, until the camera's lower edge reaches
			// the icon's bottom.
			for (int i = 0; i < 10 && camera.getCenterY() + camera.getHeight() / 2 < bottom; i++) {
				Game.drag(240, 700, 240, 300);
			}
			Game.tap(moreGames);
			Intent page = shadowOf(Game.game).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertTrue(page.getDataString().endsWith("/links/market.php"));
			// Exactly one activity is started by the tap.
			assertNull(shadowOf(Game.game).getNextStartedActivity());
			// a scroll that ends on the icon opens nothing
			float[] at = Game.onScreen(moreGames);
			// A 30-unit drag upward that starts on the icon must not count as a tap.
			Game.drag(at[0], at[1], at[0], at[1] - 30);
			assertNull(shadowOf(Game.game).getNextStartedActivity());

			Game.tap((Entity) Game.field(button("hud"), "mBack"));
			assertEquals(GameScenes.SCENE_MAIN, Game.scene());
			Game.run(1.5);
		}
	}

	/**
	 * Despite its name, reads any field of the current scene by reflection.
	 */
	private static <T> T button(String pName) throws ReflectiveOperationException {
		return Game.field(GameSceneManager.getInstance().getCurrentScene(), pName);
	}

	private static void press(String pName) throws ReflectiveOperationException {
		Game.tap((Entity) button(pName));
	}
}

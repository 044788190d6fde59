/*
 * Checks the HUD's retry on p1l09, which is unlocked beforehand. After one bomb leaves one element
 * and three fires, retry shows a cloud transition as a child scene while the HUD is off the
 * camera. It then restores the level's two elements, its four fires and its HUD.
 */
package com.lorrolix.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorrolix.fireworks.scenes.RetryTransitionScene;

import org.anddev.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetryTest {

	@Test
	public void retryClosesTheCloudsResetsTheLevelAndBringsTheHudBack() throws Exception {
		Game.userData().getSharedPreferences().edit().putBoolean("unlocked_p1l09", true).commit();
		Playing.mainMenu();
		// p1l09 "P1V1P": the left bomb's blast is stopped by the wall, the right bomb stays
		Playing.level(8);
		Playing.touch(1, 1);
		assertEquals(1, Playing.grid().getElementCount());
		assertEquals(3, Playing.fires());

		// While the transition runs the camera holds another HUD. After 1.5 the left cloud rests
		// at minus its own width, off screen to the left.
		Game.tap(Playing.gameplay().getHUD().mRetry);
		assertTrue(Playing.gameplay().getChildScene() instanceof RetryTransitionScene);
		Entity cloudLeft = Game.field(Playing.gameplay().getChildScene(), "cloudLeft");
		assertNotSame(Playing.gameplay().getHUD(), Game.game.getEngine().getCamera().getHUD());
		Game.run(1.5);
		assertNull(Playing.gameplay().getChildScene());
		assertEquals(-cloudLeft.getWidth(), cloudLeft.getX(), 0.5);
		assertSame(Playing.gameplay().getHUD(), Game.game.getEngine().getCamera().getHUD());
		assertEquals(2, Playing.grid().getElementCount());
		assertEquals(4, Playing.fires());
		assertTrue(Playing.cell(1, 1).isVisible());

		// the level plays on from the start: both bombs, two touches, three stars
		Playing.touch(1, 1);
		Playing.touch(3, 1);
		// Clearing both bombs with two touches earns three stars.
		assertEquals(3, Playing.grid().getAssignedStars());
	}
}

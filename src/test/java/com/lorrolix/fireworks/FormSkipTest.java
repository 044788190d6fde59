/*
 * Checks the form's skip dialog, titled "Skip form". Its positive button leaves the form
 * unanswered, so the form shows again on the next launch; its negative button marks it answered.
 * Either answer leads to the main menu. Restart drops the singletons but keeps the preferences, so
 * the second launch sees what the first one stored.
 */
package com.lorrolix.fireworks;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import org.anddev.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FormSkipTest {

	@Test
	public void skipAnswerLaterAsksAgainDontAskAgainDoesNot() throws Exception {
		Game.launch();
		// The positive button is "answer later", the negative one "don't ask again", as the test's
		// name pairs them.
		skip(BUTTON_POSITIVE);
		assertFalse(Game.userData().hasAnsweredForm());
		Game.restart();
		skip(BUTTON_NEGATIVE);
		assertTrue(Game.userData().hasAnsweredForm());
	}

	private static void skip(int pAnswer) throws ReflectiveOperationException {
		assertTrue(Game.runUntil(GameScenes.SCENE_FORM, 15));
		Game.tap((Entity) Game.field(GameSceneManager.getInstance().getCurrentScene(), "mButtonSkip"));
		// Lets the dialog appear before its title is read.
		Game.run(0.1);
		assertEquals("Skip form", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
		Game.answer(pAnswer);
		assertEquals(GameScenes.SCENE_MAIN, Game.scene());
	}
}

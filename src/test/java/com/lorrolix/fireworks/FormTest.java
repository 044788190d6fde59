/*
 * Fills in and submits the birth form on a fresh launch. It checks that the why-button opens the
 * help scene and that its back button returns to the form. A press on Submit that slides away
 * sends nothing, and a declined confirmation keeps the form. Only dismissing the thank-you dialog
 * stores the gender in the bcfgads preferences, marks the form answered and leads to the main
 * menu.
 */
package com.lorrolix.fireworks;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import java.util.Calendar;

import org.anddev.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FormTest {

	@Test
	public void submittedFormSendsTheGenderAndOpensTheMenu() throws Exception {
		Game.launch();
		assertTrue(Game.runUntil(GameScenes.SCENE_FORM, 15));
		Object form = GameSceneManager.getInstance().getCurrentScene();
		assertTrue(Game.<Entity>field(form, "mKnowBetter").hasParent());
		press(form, "mButtonWhy");
		assertEquals(GameScenes.SCENE_FORMHELP, Game.scene());
		press(GameSceneManager.getInstance().getCurrentScene(), "mButtonBack");
		assertEquals(GameScenes.SCENE_FORM, Game.scene());

		// The newest year the roulette offers is the current year minus five.
		int newest = Calendar.getInstance().get(Calendar.YEAR) - 5;
		press(form, "mButtonFemale");
		// Three swipes toward later years end on that newest year, as the confirmation shows.
		scrollYears(form, 3, 1);
		// a press on Submit that slides away sends nothing
		float[] submit = Game.onScreen(Game.field(form, "mButtonSubmit"));
		// Presses Submit and releases it lower on the screen at y 795. No dialog may open.
		Game.drag(submit[0], submit[1], submit[0], 795);
		assertEquals(0, showing());
		press(form, "mButtonSubmit");
		ShadowAlertDialog confirm = dialog("Confirm information");
		assertTrue(confirm.getMessage().toString().contains("Gender: Female"));
		assertTrue(confirm.getMessage().toString().contains("Year of birth: " + newest));
		// The negative button closes the confirmation and stays on the form.
		Game.answer(BUTTON_NEGATIVE);
		assertEquals(0, showing());
		assertEquals(GameScenes.SCENE_FORM, Game.scene());

		// Twelve swipes toward earlier years end on the newest year minus 110.
		scrollYears(form, 12, -1);
		press(form, "mButtonSubmit");
		assertTrue(dialog("Confirm information").getMessage().toString().contains("Year of birth: " + (newest - 110)));
		Game.answer(BUTTON_POSITIVE);
		dialog("Thank you for answering!");
		// After the confirmation, the thank-you dialog still shows, and neither the gender nor the
		// answered flag has been stored yet.
		assertNull(studioGender());
		assertFalse(Game.userData().hasAnsweredForm());
		Game.answer(BUTTON_POSITIVE);
		assertEquals("FEMALE", studioGender());
		assertTrue(Game.userData().hasAnsweredForm());
		assertTrue(Game.runUntil(GameScenes.SCENE_MAIN, 1));
	}

	private static void press(Object pScene, String pButton) throws ReflectiveOperationException {
		Game.tap((Entity) Game.field(pScene, pButton));
	}

	/** Swipes the year roulette down (+1: later years) or up (-1) the given times. */
	private static void scrollYears(Object pForm, int pTimes, int pWay) throws ReflectiveOperationException {
		Entity roulette = Game.field(pForm, "mButtonYearForm");
		// x is the roulette's middle. Each drag starts and ends 5 units inside its top and bottom
		// edges. These are the entity's own coordinates, without the parent offsets that
		// Game.onScreen adds.
		float x = roulette.getX() + roulette.getWidth() / 2, top = roulette.getY() + 5, bottom = top + roulette.getHeight() - 10;
		for (int i = 0; i < pTimes; i++) {
			Game.drag(x, pWay > 0 ? top : bottom, x, pWay > 0 ? bottom : top);
		}
	}

	/**
	 * Runs briefly so the dialog appears, then requires it to be the only dialog showing and to
	 * have the given title.
	 */
	private static ShadowAlertDialog dialog(String pTitle) {
		Game.run(0.1);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(1, showing());
		assertTrue(d.isShowing());
		assertEquals(pTitle, shadowOf(d).getTitle().toString());
		return shadowOf(d);
	}

	/**
	 * Counts only dialogs still showing, because the shadow's list can also hold dialogs already
	 * dismissed.
	 */
	private static int showing() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			n += d.isShowing() ? 1 : 0;
		}
		return n;
	}

	private static String studioGender() {
		// Null until the game writes a gender to the bcfgads preferences.
		return RuntimeEnvironment.getApplication().getSharedPreferences("bcfgads", Context.MODE_PRIVATE).getString("gender", null);
	}
}

/*
 * Drives a launched game through the Facebook share, the kids-mode toggle, one level played to a
 * win, and finally stopping the activity. After each step it checks what reached the
 * GoogleAnalyticsTracker's event and page-view lists. Buttons are read by reflection from the
 * current scene's fields and tapped at their on-screen middle.
 */
package com.lorrolix.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.util.SmartList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Test
	public void sharingKidsModePlayingAndLeavingReachTheTracker() throws Exception {
		Game.userData().setHasAnsweredForm(true);
		// Kids mode is marked owned in the shop preferences before launch, so the pack selection's
		// toggle can switch modes.
		new ShopData(RuntimeEnvironment.getApplication().getSharedPreferences("fireworksShop", Context.MODE_PRIVATE)).setHasKidsMode(true);
		Game.launch();
		assertTrue(Game.runUntil(GameScenes.SCENE_MAIN, 15));
		Game.run(1);
		Game.tap(Game.<Entity>field(current(), "extrasButton"));
		Game.tap(Game.<Entity>field(current(), "fbButton"));
		assertTrue(events().contains("Social/facebook/share_game_url/0"));

		Game.tap(Game.<Entity>field(current(), "playButton"));
		assertTrue(Game.runUntil(GameScenes.SCENE_LEVELPACKSELECTION, 2));
		assertEquals("/levelPackSelect/pack_000", last(pageViews()));
		// Tapping the normal-mode toggle turns kids mode on. This logs an activation event and a
		// new page view that includes the kidsMode segment.
		Game.tap(Game.<Entity>field(Game.field(current(), "hud"), "mToggleModeNormal"));
		assertEquals("interface/kids mode/activated/0", last(events()));
		assertEquals("/levelPackSelect/kidsMode/pack_000", last(pageViews()));
		// The kids toggle switches back, and only the deactivation event is checked.
		Game.tap(Game.<Entity>field(Game.field(current(), "hud"), "mToggleModeKids"));
		assertEquals("interface/kids mode/deactivated/0", last(events()));

		Game.tap(firstButton());
		assertTrue(Game.runUntil(GameScenes.SCENE_LEVELSELECTION, 2));
		Game.tap(firstButton());
		assertTrue(Game.runUntil(GameScenes.SCENE_PLAY, 2));
		assertEquals("/gameplay/pack_000/level_000", last(pageViews()));
		Game.run(1.2);
		// Taps the first entity in grid cell [1][1]. The next three seconds must bring the win
		// page view and the level-finished events.
		Game.tap(Game.<SmartList<Entity>[][]>field(Game.field(current(), "mGrid"), "gridElements")[1][1].get(0));
		Game.run(3);
		assertTrue(last(pageViews()).startsWith("/gameplay/win/pack_000/"));
		assertTrue(events().contains("Level Finished//pack_000/level_000/touches left: 2/0"));
		// The elapsed-time event is logged last, and only its prefix is checked because its value
		// depends on the time played.
		assertTrue(last(events()).startsWith("Level Finished//pack_000/level_000/elapsed time/"));

		// Pausing and stopping the activity logs the exit event, which names level_001, the level
		// after the one just won.
		Game.controller.pause().stop();
		assertEquals("Exiting Game/last level played//pack_000/level_001/0", last(events()));
	}

	private static Object current() {
		return GameSceneManager.getInstance().getCurrentScene();
	}

	/**
	 * Selection scenes keep a buttons list, and each item holds its touchable entity in mButton.
	 */
	private static Entity firstButton() throws ReflectiveOperationException {
		return Game.field(Game.<List<?>>field(current(), "buttons").get(0), "mButton");
	}

	/**
	 * Throws on an empty list, so each call assumes at least one entry has been tracked.
	 */
	private static String last(List<String> pList) {
		return pList.get(pList.size() - 1);
	}

	private static List<String> events() {
		return GoogleAnalyticsTracker.getInstance().getEvents();
	}

	private static List<String> pageViews() {
		return GoogleAnalyticsTracker.getInstance().getPageViews();
	}
}

package com.lorrolix.fireworks;

import static org.junit.Assert.assertTrue;

import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.grid.Grid;
import com.lorrolix.fireworks.grid.GridElement;
import com.lorrolix.fireworks.scenes.GameSceneManager;
import com.lorrolix.fireworks.scenes.GameplayScene;

import java.util.List;

import org.anddev.andengine.entity.Entity;

/** Takes the player from the main menu into a level of the first pack, and finds what a level shows. */
public final class Playing {

	public static void mainMenu() {
		// The form is marked answered before launch, as in every test that reaches the main menu.
		Game.userData().setHasAnsweredForm(true);
		Game.launch();
		menuShown();
	}

	/** Waits for the main menu and its opening fade. */
	public static void menuShown() {
		assertTrue(Game.runUntil(GameScenes.SCENE_MAIN, 15));
		settle();
	}

	/** From the main menu: Play, to level pack selection. */
	public static void packSelection() throws ReflectiveOperationException {
		Game.tap(Game.<Entity>field(GameSceneManager.getInstance().getCurrentScene(), "playButton"));
		assertTrue(Game.runUntil(GameScenes.SCENE_LEVELPACKSELECTION, 3));
		settle();
	}

	/** From level pack selection: the first pack's levels. */
	public static void levelSelection() throws ReflectiveOperationException {
		List<?> packs = Game.field(GameSceneManager.getInstance().getCurrentScene(), "buttons");
		Game.tap(Game.<Entity>field(packs.get(0), "mButton"));
		// There is no settle here, since lamp() settles first.
		assertTrue(Game.runUntil(GameScenes.SCENE_LEVELSELECTION, 2));
	}

	/** From the main menu: Play, the first pack, then the level's lamp. */
	public static void level(int pIndex) throws ReflectiveOperationException {
		packSelection();
		levelSelection();
		lamp(pIndex);
	}

	/** On level selection: swipes to the level's page and chooses its lamp. */
	static void lamp(int pIndex) throws ReflectiveOperationException {
		settle();
		// Twelve lamps to a page, and each 200-pixel leftward drag turns one page. Index 17 takes
		// one swipe and index 8 takes none.
		for (int page = 0; page < pIndex / 12; page++) {
			Game.drag(400, 400, 200, 400);
		}
		List<?> lamps = Game.field(GameSceneManager.getInstance().getCurrentScene(), "buttons");
		Game.tap(Game.<Entity>field(lamps.get(pIndex), "mButton"));
		assertTrue(Game.runUntil(GameScenes.SCENE_PLAY, 5));
		settle();
	}

	/** Runs until the scene's opening transition (a child scene) is over. */
	static void settle() {
		Game.run(0.5);
		// Waits at most 0.5 + 50 × 0.1 = 5.5 s, and returns without failing if the child scene is
		// still there.
		for (int i = 0; i < 50 && GameSceneManager.getInstance().getCurrentScene().getChildScene() != null; i++) {
			Game.run(0.1);
		}
	}

	static GameplayScene gameplay() {
		return GameSceneManager.getInstance().getGameplayScene();
	}

	/** The element the player sees in a cell of the level's grid, or null. */
	static GridElement cell(int pColumn, int pRow) throws ReflectiveOperationException {
		List<GridElement>[][] cells = Game.field(gameplay().getGrid(), "gridElements");
		// The first element in a cell's list is the one shown. An empty cell gives null, which
		// callers then tap.
		return cells[pColumn][pRow].isEmpty() ? null : cells[pColumn][pRow].get(0);
	}

	/** Touches the element in a cell and lets the chain it sets off play out. */
	static void touch(int pColumn, int pRow) throws ReflectiveOperationException {
		Game.tap(cell(pColumn, pRow));
		// Gives 2 s for the chain to play out before the next touch.
		Game.run(2);
	}

	static Grid grid() {
		return gameplay().getGrid();
	}

	/** The fires the HUD shows, one a touch left. */
	static int fires() throws ReflectiveOperationException {
		// Counts only the visible entries of mFOSList.
		int visible = 0;
		for (Entity fire : Game.<List<Entity>>field(gameplay().getHUD(), "mFOSList")) {
			visible += fire.isVisible() ? 1 : 0;
		}
		return visible;
	}
}

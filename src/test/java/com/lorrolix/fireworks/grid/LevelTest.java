package com.lorrolix.fireworks.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.Game;
import com.lorrolix.fireworks.Playing;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.anddev.andengine.util.SmartList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {
	/**
	 * Lines starting with # are skipped even with brackets in them. bad holds 8 of its 9 cells.
	 * Copy repeats ID 7 and Again repeats ID 1 of a built-in pack.
	 */
	private static final String FILE = "# a comment line: [ {\n"
			+ "[{'packName':'Seven','packID':7,'levels':[\n"
			+ "# another [\n"
			+ " {'levelId':'bad','cols':3,'rows':3,'touches':1,'encodedLevel':'PPP P1P PP'},\n"
			+ " {'levelId':'odd','cols':3,'rows':3,'touches':1,'encodedLevel':'PPP.x P1P#9? PPP!'}]},\n"
			+ " {'packName':'Copy','packID':7,'levels':[]},\n"
			+ " {'packName':'Again','packID':1,'levels':[]}]";

	@Test
	public void packsOncePerIdCommentsSkippedMalformedLevelRefusedOtherCharactersIgnored() throws Exception {
		Playing.mainMenu();
		Playing.packSelection();

		LevelParser.parseLevelPackFromJSONFile(new ByteArrayInputStream(FILE.replace('\'', '"').getBytes()),
				GameSceneManager.getInstance().getGameplayScene());
		List<LevelPack> packs = ResourceManager.getInstance().getLevelPacks();
		// Two built-in packs plus Seven; the first pack with an ID is kept, so Copy and Again are
		// not added.
		assertEquals(3, packs.size());
		assertEquals("Sparks", packs.get(0).getName());
		LevelPack seven = packs.get(2);
		assertEquals("Seven", seven.getName());
		// a pack whose level lacks a field is refused
		assertThrows(RuntimeException.class, () -> LevelParser.parseLevelPackFromJSONFile(
				new ByteArrayInputStream("[{'packName':'Eight','packID':8,'levels':[{'levelId':'no touches','cols':1,'rows':1,'encodedLevel':'1'}]}]"
						.replace('\'', '"').getBytes()), GameSceneManager.getInstance().getGameplayScene()));

		GameManager.getInstance().setCurrentLevelPack(seven);
		GameManager.getInstance().setCurrentLevel(seven.getLevels().get(0));
		RuntimeException refused = assertThrows(RuntimeException.class,
				() -> GameSceneManager.getInstance().changeScene(GameScenes.SCENE_PLAY));
		// bad is accepted with its pack; its short level string is refused only when the play
		// scene is built.
		assertTrue(refused.getMessage(), refused.getMessage().startsWith("Malformed level string"));

		GameManager.getInstance().setCurrentLevel(seven.getLevels().get(1));
		GameSceneManager.getInstance().changeScene(GameScenes.SCENE_PLAY);
		Game.run(1);
		Grid grid = GameSceneManager.getInstance().getGameplayScene().getGrid();
		// Only the 1 in odd becomes an element; the other characters were skipped.
		assertEquals(1, grid.getElementCount());
		SmartList<GridElement>[][] cells = Game.field(grid, "gridElements");
		assertTrue(cells[1][1].get(0) instanceof Bomb);
	}
}

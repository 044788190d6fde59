/*
 * Checks the analytics path strings without launching the game. It installs fresh user and shop
 * data on the GameManager singleton and registers two small level packs with the ResourceManager.
 * It then reads the level and pack paths for the current selection. Packs and levels appear as
 * zero-padded three-digit indexes, and the kidsMode segment appears once kids mode is both owned
 * and switched on.
 */
package com.lorrolix.fireworks;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lorrolix.fireworks.grid.Level;
import com.lorrolix.fireworks.grid.LevelPack;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsPathsTest {

	@Test
	public void levelAndPackPathsAreThreeDigitIndexesUnderKidsModeWhenOn() {
		Context app = RuntimeEnvironment.getApplication();
		GameManager game = GameManager.getInstance();
		game.setUserData(new UserData(app.getSharedPreferences("fireworksPreferences", Context.MODE_PRIVATE)));
		ShopData shop = new ShopData(app.getSharedPreferences("fireworksShop", Context.MODE_PRIVATE));
		game.setShopData(shop);
		// The first pack has one level and the second has eleven, so the eleventh level has a
		// two-digit index padded to three places. The second pack, with id 2, maps to pack_001 and
		// its eleventh level to level_010.
		LevelPack first = pack(1, 1), second = pack(2, 11);

		game.setCurrentLevelPack(first);
		game.setCurrentLevel(first.getLevels().get(0));
		assertEquals("/pack_000/level_000", FireworksAnalytics.fullLevelStringForCurrentLevel());
		game.setCurrentLevelPack(second);
		game.setCurrentLevel(second.getLevels().get(10));
		assertEquals("/gameplay/win/pack_001/level_010", FireworksAnalytics.pathStringForCurrentLevel("/gameplay/win"));

		// Both the shop's ownership flag and the game's mode are set before the kidsMode segment
		// is expected.
		shop.setHasKidsMode(true);
		game.setOnKidsMode(true);
		assertEquals("/levelPackSelect/kidsMode/pack_001", FireworksAnalytics.pathStringForCurrentLevelPack("/levelPackSelect"));
	}

	private static LevelPack pack(int pId, int pLevels) {
		List<Level> levels = new ArrayList<Level>();
		for (int i = 0; i < pLevels; i++) {
			// Each level gets an id unique across packs, built as p<pack>l<index>.
			levels.add(new Level("p" + pId + "l" + i, 3, 3, 1, null, "PPP P1P PPP"));
		}
		LevelPack pack = new LevelPack("pack" + pId, pId, levels);
		ResourceManager.getInstance().addLevelPack(pack);
		return pack;
	}
}

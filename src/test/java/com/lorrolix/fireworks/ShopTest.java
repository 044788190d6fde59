/*
 * Buys the three shop items through the billing stub and checks that nothing is stored or
 * announced until purchases are confirmed. After each confirmed buy it reads ShopData and the
 * congratulation dialog, and for kids mode the tracked event as well. It then goes back to check
 * which item areas the shop shows as owned.
 */
package com.lorrolix.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.vending.billing.MarketBillingService;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Test
	public void itemsAreStoredAndAnnouncedOnlyWhenTheMarketConfirms() throws Exception {
		Game.userData().setHasAnsweredForm(true);
		Game.launch();
		assertTrue(Game.runUntil(GameScenes.SCENE_MAIN, 15));
		Game.run(1);
		Game.tap(Game.field(current(), "storeButton"));
		assertEquals(GameScenes.SCENE_SHOP, Game.scene());
		ShopData shop = GameManager.getInstance().getShopData();

		open("mRectKidsMode");
		// Not yet confirmed: no item is stored and no dialog appears.
		Game.tap(buyButton(0));
		assertFalse(shop.hasKidsMode());
		assertNull(ShadowDialog.getLatestDialog());
		// Every purchase from here on is confirmed.
		MarketBillingService.setConfirmPurchases(true);
		Game.tap(buyButton(0));
		assertTrue(shop.hasKidsMode());
		assertAnnounced("Kids` Mode bought successfully!");
		assertTrue(GoogleAnalyticsTracker.getInstance().getEvents().contains("Store/Store_Item/Store_Item_Kids_Purchased/-1"));
		Game.back();
		assertOwned("mYoursKidsMode", "mRectKidsMode", true);

		open("mRectCoins");
		Game.tap(buyButton(0));
		// Coins add five, and unlike kids mode the coins area stays choosable after buying.
		assertEquals(5, shop.hasSkipCoins());
		assertAnnounced("05 Skip Coins bought successfully!");
		Game.back();
		assertOwned("mYoursCoins", "mRectCoins", false);

		open("mRectDeluxe");
		Game.tap(buyButton(0));
		// Deluxe brings kids mode, no ads and UNLIMITED_COINS, so all four areas then read as
		// owned.
		assertTrue(shop.hasDeluxePack() && shop.hasNoAds() && shop.hasKidsMode());
		assertEquals(ShopData.UNLIMITED_COINS, shop.hasSkipCoins());
		assertAnnounced("Deluxe Pack bought successfully!");
		Game.back();
		for (String item : new String[] { "KidsMode", "Coins", "Deluxe", "AdsAway" }) {
			assertOwned("mYours" + item, "mRect" + item, true);
		}
	}

	private static Object current() {
		return GameSceneManager.getInstance().getCurrentScene();
	}

	private static void open(String pItemArea) throws ReflectiveOperationException {
		Game.tap(Game.<Entity>field(current(), pItemArea));
		assertEquals(GameScenes.SCENE_ITEM, Game.scene());
	}

	private static Entity buyButton(int pIndex) throws ReflectiveOperationException {
		return Game.<List<Entity>>field(current(), "mButtonsList").get(pIndex);
	}

	private static void assertAnnounced(String pMessage) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Congratulations!!!", shadowOf(dialog).getTitle().toString());
		// Only the start of the message is compared, so any text after it is ignored.
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith(pMessage));
		Game.answer(DialogInterface.BUTTON_NEUTRAL);
	}

	/** Back on the shop: an owned item shows "yours" and can't be chosen; one not owned can. */
	private static void assertOwned(String pYours, String pItemArea, boolean pOwned) throws ReflectiveOperationException {
		// Tapping an owned area stays on the shop, while one not owned opens the item page. Back
		// then returns to the shop for the next check.
		assertEquals(GameScenes.SCENE_SHOP, Game.scene());
		assertEquals(pOwned, Game.<Entity>field(current(), pYours).isVisible());
		Game.tap(Game.<Entity>field(current(), pItemArea));
		assertEquals(pOwned ? GameScenes.SCENE_SHOP : GameScenes.SCENE_ITEM, Game.scene());
		if (!pOwned) {
			Game.back();
		}
	}
}

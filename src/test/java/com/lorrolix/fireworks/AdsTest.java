/*
 * Checks the banner area of a launched game end to end. The ad view sits hidden in a FrameLayout
 * while an offline image banner shows. The game's own ad listener is wrapped so each no-fill is
 * counted as main-looper time runs. A received ad removes the offline image, and after a no-fill
 * it shows again at full opacity. Owning no-ads removes both views, both at once and after a
 * restart. Views are found by a depth-first walk of the activity's decor view.
 */
package com.lorrolix.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.lorrolix.fireworks.Defaults.GameScenes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * Raised only by the wrapper from counting, each time the ad view reports a failed request.
	 */
	private int mNoFills;

	@Test
	public void bannerWithOfflineFallbackChangesEvery5SecondsUntilNoAdsIsOwned() throws Exception {
		// Marks the form as answered so the launch goes on to the main menu; FormSkipTest shows
		// the form scene comes first otherwise.
		Game.userData().setHasAnsweredForm(true);
		Game.launch();
		assertTrue(Game.runUntil(GameScenes.SCENE_MAIN, 15));
		Game.run(0.1);
		AdView ad = find(AdView.class);
		assertTrue(ad.getParent() instanceof FrameLayout);
		assertEquals(View.INVISIBLE, ad.getVisibility());
		ImageView offline = find(ImageView.class);
		assertEquals(View.VISIBLE, offline.getVisibility());
		assertNotNull(offline.getDrawable());

		// The private adSystem field is the listener the ad view already reports to. Wrapping it
		// keeps the game's handling while failures are counted.
		Object adSystem = Game.field(Game.game, "adSystem");
		ad.setAdListener(counting((AdListener) adSystem));
		// No failure after 4 s, one by 7 s, two by 12 s. This fits one request about every 5
		// seconds.
		Game.run(4);
		assertEquals(0, mNoFills);
		Game.run(3);
		assertEquals(1, mNoFills);
		Game.run(5);
		assertEquals(2, mNoFills);
		assertEquals(View.VISIBLE, offline.getVisibility());

		// an ad came once, then none: the offline banner shows again
		((AdListener) adSystem).onReceiveAd(ad);
		// A received ad takes the offline image out of the view tree.
		assertNull(offline.getParent());
		Game.run(5.5);
		assertEquals(View.VISIBLE, offline.getVisibility());
		// 255 is full opacity, so the offline banner is shown whole again after the later no-fill.
		assertEquals(255, offline.getImageAlpha());

		// back on the menu, the banners are placed anew and the old ones go
		Playing.packSelection();
		Game.back();
		Playing.menuShown();
		// Going back through the pack selection to the menu places new banners, and the old
		// offline view stays detached.
		assertNull(offline.getParent());

		GameManager.getInstance().getShopData().setHasNoAds(true);
		Game.run(0.5);
		assertNull(find(AdView.class));
		assertNull(find(ImageView.class));
		// Restart clears the singletons but keeps the preferences, so the stored no-ads flag keeps
		// both banners out of the new launch.
		Game.restart();
		assertTrue(Game.runUntil(GameScenes.SCENE_MAIN, 15));
		Game.run(1);
		assertNull(find(AdView.class));
		assertNull(find(ImageView.class));
	}

	/**
	 * Passes every callback on to pGame unchanged, so the game behaves as if unwrapped; failures
	 * are only counted first.
	 */
	private AdListener counting(final AdListener pGame) {
		return new AdListener() {
			public void onFailedToReceiveAd(Ad pAd, AdRequest.ErrorCode pError) {
				mNoFills++;
				pGame.onFailedToReceiveAd(pAd, pError);
			}
			public void onReceiveAd(Ad pAd) { pGame.onReceiveAd(pAd); }
			public void onDismissScreen(Ad pAd) { pGame.onDismissScreen(pAd); }
			public void onLeaveApplication(Ad pAd) { pGame.onLeaveApplication(pAd); }
			public void onPresentScreen(Ad pAd) { pGame.onPresentScreen(pAd); }
		};
	}

	private static <T extends View> T find(Class<T> pType) {
		return find(Game.game.getWindow().getDecorView(), pType);
	}

	/**
	 * Pre-order search: the view itself is checked before its children, and children in index
	 * order. Returns null when nothing matches, which the no-ads assertions rely on.
	 */
	private static <T extends View> T find(View pView, Class<T> pType) {
		if (pType.isInstance(pView)) {
			return pType.cast(pView);
		}
		for (int i = 0; pView instanceof ViewGroup && i < ((ViewGroup) pView).getChildCount(); i++) {
			T found = find(((ViewGroup) pView).getChildAt(i), pType);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

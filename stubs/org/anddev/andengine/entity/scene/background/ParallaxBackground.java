// Stand-in for AndEngine's ParallaxBackground: holds its layers (nothing is drawn).
package org.anddev.andengine.entity.scene.background;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.Sprite;

public class ParallaxBackground {
	private final ArrayList<ParallaxEntity> mParallaxEntities = new ArrayList<>();

	/**
	 * The colour is ignored here; AndEngine's ParallaxBackground keeps it as its background
	 * colour.
	 */
	public ParallaxBackground(final float pRed, final float pGreen, final float pBlue) {
	}

	public void attachParallaxEntity(final ParallaxEntity pParallaxEntity) {
		mParallaxEntities.add(pParallaxEntity);
	}

	public boolean detachParallaxEntity(final ParallaxEntity pParallaxEntity) {
		return mParallaxEntities.remove(pParallaxEntity);
	}

	public static class ParallaxEntity {
		final float mParallaxFactor;
		final Sprite mSprite;

		public ParallaxEntity(final float pParallaxFactor, final Sprite pSprite) {
			mParallaxFactor = pParallaxFactor;
			mSprite = pSprite;
		}
	}
}

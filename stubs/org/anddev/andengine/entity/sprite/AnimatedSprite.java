// Stand-in for AndEngine's AnimatedSprite: a TiledSprite with its own current tile (initially the region's),
// which animate(..) steps through over time.
package org.anddev.andengine.entity.sprite;

import java.util.Arrays;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends TiledSprite {
	private int mCurrentTileIndex;
	private long[] mFrameDurations;
	private int mFirstTileIndex;
	private boolean mLoopAnimation;
	private float mAnimationMillis;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		this(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
	}

	public AnimatedSprite(final float pX, final float pY, final float pTileWidth, final float pTileHeight, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
		mCurrentTileIndex = pTiledTextureRegion.getCurrentTileIndex();
	}

	@Override
	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	@Override
	public void setCurrentTileIndex(final int pTileIndex) {
		mCurrentTileIndex = pTileIndex;
	}

	/** Loops over all tiles, pFrameDurationEach ms per tile. */
	public void animate(final long pFrameDurationEach) {
		final long[] frameDurations = new long[getTextureRegion().getTileCount()];
		Arrays.fill(frameDurations, pFrameDurationEach);
		animate(frameDurations, 0, frameDurations.length - 1, true);
	}

	/** Shows tiles pFirstTileIndex..pLastTileIndex for pFrameDurations[i] ms each, once or looping. */
	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
		// Where the durations array's length differs from the tile range, this copy truncates it
		// or pads it with zero durations; AndEngine's AnimatedSprite throws
		// IllegalArgumentException for a mismatched length instead.
		mFrameDurations = Arrays.copyOf(pFrameDurations, pLastTileIndex - pFirstTileIndex + 1);
		mFirstTileIndex = pFirstTileIndex;
		mLoopAnimation = pLoop;
		mAnimationMillis = 0;
		setCurrentTileIndex(pFirstTileIndex);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (mFrameDurations != null) {
			mAnimationMillis += pSecondsElapsed * 1000;
			final long total = Arrays.stream(mFrameDurations).sum();
			long millis = (long) mAnimationMillis;
			millis = mLoopAnimation ? millis % total : Math.min(millis, total - 1);
			int frame = 0;
			while (frame < mFrameDurations.length - 1 && millis >= mFrameDurations[frame]) {
				millis -= mFrameDurations[frame++];
			}
			setCurrentTileIndex(mFirstTileIndex + frame);
		}
	}
}

// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: regions sized from the asset PNGs.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	/** Global prefix of every later asset path. */
	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BuildableBitmapTextureAtlas pTextureAtlas, final Context pContext, final String pAssetPath) {
		final BitmapFactory.Options options = readSize(pContext, pAssetPath);
		// The atlas is only stored in the region; AndEngine also adds the image to it for build to
		// pack.
		return new TextureRegion(pTextureAtlas, options.outWidth, options.outHeight);
	}

	public static TiledTextureRegion createTiledFromAsset(final BuildableBitmapTextureAtlas pTextureAtlas, final Context pContext, final String pAssetPath, final int pTileColumns, final int pTileRows) {
		final BitmapFactory.Options options = readSize(pContext, pAssetPath);
		return new TiledTextureRegion(pTextureAtlas, options.outWidth, options.outHeight, pTileColumns, pTileRows);
	}

	/** Decodes only the PNG's bounds; a missing asset throws UncheckedIOException (cause: the IOException). */
	private static BitmapFactory.Options readSize(final Context pContext, final String pAssetPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(sAssetBasePath + pAssetPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			// AndEngine logs a missing asset and goes on; this throws.
			throw new UncheckedIOException(e);
		}
		return options;
	}
}

// Stand-in for AndEngine's FontFactory: checks the font asset exists, then measures with a Paint.
package org.anddev.andengine.opengl.font;

import android.content.Context;
import java.io.IOException;
import java.io.UncheckedIOException;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class FontFactory {
	/** A missing asset throws UncheckedIOException (cause: the IOException); the file is not parsed. */
	public static Font createFromAsset(final BitmapTextureAtlas pTextureAtlas, final Context pContext, final String pAssetPath, final int pSize, final boolean pAntiAlias, final int pColor) {
		try {
			pContext.getAssets().open(pAssetPath).close();
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
		return new Font(pSize);
	}
}

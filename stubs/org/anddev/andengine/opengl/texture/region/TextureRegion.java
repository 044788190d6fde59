// Stand-in for AndEngine's TextureRegion: a single image of the given pixel size.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

public class TextureRegion extends BaseTextureRegion {
	public TextureRegion(final ITexture pTexture, final int pWidth, final int pHeight) {
		super(pTexture, pWidth, pHeight);
	}

	public TextureRegion deepCopy() {
		return new TextureRegion(mTexture, mWidth, mHeight);
	}
}

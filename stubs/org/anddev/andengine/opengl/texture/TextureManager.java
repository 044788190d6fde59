// Stand-in for AndEngine's TextureManager: nothing is uploaded, so loading and reloading do nothing.
package org.anddev.andengine.opengl.texture;

public class TextureManager {
	public void loadTexture(final ITexture pTexture) {
	}

	public void reloadTextures() {
	}
}

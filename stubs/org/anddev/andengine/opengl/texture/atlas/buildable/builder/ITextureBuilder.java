// Stand-in for AndEngine's ITextureBuilder: the builder type BuildableBitmapTextureAtlas.build takes.
package org.anddev.andengine.opengl.texture.atlas.buildable.builder;

public interface ITextureBuilder<T> {
	/** Checked, as the game catches it around build(..); never thrown here. */
	public static class TextureAtlasSourcePackingException extends Exception {
	}
}

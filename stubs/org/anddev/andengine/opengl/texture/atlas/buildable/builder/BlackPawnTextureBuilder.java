// Stand-in for AndEngine's BlackPawnTextureBuilder: a builder that packs nothing.
package org.anddev.andengine.opengl.texture.atlas.buildable.builder;

public class BlackPawnTextureBuilder<T> implements ITextureBuilder<T> {
	public BlackPawnTextureBuilder(final int pTextureAtlasSourceSpacing) {
	}
}

// Stand-in for AndEngine's SpriteGroup: an entity grouping sprites of one texture (children update as usual).
package org.anddev.andengine.entity.sprite.batch;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.ITexture;

public class SpriteGroup extends Entity {
	public SpriteGroup(final ITexture pTexture, final int pCapacity) {
	}
}

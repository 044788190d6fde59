// Stand-in for AndEngine's BaseRectangle: an entity with a given size (colour is not kept: nothing is drawn).
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.Entity;

public class BaseRectangle extends Entity {
	public BaseRectangle(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}
}

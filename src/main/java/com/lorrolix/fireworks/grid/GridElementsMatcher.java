/*
 * Entity matcher that accepts any entity that is a GridElement, including subclasses.
 */
package com.lorrolix.fireworks.grid;

import org.anddev.andengine.entity.IEntity;

public class GridElementsMatcher implements IEntity.IEntityMatcher{

	@Override
	public boolean matches(IEntity pEntity) {
		
		return (pEntity instanceof GridElement);
	}

}

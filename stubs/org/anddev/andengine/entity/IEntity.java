// Stand-in for AndEngine's IEntity: the entity members the game calls through IEntity references.
package org.anddev.andengine.entity;

import org.anddev.andengine.entity.modifier.IEntityModifier;

/**
 * Declares only a few members; AndEngine's IEntity declares many more, rotation among them.
 */
public interface IEntity {
	float getX();

	float getY();

	void setPosition(float pX, float pY);

	void setInitialPosition();

	float getAlpha();

	void setAlpha(float pAlpha);

	void setVisible(boolean pVisible);

	void setScale(float pScale);

	void registerEntityModifier(IEntityModifier pEntityModifier);

	boolean unregisterEntityModifier(IEntityModifier pEntityModifier);

	void clearEntityModifiers();

	void attachChild(IEntity pEntity);

	boolean detachChild(IEntity pEntity);

	IEntity getParent();

	Object getUserData();

	interface IEntityMatcher {
		boolean matches(IEntity pEntity);
	}

	interface IEntityCallable {
		void call(IEntity pEntity);
	}
}

package com.lorrolix.fireworks;

import org.anddev.andengine.entity.sprite.AnimatedSprite;

/*
 * Interface to pass button onTouch events to a listener
 */
public interface IButtonResponder {
	public boolean onTouchDown(AnimatedSprite pAnimatedSprite);
	public boolean onTouchUp(AnimatedSprite pAnimatedSprite);
}

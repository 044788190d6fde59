/*
 * Plays a short cloud wipe over the gameplay when a level is retried. Two doubled-size clouds
 * slide in from opposite screen edges, hold for 0.1 s, then slide back out. The left cloud's
 * outgoing move is the only modifier that reports to this scene. Its start resets the level while
 * the clouds cover the screen, and its finish shows the HUD and flags the scene to leave on its
 * next update.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.FireworksAnalytics;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.util.modifier.IModifier;

public class RetryTransitionScene extends Scene implements IGameState,
		IEntityModifier.IEntityModifierListener {
	/**
	 * Durations are in seconds; clouds close in 0.666 s and open in 0.333 s.
	 */
	private static final float CLOUD_TRANSITION_OUT_DURATION = 0.333f;
	private static final float CLOUD_TRANSITION_IN_DURATION = 0.666f;

	TiledSprite cloudRight;
	TiledSprite cloudLeft;
	private boolean finish = false;

	public RetryTransitionScene() {
		setBackgroundEnabled(false);
	}

	@Override
	public void onEnter() {
		float width = GameSceneManager.getInstance().getBaseGame().getEngine()
				.getCamera().getWidth();
		float height = GameSceneManager.getInstance().getBaseGame().getEngine()
				.getCamera().getHeight();

		// Placing the cloud at x = width starts it just past the right edge of the camera.
		cloudRight = new TiledSprite(width, -height / 4f - 20f,
				ResourceManager.getInstance().getTiledTextureRegion(
						"BGcloudright"));
		// The size is doubled before the modifiers are built, so each getWidth() below returns the
		// doubled width and sets the full travel distance.
		cloudRight.setSize(2 * cloudRight.getWidth(), 2 * cloudRight.getHeight());
		cloudRight.registerEntityModifier(new SequenceEntityModifier(
				new MoveXModifier(CLOUD_TRANSITION_IN_DURATION, width, width
						- cloudRight.getWidth()),
				new DelayModifier(0.1f), new MoveXModifier(
						CLOUD_TRANSITION_OUT_DURATION, width
								- cloudRight.getWidth(), width)));
		attachChild(cloudRight);

		cloudLeft = new TiledSprite(-width, -height / 4f - 20f,
				ResourceManager.getInstance().getTiledTextureRegion(
						"BGcloudleft"));
		cloudLeft.setSize(2 * cloudLeft.getWidth(), 2 * cloudLeft.getHeight());
		// Passing this to the last MoveXModifier ties the level reset and HUD callbacks to the
		// moment the left cloud begins and ends its exit.
		cloudLeft.registerEntityModifier(new SequenceEntityModifier(
				new MoveXModifier(CLOUD_TRANSITION_IN_DURATION,
						-cloudLeft.getWidth(), 0f),
				new DelayModifier(0.1f), new MoveXModifier(
						CLOUD_TRANSITION_OUT_DURATION, 0f,
						-cloudLeft.getWidth(), this)));
		attachChild(cloudLeft);
		
		trackPageView();
	}
	
	protected void trackPageView(){
		FireworksAnalytics.trackPageView(FireworksAnalytics.pathStringForCurrentLevel("/gameplay/retry"));
	}

	@Override
	public void onExit() {
		reset();
	}

	@Override
	public void onLoadResources() {
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		// onModifierFinished only raises the flag, so back() and onExit() run on the following
		// update rather than inside the modifier callback.
		if (finish) {
			back();
			onExit();
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		// This fires after the 0.666 s slide-in and the 0.1 s hold, while both clouds hide the
		// screen, so the level reset is not visible.
		GameSceneManager.getInstance().getGameplayScene().resetLevel();
	}

	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		finish = true;
		GameSceneManager.getInstance().getGameplayScene().showHUD();
	}
}

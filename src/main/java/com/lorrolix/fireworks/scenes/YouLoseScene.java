/*
 * Runs the retry screen after a lost level. When its entity modifier starts, it resets the level
 * and either goes straight back to play or, once five losses are counted, may offer skip coins.
 * The static loss count is shared by every instance and is not reset here.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.AnimatedButton;
import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.FireworksAnalytics;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IGameState;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.util.modifier.IModifier;

public class YouLoseScene extends RetryTransitionScene implements IGameState, IEntityModifier.IEntityModifierListener {

	public static int numberOfLosses = 0;
	
	// UI elements
	public AnimatedButton mRestartGame;
	public AnimatedButton mNextLevel;
	public AnimatedButton mMainMenu;

	public YouLoseScene() {
		setBackgroundEnabled(false);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

	}

	@Override
	public void onLoadResources() {
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

		GameSceneManager.getInstance().getGameplayScene().resetLevel();

		// After five losses, offer skip coins instead of restarting right away
		if(numberOfLosses<5) {
			numberOfLosses++;
			GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_PLAY);
		} else {
			// The offer appears only when the player has zero skip coins and the last level is
			// unlocked.
			if(GameManager.getInstance().getShopData().hasSkipCoins()==0) {
				if(GameManager.getInstance().isLastLevelUnlocked()) GameSceneManager.getInstance().getBaseGame().showSkipCoinOffering();
			}
		}
		// This runs in both branches, after any scene change.
		GameSceneManager.getInstance().getGameplayScene().setChildScene(this, false, true, true);

	}

	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		super.onModifierFinished(pModifier, pItem);
	}
	
	@Override
	protected void trackPageView() {
		// Records the retry path under the current level.
		FireworksAnalytics.trackPageView(FireworksAnalytics.pathStringForCurrentLevel( "/gameplay/retry"));
	}


}

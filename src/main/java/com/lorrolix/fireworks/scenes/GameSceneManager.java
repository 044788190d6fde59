package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.IGameState;

import java.util.HashMap;
import java.util.Map;

import org.anddev.andengine.entity.scene.Scene;

/**
 * This is a singleton class to manage different game scenes.
 */

public class GameSceneManager {

	//****************************************
	// Static fields
	//****************************************

	private static GameSceneManager instance = null;

	//****************************************
	// Fields
	//****************************************
	
	//reference to the basegame so that we can access Engine and Context
	BaseGame mParent;

	//current gamestate
	IGameState mCurrentGameState;
	
	//map point to gamestate
	Map<Defaults.GameScenes, IGameState> mGameStates = new HashMap<Defaults.GameScenes, IGameState>();
	
	Defaults.GameScenes mGameScene;

	// ===========================================================
	// Constructors
	// ===========================================================

	/**
	 * This is a protected constructor so that it can't be
	 * instantiated from outside of this package or its subclasses.
	 */
	protected GameSceneManager() {

	}

	/**
	 * This is the access point to our singleton class
	 */
	public static GameSceneManager getInstance() {
		if (instance == null) {
			instance = new GameSceneManager();
		}
		return instance;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	
	public void setBaseGame(BaseGame base) {
		mParent = base;
	}

	public BaseGame getBaseGame() {
		return mParent;
	}
	
	public Scene getCurrentScene() {
		return (Scene) mCurrentGameState;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	
	public void start() {
		mCurrentGameState.onLoadResources();
		mCurrentGameState.onEnter();
	}
	
	
	public void changeScene(Defaults.GameScenes scene) {
		mGameScene = scene;
		
		if (mCurrentGameState != null) {
			mCurrentGameState.onExit();
		}
		IGameState nextScene = mGameStates.get(scene);
		if(nextScene == null) {
			//instantiate the class
			nextScene = scene.createScene();
			mGameStates.put(scene, nextScene);
		}
		
		mCurrentGameState = nextScene;
		
		mParent.getEngine().setScene((Scene)mCurrentGameState);
		start();
	}
	
	public void presentModalScene(IGameState iGameState) {
		((Scene)mCurrentGameState).clearChildScene();
		((Scene)mCurrentGameState).setChildScene((Scene)iGameState, false, true, true);
		iGameState.onEnter();
	}
	
	public void resetScene() {
		
	}
	
	public GameplayScene getGameplayScene() {
		GameplayScene gameplayScene = (GameplayScene)mGameStates.get(Defaults.GameScenes.SCENE_PLAY);
		Defaults.GameScenes scene = Defaults.GameScenes.SCENE_PLAY;
		if(gameplayScene == null) {
			gameplayScene = (GameplayScene)scene.createScene();
			mGameStates.put(scene, gameplayScene);
		}
		return gameplayScene;
	}
	
	public Defaults.GameScenes getGameScene() { 
		return mGameScene; 
	}
	
	public Map<Defaults.GameScenes, IGameState> getGameStates() {
		return mGameStates;
	}
}

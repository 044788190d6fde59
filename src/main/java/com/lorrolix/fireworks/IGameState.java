/*
 * Lifecycle contract for a game state: load resources, enter, exit.
 */
package com.lorrolix.fireworks;

public interface IGameState {
	void onLoadResources();
	void onEnter();
	void onExit();
}

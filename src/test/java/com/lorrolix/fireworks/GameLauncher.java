package com.lorrolix.fireworks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's start on the JVM: `mvn test -Dtest=GameLauncher -Dseconds=N` launches BaseGame,
 * runs it for N seconds of main-looper time and prints each scene the game enters.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

	@Test
	public void start() {
		Game.launch();
		Defaults.GameScenes shown = null;
		// The seconds system property defaults to 10, also when it is not a number.
		for (long ms = 0; ms < Long.getLong("seconds", 10) * 1000; ms += 20) {
			// Prints a scene only when it changes.
			if (Game.scene() != shown) {
				shown = Game.scene();
				System.out.println(shown);
			}
			Game.run(0.02);
		}
	}
}

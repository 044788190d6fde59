/*
 * Gathers the game's shared settings, constants and enums in one static holder. The enums carry
 * their own data or behavior: ElementDirection pairs a rotation with minimum and maximum X and Y
 * velocities, and GameScenes acts as a factory for each screen's IGameState and names the screen
 * that comes before it. Nothing here keeps state beyond the mutable SHOW_ADS flag.
 */
package com.lorrolix.fireworks;

import com.lorrolix.fireworks.scenes.CreditsScene;
import com.lorrolix.fireworks.scenes.FormHelpScene;
import com.lorrolix.fireworks.scenes.FormScene;
import com.lorrolix.fireworks.scenes.GameplayScene;
import com.lorrolix.fireworks.scenes.ItemScene;
import com.lorrolix.fireworks.scenes.LevelPackSelectionScene;
import com.lorrolix.fireworks.scenes.LevelSelectionScene;
import com.lorrolix.fireworks.scenes.MenuScene;
import com.lorrolix.fireworks.scenes.ShopScene;
import com.lorrolix.fireworks.scenes.SplashScene;
import com.lorrolix.fireworks.scenes.YouLoseScene;

public class Defaults {

	// enable and disable add before launch
	public static boolean SHOW_ADS = true;

	public final static int STAR_SCORE_MULTIPLIER = 1000;

	// Bombs and Rockets
	public enum BombType {
		BOMB_DEFAULT, BOMB_WOODENBOX, BOMB_METALBOX
	};

	// Rockets Enums
	public enum ElementDirection {
		/**
		 * Each constant passes rotation, min X, max X, min Y and max Y in that order. For example,
		 * DIRECTION_LEFT gives rotation -90, X from 0 to 5 and Y from -5 to 5.
		 */
		DIRECTION_NONE(0, 0, 0, 0, 0),
		DIRECTION_UP(0, -5, 5, 0, 5),
		DIRECTION_DOWN(180, -5, 5, 0, -5),
		DIRECTION_LEFT(-90, 0, 5, -5, 5),
		DIRECTION_RIGHT(90, -5, 0, -5, 5);
		// Constructor
		ElementDirection(float pRotation, float pMinVelocityX,
				float pMaxVelocityX, float pMinVelocityY, float pMaxVelocityY) {
			mRotation = pRotation;
			mMinVelocityX = pMinVelocityX;
			mMaxVelocityX = pMaxVelocityX;
			mMinVelocityY = pMinVelocityY;
			mMaxVelocityY = pMaxVelocityY;
		}

		public float mRotation;

		/**
		 * These initializers run before the constructor body, which then overwrites all four
		 * fields. So every declared constant ends up with its constructor values, and these
		 * defaults never survive.
		 */
		public float mMinVelocityX = -5;
		public float mMaxVelocityX = 5;
		public float mMinVelocityY = 0;
		public float mMaxVelocityY = 5;

	};

	public enum ButtonTypes {
		BUTTON_PLAY, BUTTON_RESUME, BUTTON_BACKMAINMENU
	}

	public enum Items {
		ITEM_KIDS_MODE, ITEM_ADS_AWAY, ITEM_SKIP_COINS, ITEM_SKIP_COINS_05, ITEM_SKIP_COINS_25,
		ITEM_SKIP_COINS_UNLIMITED, ITEM_DELUXE_PACK
	}

	public enum RocketState {
		ROCKET_IDLE, ROCKET_MOVING, ROCKET_EXPLODING, ROCKET_OFFSCREEN
	}

	public enum GridStatus {
		STATUS_IDLE, STATUS_SOLVING, STATUS_ACTING, STATUS_WAITING, STATUS_GAMEOVER, STATUS_GAMEOVERWIN, STATUS_GAMEOVERLOSE, STATUS_AUTOSOLVING
	}

	public enum WallType {
		WALL_CROSS, WALL_HORIZONTAL, WALL_VERTICAL
	}

	public enum ActionType {
		ACTION_MOVE, ACTION_REMOVE, ACTION_CREATE
	}

	/**
	 * Each constant can override createScene and previousScene in its own body. Any constant that
	 * does not override one falls back to the shared method at the end of the enum.
	 */
	public enum GameScenes {

		SCENE_SPLASH {
			public IGameState createScene() {
				return new SplashScene();
			}
		},
		SCENE_FORM {
			public IGameState createScene() {
				return new FormScene();
			}
		},
		SCENE_FORMHELP {
			public GameScenes previousScene() {
				return SCENE_FORM;
			}

			public IGameState createScene() {
				return new FormHelpScene();
			}
		},
		SCENE_SHOP {
			public GameScenes previousScene() {
				return SCENE_MAIN;
			}

			public IGameState createScene() {
				return new ShopScene();
			}
		},

		SCENE_ITEM {
			public GameScenes previousScene() {
				return SCENE_SHOP;
			}

			public IGameState createScene() {
				return new ItemScene();
			}
		},
		SCENE_CREDITS {
			public GameScenes previousScene() {
				return SCENE_MAIN;
			}

			public IGameState createScene() {
				return new CreditsScene();
			}
		},
		SCENE_MAIN {
			public IGameState createScene() {
				return new MenuScene();
			}
		},
		SCENE_LEVELPACKSELECTION {
			public GameScenes previousScene() {
				return SCENE_MAIN;
			}

			public IGameState createScene() {
				return new LevelPackSelectionScene();
			}
		},
		SCENE_LEVELSELECTION {
			public GameScenes previousScene() {
				return SCENE_LEVELPACKSELECTION;
			}

			public IGameState createScene() {
				return new LevelSelectionScene();
			}
		},
		SCENE_PLAY {
			public GameScenes previousScene() {
				return SCENE_LEVELSELECTION;
			}

			public IGameState createScene() {
				return new GameplayScene();
			}
		},
		/**
		 * SCENE_YOUWIN overrides only previousScene, so createScene returns null for it.
		 */
		SCENE_YOUWIN {
			public GameScenes previousScene() {
				return SCENE_LEVELSELECTION;
			}
		},
		SCENE_YOULOSE {
			public GameScenes previousScene() {
				return SCENE_LEVELSELECTION;
			}

			public IGameState createScene() {
				return new YouLoseScene();
			}
		};

		// Create the scene's game state, if the individual scene has one
		public IGameState createScene() {
			// A null result means the scene has no game state of its own. Callers must handle
			// null, for example for SCENE_YOUWIN.
			return null;
		};

		public GameScenes previousScene() {
			// SCENE_SPLASH, SCENE_FORM and SCENE_MAIN do not override this method, so they have no
			// previous scene and return null.
			return null;
		}
	};

	// Debug settings
	public static final boolean DEBUG_SHOW_FPS = false;
	public static final boolean DEBUG_LOAD_RESULT_JSON_ONLY = false;
	public static final boolean DEBUG_UNLOCKALL = false;

	// Rocket travel time constant
	public static final float sCellTravelTime = 0.21f;

	// ADMOB PUBLISHER ID
	public static final String ADMOB_ID = "YOUR_ADMOB_PUBLISHER_ID";

}

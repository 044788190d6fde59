package com.lorrolix.fireworks;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.MarketBillingService;
import com.lorrolix.fireworks.scenes.BaseGame;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays the host's part for the launcher and the tests: launches BaseGame through Robolectric,
 * with the Market reachable as an installed Market app is, and runs it on main-looper time.
 */
public class Game {
	/**
	 * Both are set by launch and are null before the first launch.
	 */
	public static ActivityController<BaseGame> controller;
	public static BaseGame game;
	/**
	 * AsyncTasks queue here and run only when run() drains them.
	 */
	private static PausedExecutorService sLoaders;

	public static UserData userData() {
		return new UserData(RuntimeEnvironment.getApplication().getSharedPreferences("fireworksPreferences", Context.MODE_PRIVATE));
	}

	public static BaseGame launch() {
		// The billing bind intent is answered by a local MarketBillingService, so binding
		// succeeds.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "com.android.vending.billing.MarketBillingService"),
				new MarketBillingService());
		// A fresh executor is installed before the activity is built, so tasks started in setup
		// queue on it.
		sLoaders = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(sLoaders);
		controller = Robolectric.buildActivity(BaseGame.class).setup();
		game = controller.get();
		return game;
	}

	/** Quits the game and starts it again as a new process would: the game's singletons go with it. */
	public static BaseGame restart() throws ReflectiveOperationException {
		controller.pause().stop().destroy();
		// Each of these classes needs a static field named instance; clearing it makes getInstance
		// build anew after restart.
		for (Class<?> single : new Class<?>[] { GameSceneManager.class, ResourceManager.class, GameManager.class }) {
			Field instance = single.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		return launch();
	}

	public static Defaults.GameScenes scene() {
		return GameSceneManager.getInstance().getGameScene();
	}

	/** Runs the game for the given seconds of main-looper time, its background loaders included. */
	public static void run(double pSeconds) {
		// Steps of 20 ms, loaders drained before each step: run(0.05) takes 3 steps (60 ms), and
		// run(0.1) takes 5 steps (100 ms).
		for (long ms = 0; ms < pSeconds * 1000; ms += 20) {
			sLoaders.runAll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Runs until the game is on the scene, for at most the given seconds. */
	public static boolean runUntil(Defaults.GameScenes pScene, double pSeconds) {
		// Checks the scene before every step: true at once if already there, false once the time
		// is used up.
		for (long ms = 0; ms < pSeconds * 1000 && scene() != pScene; ms += 20) {
			run(0.02);
		}
		return scene() == pScene;
	}

	/** A finger down and up at a point of the 480x800 camera, then half a second. */
	public static void touch(float pX, float pY) {
		drag(pX, pY, pX, pY);
	}

	public static void drag(float pFromX, float pFromY, float pToX, float pToY) {
		// Throws NullPointerException when the window holds no RenderSurfaceView.
		View view = surface(game.getWindow().getDecorView());
		// Maps 480x800 camera units to view pixels: a 960-wide view gives sx 2, so x 240 becomes
		// 480. An unlaid view passes coordinates through unchanged.
		float sx = view.getWidth() > 0 ? view.getWidth() / 480f : 1, sy = view.getHeight() > 0 ? view.getHeight() / 800f : 1;
		// Every event of one gesture shares this down time.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pFromX * sx, pFromY * sy, 0));
		run(0.05);
		// Five moves, each a fifth of the way. A tap has none, so it takes about 0.56 s and a drag
		// about 0.86 s.
		for (int i = 1; i <= 5 && (pFromX != pToX || pFromY != pToY); i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					(pFromX + (pToX - pFromX) * i / 5) * sx, (pFromY + (pToY - pFromY) * i / 5) * sy, 0));
			run(0.05);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, pToX * sx, pToY * sy, 0));
		run(0.5);
	}

	/** Touches the middle of an entity where the player sees it. */
	public static void tap(Entity pEntity) {
		float[] at = onScreen(pEntity);
		touch(at[0], at[1]);
	}

	/** The middle of an entity on the 480x800 screen (a HUD's entities are screen-fixed). */
	public static float[] onScreen(Entity pEntity) {
		// Only positions are summed up the parent chain; parent rotation and scale are ignored.
		float x = pEntity.getX() + pEntity.getWidth() / 2, y = pEntity.getY() + pEntity.getHeight() / 2;
		Entity top = pEntity;
		while (top.getParent() != null) {
			top = (Entity) top.getParent();
			x += top.getX();
			y += top.getY();
		}
		Camera camera = game.getEngine().getCamera();
		// Scene entities shift with the camera; HUD entities are fixed to the screen.
		if (!(top instanceof HUD)) {
			x -= camera.getMinX();
			y -= camera.getMinY();
		}
		return new float[] { x, y };
	}

	/** The back key, as Android hands it to the activity, then half a second. */
	public static void back() {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run(0.5);
	}

	/** Clicks a button (DialogInterface.BUTTON_*) of the dialog shown last, then half a second. */
	public static void answer(int pWhich) {
		run(0.1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(pWhich).performClick();
		run(0.5);
	}

	/** A field of one of the game's objects, however it is declared. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object pObject, String pName) throws ReflectiveOperationException {
		// Walks up the superclass chain, so a subclass field hides a superclass field of the same
		// name. A wrong T fails with ClassCastException at the caller.
		for (Class<?> c = pObject.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(pName);
				f.setAccessible(true);
				return (T) f.get(pObject);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(pName);
	}

	/**
	 * Depth-first; returns the first RenderSurfaceView found, or null.
	 */
	private static View surface(View pView) {
		if (pView instanceof RenderSurfaceView) {
			return pView;
		}
		if (pView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
				View found = surface(((ViewGroup) pView).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

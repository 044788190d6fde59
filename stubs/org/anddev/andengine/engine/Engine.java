// Stand-in for AndEngine's Engine: an update loop on the main Looper (one step every 1000/fps ms, with the
// real elapsed time), queued runnables and touches, update handlers, the scene and the camera's HUD. Draws nothing.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine {
	private final Camera mCamera;
	private final long mStepMillis;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
	private final ArrayList<Runnable> mRunnables = new ArrayList<>();
	private final ArrayList<MotionEvent> mTouchEvents = new ArrayList<>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mStep = this::onStep;
	private Scene mScene;
	private boolean mRunning;
	private long mLastStepMillis;

	public Engine(final EngineOptions pEngineOptions) {
		this(pEngineOptions, 60);
	}

	protected Engine(final EngineOptions pEngineOptions, final int pFramesPerSecond) {
		mCamera = pEngineOptions.getCamera();
		mStepMillis = 1000 / pFramesPerSecond;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public void setScene(final Scene pScene) {
		mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public FontManager getFontManager() {
		return mFontManager;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.remove(pUpdateHandler);
	}

	/** Runs pRunnable at the start of the next step. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized (mRunnables) {
			mRunnables.add(pRunnable);
		}
	}

	public void start() {
		if (!mRunning) {
			mRunning = true;
			mLastStepMillis = SystemClock.uptimeMillis();
			mHandler.postDelayed(mStep, mStepMillis);
		}
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mStep);
	}

	/** Queues a touch of pView (in its pixels) for the next step, converted to camera units. */
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		final float scaleX = pView.getWidth() > 0 ? mCamera.getWidth() / pView.getWidth() : 1;
		final float scaleY = pView.getHeight() > 0 ? mCamera.getHeight() / pView.getHeight() : 1;
		final MotionEvent event = MotionEvent.obtain(pMotionEvent);
		event.setLocation(pMotionEvent.getX() * scaleX, pMotionEvent.getY() * scaleY);
		mTouchEvents.add(event);
		return true;
	}

	/**
	 * Steps run on the main Looper, so runOnUpdateThread runnables and update handlers run on the
	 * UI thread here, unlike AndEngine, whose engine uses its own update thread.
	 */
	private void onStep() {
		final long now = SystemClock.uptimeMillis();
		final float secondsElapsed = (now - mLastStepMillis) / 1000f;
		mLastStepMillis = now;
		mHandler.postDelayed(mStep, mStepMillis);
		onUpdate(secondsElapsed);
	}

	private void onUpdate(final float pSecondsElapsed) {
		final ArrayList<Runnable> runnables;
		synchronized (mRunnables) {
			runnables = new ArrayList<>(mRunnables);
			mRunnables.clear();
		}
		for (final Runnable runnable : runnables) {
			runnable.run();
		}
		final ArrayList<MotionEvent> touchEvents = new ArrayList<>(mTouchEvents);
		mTouchEvents.clear();
		for (final MotionEvent event : touchEvents) {
			onTouchEvent(event);
		}
		for (final IUpdateHandler updateHandler : new ArrayList<>(mUpdateHandlers)) {
			updateHandler.onUpdate(pSecondsElapsed);
		}
		if (mScene != null) {
			mScene.onUpdate(pSecondsElapsed);
		}
		final HUD hud = mCamera.getHUD();
		if (hud != null) {
			hud.onUpdate(pSecondsElapsed);
		}
	}

	/** The HUD gets camera-relative coordinates; if it does not take the touch, the scene gets scene coordinates. */
	private void onTouchEvent(final MotionEvent pMotionEvent) {
		final int action = pMotionEvent.getActionMasked();
		final float x = pMotionEvent.getX();
		final float y = pMotionEvent.getY();
		final HUD hud = mCamera.getHUD();
		if (hud != null && hud.onSceneTouchEvent(new TouchEvent(action, x, y, pMotionEvent))) {
			return;
		}
		if (mScene != null) {
			mScene.onSceneTouchEvent(new TouchEvent(action, x + mCamera.getMinX(), y + mCamera.getMinY(), pMotionEvent));
		}
	}
}

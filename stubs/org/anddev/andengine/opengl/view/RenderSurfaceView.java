// Stand-in for AndEngine's RenderSurfaceView: a plain View (nothing is rendered) that passes its touches to the engine.
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.engine.Engine;

public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	public void setEGLConfigChooser(final boolean pWithDepthBuffer) {
	}

	public void setRenderer(final Engine pEngine) {
		mEngine = pEngine;
	}

	/** Every touch (the whole gesture) goes to the engine once setRenderer has joined them. */
	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		return mEngine != null ? mEngine.onTouch(this, pMotionEvent) : super.onTouchEvent(pMotionEvent);
	}
}

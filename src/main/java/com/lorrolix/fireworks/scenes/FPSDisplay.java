/*
 * Measures the frame rate and uses it, once per second, to raise or lower the gameplay scene's
 * level of detail. It also writes the value to a text shown in the given scene only in FPS debug
 * mode. The counter is registered on the engine regardless of that setting, so the detail changes
 * happen in every build.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.ResourceManager;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.util.AverageFPSCounter;
import org.anddev.andengine.util.HorizontalAlign;

public class FPSDisplay {
	
	private ChangeableText mFpsText;
	private ChangeableText mLevelName;
	
	GameSceneManager gsm = GameSceneManager.getInstance();
	GameManager gm = GameManager.getInstance();
	ResourceManager rm = ResourceManager.getInstance();
	
	
	public FPSDisplay(final Scene scene, Camera mCamera){
		
		// Both texts can hold up to 45 characters; the z-index keeps them in front of the scene's
		// other entities.
		mLevelName = new ChangeableText(mCamera.getWidth()*0.16f, mCamera.getHeight()*0.90f, rm.getFont("score") ,"" , HorizontalAlign.CENTER,45);
		
		final StringBuilder sb =  new StringBuilder();
		mFpsText = new ChangeableText(mCamera.getWidth()*0.46f, mCamera.getHeight()*0.8442f, rm.getFont("score") ,"" , HorizontalAlign.CENTER,45);
		
		mFpsText.setZIndex(10000000);
		mLevelName.setZIndex(10000000);
		if (Defaults.DEBUG_SHOW_FPS) {
			scene.attachChild(mFpsText);
			scene.attachChild(mLevelName);
		}
		
		// Averages over one-second windows, reusing one StringBuilder for each update.
		gsm.getBaseGame().getEngine().registerUpdateHandler(new AverageFPSCounter(1){

			@Override
			protected void onHandleAverageDurationElapsed(final float pFPS) {
				sb.delete(0, sb.length());
				sb.append(pFPS);
				FPSDisplay.this.mFpsText.setText(sb.toString());
				
				// 15 fps lowers the detail; 30 fps raises it again, so the level is adjusted every
				// second in either direction.
				if (pFPS <  16.31f){
					/* Low frame rate: reduce the level of detail */
					FPSDisplay.this.gsm.getGameplayScene().decreaseLevelOfDetail();
				}
				else{
					GameSceneManager.getInstance().getGameplayScene().increaseLevelOfDetail();
				}

			};
		});
	}

}

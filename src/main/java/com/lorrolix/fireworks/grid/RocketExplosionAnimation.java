/*
 * Plays a one-shot explosion: a randomly rotated sprite that grows in three steps and then fades,
 * timed in frames of BaseGame.BASE_GAME_FPS. The owner calls setPosition, which also rewinds the
 * modifiers, then attach. It then registers the detacher, which after one second removes the
 * sprite from the current scene and unregisters itself.
 */
package com.lorrolix.fireworks.grid;

import javax.microedition.khronos.opengles.GL10;

import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.scenes.BaseGame;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;

public class RocketExplosionAnimation {
	
		float frame = 1f/BaseGame.BASE_GAME_FPS; // we are thinking in 35 fps
 	    float explosionScaleFactor = 1.5f;
 	    final DelayModifier wait5frames = new DelayModifier(5 * frame);
 	    final DelayModifier wait20frames = new DelayModifier(20 * frame);
 	    final AlphaModifier explosionAlpha1 = new AlphaModifier(3 * frame, 1, 0);
 	    /**
 	     * The sprite stays opaque for 20 frames, then fades from 1 to 0 over 3 frames.
 	     */
 	    final SequenceEntityModifier explosionAlphaSeq = new SequenceEntityModifier(wait20frames, explosionAlpha1);
 	    final ScaleModifier explosionScale1 = new ScaleModifier(3 * frame, 0.8f * explosionScaleFactor, 1.0f * explosionScaleFactor);
 	    final ScaleModifier explosionScale2 = new ScaleModifier(8 * frame, 1.0f * explosionScaleFactor, 1.3f * explosionScaleFactor);
 	    final ScaleModifier explosionScale3 = new ScaleModifier(18 * frame, 1.3f * explosionScaleFactor, 1.5f * explosionScaleFactor);
 	    /**
 	     * After a 5-frame wait, scale goes 1.2 to 1.5 to 1.95 to 2.25 (0.8, 1.0, 1.3 and 1.5 times
 	     * 1.5) over 3, 8 and 18 frames, 34 frames in all.
 	     */
 	    final SequenceEntityModifier explosionScaleSeq = new SequenceEntityModifier(wait5frames, explosionScale1, explosionScale2, explosionScale3);
 	    /**
 	     * At 35 fps the 34-frame scale run takes about 0.97 s, so the 1 s detach comes just after
 	     * the animation ends.
 	     */
 	    final TimerHandler detacher = new TimerHandler(1.0f, new ITimerCallback() {
 	        @Override
 	        public void onTimePassed(final TimerHandler pTimerHandler) {
 	         GameSceneManager.getInstance().getCurrentScene().detachChild(explosion);
 	         GameSceneManager.getInstance().getCurrentScene().unregisterUpdateHandler(pTimerHandler);
 	        }
 	    });

		final Sprite explosion;
 	    final ParallelEntityModifier explosionMod;
 	    
		public RocketExplosionAnimation(float pX, float pY, float pWidth, float pHeight) {
 	    	explosion = new Sprite(pX, pY, ResourceManager.getInstance().getTextureRegion("explosionGreen"));
 	        // The parallel modifier runs the fade and scale sequences together, so it lasts as
 	        // long as the longer scale run.
 	        explosionMod = new ParallelEntityModifier(explosionAlphaSeq, explosionScaleSeq);
 	        explosion.setScaleCenter(pWidth/2f, pHeight/2f);
 	        explosion.setRotationCenter(pWidth/2f, pHeight/2f);
 	        explosion.setSize(pWidth, pHeight);
 	        // Matches the start of the first scale step so the sprite shows at 1.2 during the
 	        // initial wait.
 	        explosion.setScale(0.8f * explosionScaleFactor);
 	        // nextInt(180) yields 0 to 179, giving 180 to 359 degrees.
 	        explosion.setRotation(ResourceManager.DICE.nextInt(180) + 180);
 	        explosion.setIgnoreUpdate(false);
 	        explosion.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
 	        explosion.registerEntityModifier(explosionMod);

 	  	}
		
		public void attach(Scene sc) {
			sc.attachChild(explosion);
		}

		public IUpdateHandler getDetacher() {
			return detacher;
		}

		public void setPosition(float pX, float pY) {
	    	explosion.setPosition(pX, pY);
	    	// One modifier instance serves every explosion, so it must be reset to replay from the
	    	// start.
	    	explosionMod.reset();
	    }
	}

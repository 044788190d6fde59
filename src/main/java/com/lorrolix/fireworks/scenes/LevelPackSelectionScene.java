/*
 * Builds the level-pack menu: one button per pack, stacked downward from 10% of the camera height,
 * with "Coming Soon!" placeholders filling the slots up to seven. Every sprite is created once in
 * the constructor. onLoadResources starts loading the level-selection scene in the background and
 * sets a flag when it finishes. onEnter attaches the background that matches the kids-mode flag,
 * refreshes each button from the saved user data, and registers the touch areas; onExit undoes all
 * of this so the next entry can rebuild it. Tapping an unlocked pack shows an overlay for a third
 * of a second, and only then, if loading has finished, the pack becomes current and the scene
 * switches.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.AsyncTaskLoader;
import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.FireworksAnalytics;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.UserData;
import com.lorrolix.fireworks.grid.Level;
import com.lorrolix.fireworks.grid.LevelPack;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.HorizontalAlign;

public class LevelPackSelectionScene extends Scene implements IGameState, ScrollDetector.IScrollDetectorListener{


    FadeOutModifier fadeOutModifier;
    ResourceManager rm = ResourceManager.getInstance();
	GameManager gm = GameManager.getInstance();
    GameSceneManager gsm = GameSceneManager.getInstance();
    BaseGame bg = gsm.getBaseGame();
    Camera mCamera = bg.getEngine().getCamera();
    UserData ud = bg.getUserData();
    /**
     * Half the camera width, used as the horizontal centre of every button; for example, an
     * 800x480 camera gives centerX 400 and initialY 48.
     */
    int centerX = (int) (mCamera.getWidth() / 2f);
    int initialY = (int)(mCamera.getHeight()*0.1f);
	ArrayList<LevelPackButton> buttons = new ArrayList<LevelPackButton>();
	ArrayList<DummyLevelPackButton> dummyButtons = new ArrayList<LevelPackSelectionScene.DummyLevelPackButton>();
    SurfaceScrollDetector mScrollDetector;
	/**
	 * Set to true only by the loader's completion callback. A tap that lands before then still
	 * shows the overlay but does not change scene.
	 */
	private boolean nextSceneReady = false;
	
	/**
	 * An empty HUD that is put on the camera in onExit, so the pack-select HUD stops being drawn
	 * and touched once this scene is left.
	 */
	private HUD mDummyHud = new HUD();
    /**
     * A one-second fade that the constructor registers on the HUD.
     */
    FadeInModifier fadeInModifier =new FadeInModifier(1.0f); 
     
	private LevelPackSelectHudLayer hud = new LevelPackSelectHudLayer(this);
    private Sprite bgNormal;
    private Sprite bgKids;
	private ParallaxBackground mParallaxBg;
	private ParallaxBackground.ParallaxEntity parallaxEntityNormal;
	private ParallaxBackground.ParallaxEntity parallaxEntityKids;
    
    /**
     * Both backgrounds are built here. onEnter decides which one to attach, so a mode switch only
     * needs a re-entry, not a rebuild.
     */
    public LevelPackSelectionScene(){
    	hud.registerEntityModifier(fadeInModifier);    	
        // create the parallax background
        bgNormal = new Sprite(0f, 0f, mCamera.getWidth(), mCamera.getHeight(), rm.getTextureRegion("BGlevelselectNORMAL"));
        bgKids = new Sprite(0f, 0f, mCamera.getWidth(), mCamera.getHeight(), rm.getTextureRegion("BGlevelselectKIDS"));
		mParallaxBg = new ParallaxBackground(0f,0f,0f);
		// add the parallax entity
		parallaxEntityNormal = new ParallaxBackground.ParallaxEntity(0.0f, bgNormal);
		parallaxEntityKids = new ParallaxBackground.ParallaxEntity(0.0f, bgKids);
        bgNormal.setZIndex(0);
        bgKids.setZIndex(0);

		//start creating buttons
		int i=0;
		// Pack index i runs on into the placeholder loop, so placeholders take the slots after the
		// last real pack.
		for(LevelPack p : rm.getLevelPacks()){
			buttons.add(new LevelPackButton(i++, p));
		}
		// fill the remaining slots with placeholder buttons
		for(;i<7;i++){
			dummyButtons.add(new DummyLevelPackButton(i));
		}
        mScrollDetector = new SurfaceScrollDetector(this);
        // Created disabled, and onScroll does nothing.
        mScrollDetector.setEnabled(false);
	}
	

	
	@Override
	public void onLoadResources() {
		//scene pre-loading
		final ResourceManager.SceneLoaderAsyncCallback levelSelectLoader = rm.getSceneLoader(Defaults.GameScenes.SCENE_LEVELSELECTION);
		levelSelectLoader.setOnCompletionListener(new ResourceManager.ISceneLoadCompletedCallback(){
			@Override
			public void onSceneLoadCompleted() {
				nextSceneReady = true;
			}
		});
		// The loader runs off the current thread; its callback sets nextSceneReady, which the tap
		// handler reads later.
		new AsyncTaskLoader().execute(levelSelectLoader);
	}

	@Override
	public void onEnter() {	
		hud.loadHud();
		// recenter the camera
	    mCamera.setCenter(centerX,mCamera.getHeight() / 2);
	    mCamera.setHUD(hud);
    	// Only the background for the current mode is attached. onExit detaches both, so the next
    	// entry can pick the other one.
    	if(gm.isOnKidsMode()){
    		mParallaxBg.attachParallaxEntity(parallaxEntityKids);
    	}else{
    		mParallaxBg.attachParallaxEntity(parallaxEntityNormal);
    	}

		// Tile index, text and visibility are refreshed before the buttons are attached, so the
		// saved data is shown from the first frame.
		for(LevelPackButton b : buttons){
			b.initializeStateFromUserdata();
		}
        setBackground(mParallaxBg);	
		for(LevelPackButton b : buttons){
			attachChild(b.mButton);
			registerTouchArea(b.mButton);
		}
		for(DummyLevelPackButton b : dummyButtons){
			attachChild(b.mSprite);
		}
		// Buttons and placeholders sit at z-index 10, and sorting puts the scene's children into z
		// order.
		sortChildren();//sort out the z indexes
		FireworksAnalytics.trackPageView(
			FireworksAnalytics.pathStringForCurrentLevelPack("/levelPackSelect"));
	}

	@Override
	public void onExit() {	
		// onEnter registers the touch areas again on every entry, so they are removed here to keep
		// them from piling up as duplicates.
		for(LevelPackButton b : buttons){
			unregisterTouchArea(b.mButton);
		}
		mCamera .setHUD(mDummyHud);
		mParallaxBg.detachParallaxEntity(parallaxEntityKids);
		mParallaxBg.detachParallaxEntity(parallaxEntityNormal);
		// This removes every button and placeholder sprite; onEnter attaches them again.
		detachChildren();		
	}

    
	/**
	 * Wraps one pack's three-tile sprite. Tile 0 means locked, tile 1 unlocked, and tile 2 every
	 * star collected. The number, score and star texts are children of the sprite, so they move
	 * with it.
	 */
	private class LevelPackButton{


		Font scoreFont = rm.getFont("highscoreLevelPack");
		/**
		 * A single reusable 0.333-second delay. When it ends it hides the overlay, removes itself
		 * and resets, so the same instance can be registered on the next tap.
		 */
		private final IEntityModifier overlayDisappearModifier = new DelayModifier(0.333f){
			@Override
			protected void onModifierFinished(IEntity pItem) {
				pItem.setVisible(false);				
				pItem.unregisterEntityModifier(this);
				reset();
				if(nextSceneReady){
					// The scene change is posted to the update thread; the pack is made current
					// first, then the scene switches.
					bg.runOnUpdateThread(new Runnable() {
						
						@Override
						public void run() {
							gm.setCurrentLevelPack(mLevelPack);
							gsm.changeScene(Defaults.GameScenes.SCENE_LEVELSELECTION);			
						}
					});
				}
			}			
		};
    	
		private final LevelPack mLevelPack;
		private final int mPackIndex;
    	private final TiledSprite mButton;
    	private final Text packNumber;
		private final Sprite selectedOverlay;
		private final ChangeableText starCount;
		private final Text scoreLabel;
		private final ChangeableText scoreSum;
		private final int yPadding;

		public LevelPackButton(int packIndex, LevelPack pack) {
    		mLevelPack = pack;
    		mPackIndex = packIndex;
    		TiledTextureRegion ttr = rm.getTiledTextureRegion("pack all");
    		// The vertical offset is 3% of a tile's height; for example, a tile 100 high gives 3.
    		yPadding = (int)(0.03f*ttr.getTileHeight());
    		int w = ttr.getTileWidth();
    		int h = ttr.getTileHeight();
    		int x = centerX - w / 2;
    		// Buttons touch each other with no gap. For example, initialY 48, padding 3, h 100 and
    		// index 2 give y = 251.
    		int y = initialY + yPadding + mPackIndex*h;
			mButton = new TiledSprite(x,y,ttr){
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Only a finger lifted on an unlocked pack counts. The method still returns
					// true, so a touch on a locked pack is consumed and does nothing.
					if(mLevelPack.isUnlocked() && pSceneTouchEvent.isActionUp()){
						selectedOverlay.setVisible(true);
						selectedOverlay.registerEntityModifier(overlayDisappearModifier);
						ResourceManager.getInstance().playSound("menuFwd");
					}
					return true;
				}
    			
    		};
    		Font levelFont = rm.getFont("level");
			// The number shown starts at 1, so index 0 is labelled "1".
			packNumber = new Text(w*0.1f, h/2-levelFont.getLineHeight()/4,
					levelFont, ""+(mPackIndex+1),HorizontalAlign.CENTER);
			selectedOverlay = new Sprite(0, 0, rm.getTextureRegion("packselected"));
			starCount = new ChangeableText(w*0.72f, 
					h*0.6f, rm.getFont("scoreNumberLevelPack"),"0/"+mLevelPack.getLevels().size()*3, HorizontalAlign.CENTER,9);
			// The label is centred using the width of six 'A' characters in the score font, not
			// the width of the word itself.
			scoreLabel = new Text(w/2-scoreFont.getStringWidth("AAAAAA")/2, h/2-scoreFont.getLineHeight()/2,
					scoreFont, "Score",HorizontalAlign.CENTER);
			scoreSum = new ChangeableText(w*0.4f, 
					h*0.6f, rm.getFont("scoreNumberLevelPack"),"0",HorizontalAlign.CENTER,9);
			
			mButton.attachChild(packNumber);
			mButton.attachChild(selectedOverlay);
			mButton.attachChild(scoreLabel);
			mButton.attachChild(starCount);
			mButton.attachChild(scoreSum);
			
			// Z-index 11 puts every overlay and text child above the button, which is at 10.
			packNumber.setZIndex(11);
			scoreLabel.setZIndex(11);
			selectedOverlay.setZIndex(11);
			starCount.setZIndex(11);
			scoreSum.setZIndex(11);
			mButton.setZIndex(10);
			selectedOverlay.setVisible(false);
    	}

		/**
		 * Keeps the score widgets visible in normal mode and hidden in kids mode. It checks
		 * scoreLabel's visibility, so it only acts when the state is out of step.
		 */
		private void toggleRemoveFromButton(){
			if(!GameManager.getInstance().isOnKidsMode() && scoreLabel.isVisible() == false){
				scoreLabel.setVisible(true);
				starCount.setVisible(true);
				scoreSum.setVisible(true);
			} else if (GameManager.getInstance().isOnKidsMode() && scoreLabel.isVisible()){
				scoreLabel.setVisible(false);
				starCount.setVisible(false);
				scoreSum.setVisible(false);
			}
		}
		
		/**
		 * Locked packs show tile 0 with no score widgets. Unlocked packs show tile 1, or tile 2
		 * when the summed stars reach three per level, together with the total high score and a
		 * stars/maximum count.
		 */
		private void initializeStateFromUserdata(){
			if(mLevelPack.isUnlocked()){
    			mButton.getTextureRegion().setCurrentTileIndex(1);
    			// The widgets are made visible first, and the toggle then hides them again in kids
    			// mode.
    			scoreLabel.setVisible(true);
    			starCount.setVisible(true);
    			scoreSum.setVisible(true);
    			toggleRemoveFromButton();
    			int highScoreTotal = 0;
    			int userStars = 0;
    			// Adds up the saved high score and star count of each level in the pack.
    			for(int j=0;j<mLevelPack.getLevels().size();j++){
    				Level thisLevel = mLevelPack.getLevels().get(j);
    				highScoreTotal += ud.getHighScore(thisLevel.getLevelId());
    				userStars += ud.getStars(thisLevel.getLevelId());
    			}
    			// all stars collected in this pack
    			if(userStars >= mLevelPack.getLevels().size()*3){
    				mButton.getTextureRegion().setCurrentTileIndex(2);
    			}
    			scoreSum.setText(""+highScoreTotal);
    			// Centres the sum on the button using the width of the text plus one 'A', measured
    			// in scoreFont. For example, a width of 60 on a 300-wide button gives x 120.
    			scoreSum.setPosition(mButton.getWidth()/2-scoreFont.getStringWidth(scoreSum.getText()+"A")/2,scoreSum.getY());
    			starCount.setText(userStars+"/"+mLevelPack.getLevels().size()*3);
    			// Right-aligns the star count, leaving a margin as wide as four 'A' characters.
    			starCount.setPosition(mButton.getWidth()-scoreFont.getStringWidth(starCount.getText()+"AAAA"),starCount.getY());
    		}else{
    			mButton.getTextureRegion().setCurrentTileIndex(0);
    			scoreLabel.setVisible(false);
    			starCount.setVisible(false);
    			scoreSum.setVisible(false);
    		}
    	}
    }
	
	/**
	 * A placeholder with the same geometry as LevelPackButton, drawn with tile 0 and a centred
	 * "Coming Soon!" label. It is never registered as a touch area.
	 */
	private class DummyLevelPackButton{
		TiledTextureRegion ttr = rm.getTiledTextureRegion("pack all");
		private static final String comingSoonString = "Coming Soon!";
		private TiledSprite mSprite;
		private Text comingSoon;
		public DummyLevelPackButton(int packIndex) {
			int yPadding = (int)(0.03f*ttr.getTileHeight());
			int w = ttr.getTileWidth();
			int h = ttr.getTileHeight();
			int x = centerX - w / 2;
			int y = initialY + yPadding + packIndex*h;
			mSprite = new TiledSprite(x,y,ttr);
			mSprite.setCurrentTileIndex(0);
			Font comingSoonFont = rm.getFont("scoreNumberLevelPack");
			// The label is centred horizontally and its top sits at 45% of the tile's height.
			comingSoon = new Text(w/2-comingSoonFont.getStringWidth(comingSoonString)/2,0.45f*h,
					comingSoonFont,comingSoonString);
			mSprite.attachChild(comingSoon);
			mSprite.setZIndex(10);
			comingSoon.setZIndex(11);
		}
	}

	@Override
	public void onScroll(ScrollDetector pScollDetector, TouchEvent pTouchEvent,
			float pDistanceX, float pDistanceY) {
	}
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		GameSceneManager.getInstance().getBaseGame().alternateAd(pSecondsElapsed);
	}
}

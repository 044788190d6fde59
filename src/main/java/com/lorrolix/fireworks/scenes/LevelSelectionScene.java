/*
 * Shows the current level pack as a grid of level buttons, paged sideways by moving the camera one
 * screen width per page. The constructor builds all 60 buttons once, laid out across pages.
 * onEnter binds the pack's levels to the leading buttons, attaches them and resets the camera to
 * page 0, and onExit undoes that. Touches pass through onSceneTouchEvent into a
 * SurfaceScrollDetector, which calls onScroll: a long drag flips the page, a short drag pans the
 * camera, and a release without a flip snaps back. The pageFlipped and nudged flags block button
 * taps until the camera rests on a page center again.
 */
package com.lorrolix.fireworks.scenes;

import android.util.Log;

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
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.HorizontalAlign;

public class LevelSelectionScene extends Scene implements IGameState, ScrollDetector.IScrollDetectorListener{
	public static final int LEVELS_PER_PAGE = 12;
	public static final int MAX_LEVELS_PER_PACK = 60;
	private static final int LEVELS_PER_ROW = 3;
	private static final float SCROLL_SENSITIVITY = 18f;
	/**
	 * Accumulated horizontal drag, in pixels, that flips one page.
	 */
	private static final float PAGE_FLIP_SENSITIVITY = 72f;
	
	ResourceManager rm = ResourceManager.getInstance();
	GameManager gm = GameManager.getInstance();
	GameSceneManager gsm = GameSceneManager.getInstance();
	BaseGame bg = gsm.getBaseGame();
	Camera mCamera = bg.getEngine().getCamera();
	UserData ud = bg.getUserData();
	
    private LevelPack currentLevelPack;
    
    ArrayList<LevelSelectButton> buttons = new ArrayList<LevelSelectButton>();
    
    FadeOutModifier fadeOutModifier;
    /**
     * Grid origin as fractions of the camera size, e.g. a 480 px wide camera gives initialX = 12.
     */
    int initialX = (int)(mCamera.getWidth()*.025f);
    int initialYAds = (int)(mCamera.getHeight()*.1f);
    int initialYNoAds = (int)(mCamera.getHeight()*.14f);
    /**
     * Pages sit side by side, one camera width each, so page n is centered at mCenterX +
     * n*pageWidth.
     */
    float pageWidth = mCamera.getWidth();
    int currentPage = 0;
    int totalPages;
    private final float mCenterX = mCamera.getWidth() / 2f;
	private final float mCenterY = mCamera.getHeight() / 2f;
	/**
	 * Camera x center when resting on the current page, used to tell whether a snap or flip has
	 * settled.
	 */
	private float currentCenterX(){
		return mCenterX + currentPage*pageWidth;
	}
	
	// Page flipping + offsets
	int totalMoveX = 0;
	/**
	 * Set after a flip and cleared once the camera rests on a page, so the same drag cannot flip
	 * twice or trigger a button.
	 */
	boolean pageFlipped = false;
	/**
	 * Set while snapping back after a short drag; it blocks panning and button taps until the
	 * camera settles.
	 */
	boolean nudged = false;
	
    // HUD
    private HUD mDummyHud = new HUD();

    // Fade in sprites
	FadeInModifier fadeInModifier = new FadeInModifier(1f);       
    /**
     * Both backgrounds cover the full camera; onEnter attaches only one, depending on kids mode.
     */
    private Sprite bgNormal =new Sprite(0,0,mCamera.getWidth(),mCamera.getHeight(), rm.getTextureRegion("BGlevelselectNORMAL"));
    private Sprite bgKids =new Sprite(0,0,mCamera.getWidth(),mCamera.getHeight(), rm.getTextureRegion("BGlevelselectKIDS"));
   
    // We use these for parallax bg but not for scrolling
    private ParallaxBackground mParallaxBg = new ParallaxBackground(0, 0, 0);
    /**
     * A parallax factor of 0 keeps the image fixed while the camera pans between pages.
     */
    private ParallaxBackground.ParallaxEntity parallaxEntityNormal = new ParallaxBackground.ParallaxEntity(0, bgNormal);
    private ParallaxBackground.ParallaxEntity parallaxEntityKids = new ParallaxBackground.ParallaxEntity(0, bgKids);

    private SurfaceScrollDetector horizontalPagingScroll;
	
    private LevelSelectHudLayer hud;
    
	public LevelSelectionScene(){
		// Set background layers
		bgNormal.setZIndex(0);
        bgKids.setZIndex(0);
        
        // Add buttons
        for(int i  =0; i < MAX_LEVELS_PER_PACK; i++){
        	buttons.add(new LevelSelectButton(i));
        }
          
        // Handle swiping
        horizontalPagingScroll = new SurfaceScrollDetector(SCROLL_SENSITIVITY, this);
        horizontalPagingScroll.setEnabled(true);
        
        // Created after the fields it reads; the HUD gets this scene so it can query the page
        // counts.
        hud = new LevelSelectHudLayer(this);	        
	}
	
	
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Ad rotation is advanced from the frame time on every update.
		gsm.getBaseGame().alternateAd(pSecondsElapsed);
	}



	@Override
	public void onLoadResources() {
		
	}

	@Override
	public void onEnter() {
		hud.loadHud();
		
		
		Log.i("Game", "Level id : " + gm.getCurrentLevel().getLevelId());
		Log.i("Game", "Level index : " + gm.getCurrentLevel().getIndex());
		Log.i("Game", "is current Level Unlocked = " + gm.getUserData().isLevelUnlocked(gm.getCurrentLevel().getLevelId()));
		Log.i("Game", "is current Kids  Level Unlocked = " + gm.getUserData().isKidsLevelUnlocked(gm.getCurrentLevel().getLevelId()));
		
		
		// Start centered on page 0, matching the currentPage reset below.
		mCamera.setCenter(mCamera.getWidth()/2f, mCamera.getHeight()/2f);
		// The same modifier is registered on every entry, and reset restarts its one-second fade
		// from the beginning.
		hud.registerEntityModifier(fadeInModifier);
		fadeInModifier.reset();
		mCamera.setHUD(hud);
		 if(gm.isOnKidsMode()){
	        mParallaxBg.attachParallaxEntity(parallaxEntityKids);
	        
	    } else {
	        mParallaxBg.attachParallaxEntity(parallaxEntityNormal);
	    }
		 
		 currentLevelPack = gm.getCurrentLevelPack();
		// Integer division with a floor of 1, e.g. 24 levels give 2 pages and 5 levels give 0,
		// raised to 1.
		totalPages = Math.max(1,currentLevelPack.getLevels().size()/LEVELS_PER_PAGE);
		currentPage = 0;
		hud.updatePageBullets();
		changePage(currentPage);
		 
		 // Each level goes to the button with the same index; its state is set from user data
		 // before the button is attached and made touchable.
		 for(int i  =0; i<currentLevelPack.getLevels().size(); i++){
			 LevelSelectButton b = buttons.get(i);
			 b.setLevel(currentLevelPack.getLevels().get(i));
			 b.initializeStateFromUserdata();
				attachChild(b.mButton);
				registerTouchArea(b.mButton);
		 }
		setBackground(mParallaxBg);
		// Applies the z-indices so the buttons draw above everything at lower depth.
		this.sortChildren();
		
		FireworksAnalytics.trackPageView(FireworksAnalytics.pathStringForCurrentLevelPack(FireworksAnalytics.LEVEL_SELECT_SCENE_PATH));


	}
	@Override
	public void onExit() {
		// Unregisters exactly the buttons registered in onEnter; detachChildren then removes them
		// so the next onEnter can reattach them.
		for(int i  =0; i<currentLevelPack.getLevels().size(); i++){
			 LevelSelectButton b = buttons.get(i);
			 unregisterTouchArea(b.mButton);
		 }
		mCamera.setHUD(mDummyHud);
		mParallaxBg.detachParallaxEntity(parallaxEntityKids);
		mParallaxBg.detachParallaxEntity(parallaxEntityNormal);
		detachChildren();
	}
	
	/**
	 * Clamps into [0, totalPages-1], e.g. -1 becomes 0, then moves the camera to that page and
	 * refreshes the bullets.
	 */
	private void changePage(int page){
		if(page < 0){
			page = 0;
		}
		if (page > totalPages-1){
			page = totalPages-1;
		}
		currentPage = page;
		mCamera.setCenter(mCenterX + page*pageWidth, mCenterY);
		hud.updatePageBullets();
	}
	
	@Override
	public void onScroll(ScrollDetector pScrollDetector, TouchEvent pTouchEvent, float pDistanceX, float pDistanceY) {
		// The compound assignment truncates the float distance into the int total.
		totalMoveX += pDistanceX;
		if(!pageFlipped){
			if(Math.abs(totalMoveX) >= PAGE_FLIP_SENSITIVITY){
				// Dragging left gives a negative total and advances the page, e.g. totalMoveX =
				// -80 gives currentPage += 1.
				currentPage -= Math.signum(totalMoveX);
				changePage(currentPage);
				pageFlipped = true;
				totalMoveX=0;
			}
			else if (!(( currentPage == 0 && pDistanceX > 0)
					|| ( currentPage == totalPages-1 && pDistanceX < 0))
					&& !nudged
					) {
				mCamera.offsetCenter(-pDistanceX, 0);
			}
		}
		
	}
	
	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		
		// Snap back to the current page when released without flipping
		if(pSceneTouchEvent.isActionUp()
				&& !pageFlipped
				&& !(Math.abs(mCamera.getCenterX() - currentCenterX()) < .0001f)
				){
			nudged = true;
			changePage(currentPage);
		}
		
		super.onSceneTouchEvent(pSceneTouchEvent);
		// The flags are cleared only on a non-move event with the camera exactly on a page center,
		// so buttons stay disabled until then.
		if (!pSceneTouchEvent.isActionMove() && Math.abs(mCamera.getCenterX()-currentCenterX())<.0001f){
			if(pageFlipped){
				totalMoveX=0;
				pageFlipped = false;
			}
			if(nudged){
				totalMoveX=0;
				nudged = false;
			}
		}
		// The detector is fed after the flag handling, so onScroll sees the flags as updated by
		// this event.
		horizontalPagingScroll.onTouchEvent(pSceneTouchEvent);   
		
		return true;  
	}
	
	public int getCurrentPage(){
		return currentPage;
	}
	public int getTotalPages(){
		return totalPages;
	}
	
	
/**
 * One grid slot with a normal sprite and a kids sprite at the same position; mButton points at the
 * one chosen for the current visit.
 */
private class LevelSelectButton{
	private AnimatedSprite mButton;
	
	private final int mLevelIndex;
	private Level mLevel;
	private final AnimatedSprite mButtonNormal;
	private final AnimatedSprite mButtonKids;

	final TiledTextureRegion ttrNormal =rm.getTiledTextureRegion("levellamp");;
	final TiledTextureRegion ttrKids =rm.getTiledTextureRegion("levellampkids");;
	private final Text levelNumber;
	private final Sprite selectedOverlay;
	private final int xPadding,yPadding;
	/**
	 * Hides the overlay after .333 s, then unregisters and resets itself for reuse. It switches to
	 * the play scene only if the play scene's loader reports completion, and does so on the update
	 * thread.
	 */
	private final IEntityModifier overlayDisappearModifier = new DelayModifier(.333f){
		@Override
		protected void onModifierFinished(IEntity pItem) {
			pItem.setVisible(false);
			pItem.unregisterEntityModifier(this);
			reset();
			if(rm.getSceneLoader(Defaults.GameScenes.SCENE_PLAY).completed){
				bg.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						gm.setCurrentLevel(mLevel);
						gsm.changeScene(Defaults.GameScenes.SCENE_PLAY);
					}
				});
			}
		}
	};
	
	public LevelSelectButton(int pLevelIndex){
		mLevelIndex = pLevelIndex;
		// A factor of 0 makes both paddings 0.
		xPadding = (int)(.000f*ttrNormal.getTileWidth());
		yPadding = (int)(.000f*ttrNormal.getTileHeight());
		
		// Example: index 13 gives page 1, row (13/3)%4 = 0 and col 1, so x = initialX + camera
		// width + w.
		int page = mLevelIndex/LEVELS_PER_PAGE;
		int row = (mLevelIndex/LEVELS_PER_ROW)%(LEVELS_PER_PAGE/LEVELS_PER_ROW);
		int col = (mLevelIndex%LEVELS_PER_ROW);
		
		// The cell size uses the same 1.173 scale as the sprites' setSize calls, so the buttons
		// tile edge to edge.
		float w = 1.173f*ttrNormal.getTileWidth();
		float h= 1.173f*ttrNormal.getTileHeight();
		int x = (int)( initialX + (int)mCamera.getWidth()*page + xPadding + col*w);
		int y = (int) (toggleInitialY() + yPadding + row*h  );
		
		mButtonNormal = new AnimatedSprite(x, y, ttrNormal){
			@Override
	        public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY){
				buttonTouched(pSceneTouchEvent);
	            return true;
			}
		};
		mButtonNormal.setSize(1.173f*mButtonNormal.getWidth(), 1.173f*mButtonNormal.getHeight());
		
		mButtonKids = new AnimatedSprite(x, y, ttrKids){
			@Override
	        public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY){
				buttonTouched(pSceneTouchEvent);
	            return true;
	            
			}
		};
		
		mButtonKids.setSize(1.173f*mButtonKids.getWidth(), 1.173f*mButtonKids.getHeight());

		Font levelFont = rm.getFont("level");
		float fh = .32f;
		// Labels 1 to 9 are narrower, so they get a larger x offset to stay centered.
		float fw = ( mLevelIndex<9) ? .430f : .370f ;
		// Position is relative to the button, because the label is attached to it as a child.
		levelNumber = new Text(fw*w, fh*h, levelFont, ""+(mLevelIndex+1),HorizontalAlign.CENTER);

		selectedOverlay = new Sprite(0,0, rm.getTextureRegion("levellampselect"));
		selectedOverlay.setSize(1.173f*selectedOverlay.getWidth(), 1.173f*selectedOverlay.getHeight());

		mButtonNormal.setZIndex(11); 
		mButtonKids.setZIndex(11); 
		levelNumber.setZIndex(11);	
		selectedOverlay.setZIndex(11);	
		selectedOverlay.setVisible(false);
	}
	
	/**
	 * With ads shown, the grid starts higher on screen.
	 */
	private int toggleInitialY(){
		return (Defaults.SHOW_ADS) ? initialYAds : initialYNoAds;
	}
	
	/**
	 * Disable touch for button if level is not unlocked.
	 * On release, show highlight and load the level, unless a page
	 * flip or nudge is in progress.
	 */
	protected void buttonTouched(TouchEvent pSceneTouchEvent) {
		if(pSceneTouchEvent.isActionUp()
				&& !pageFlipped
				&& !nudged
				// Level unlocked -- touching enabled
				&& mLevel.isUnlocked()
				) {
			selectedOverlay.setVisible(true);
		    selectedOverlay.registerEntityModifier(overlayDisappearModifier);
		    ResourceManager.getInstance().playSound("menuFwd");
			}
		
	}
	
	
	
	
	
	
	/**
	 * A locked level shows tile 0 with no number. An unlocked level shows tile 1 in kids mode, or
	 * in normal mode the tile equal to its high star count. setLevel must have been called first.
	 */
	private void initializeStateFromUserdata(){
		if(gm.isOnKidsMode()){
			mButton = mButtonKids;
		} else {
			mButton = mButtonNormal;
		}
		
		if(!mLevel.isUnlocked()){
			mButton.setCurrentTileIndex(0);
			levelNumber.setVisible(false);
		} else {
			mButton.setCurrentTileIndex(1);
			levelNumber.setVisible(true);
			if (!gm.isOnKidsMode()) mButton.setCurrentTileIndex(mLevel.getHighStars());
		}

		// The overlay and label may still hang on the other mode's sprite from an earlier visit,
		// so they are detached before being reattached here.
		if(selectedOverlay.hasParent()){
			selectedOverlay.getParent().detachChild(selectedOverlay);
		}
		if(levelNumber.hasParent()){
			levelNumber.getParent().detachChild(levelNumber);
		}
		
		mButton.attachChild(selectedOverlay);
		mButton.attachChild(levelNumber);
	}
	
	public void setLevel(Level pLevel){
		mLevel = pLevel;
	}
}
	  
}

/*
 * Holds the level-selection screen's HUD: a back button, either a "Select Level" hint or a
 * kids-mode title that slides down from the top, the mode toggle for the current mode, and up to
 * five page bullets. The constructor creates everything once. loadHud detaches the previous set
 * and attaches the pieces for the current kids-mode flag each time the scene is shown. Back goes
 * to pack selection, and either toggle flips kids mode and may reload level selection. The bullets
 * read the page count and current page by casting the given scene to LevelSelectionScene, so that
 * scene type is required.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.AnimatedButton;
import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IButtonResponder;
import com.lorrolix.fireworks.ResourceManager;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.SmartList;

public class LevelSelectHudLayer extends HUD implements IButtonResponder{
		
	private Camera mCamera = GameSceneManager.getInstance().getBaseGame().getEngine().getCamera();
	private ResourceManager rm = ResourceManager.getInstance();
	private ArrayList<AnimatedSprite> pageBulletList = new ArrayList<AnimatedSprite>();
	SmartList<AnimatedSprite> mFOSList = new SmartList<AnimatedSprite>();
	
	private Scene mScene;
	public AnimatedButton mBack;
	private Text hintText;
	private MoveYModifier hintTextTransitionIn;
	public AnimatedSprite mToggleModeNormal;
	public AnimatedSprite mToggleModeKids;
	private Sprite kidsModeTitle;
	private MoveYModifier kidsModeTitleTransitionIn;
	
	public LevelSelectHudLayer(Scene pScene){
		super();
		this.mScene = pScene;
		mBack = new AnimatedButton(mCamera.getWidth()/15,mCamera.getHeight()*0.025f,
				rm.getTiledTextureRegion("buttonback"),this, this);
		// Enlarged by 1.125, like the toggles and bullets.
		mBack.setSize(mBack.getWidth()*1.125f, mBack.getHeight()*1.125f);

		hintText = new Text(mCamera.getWidth()/2, mCamera.getHeight()*0.075f, 
				rm.getFont("menuHint"),"Select Level", HorizontalAlign.CENTER);
		// Moves the text by half its size, so the point passed above becomes its centre.
		hintText.setPosition(hintText.getX()-hintText.getWidth()/2,
				hintText.getY()-hintText.getHeight()/2);
		// A 0.5-second slide from y 0 down to the text's resting y.
		hintTextTransitionIn = new MoveYModifier(0.5f, 0, hintText.getY());
		
		mToggleModeNormal = new AnimatedSprite(mCamera.getWidth()*0.8f, 
			mCamera.getHeight()/40, 
			rm.getTiledTextureRegion("buttonkidsmode")){
			  @Override
			  public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,final float pTouchAreaLocalY) {
				// On press, the kids-mode flag is flipped straight away. The scene is reloaded on
				// the update thread only when the shop data reports kids mode; otherwise only the
				// flag changes.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.setCurrentTileIndex(1);
					GameManager.getInstance().setOnKidsMode(!GameManager.getInstance().isOnKidsMode());
					if(GameManager.getInstance().getShopData().hasKidsMode()){
						GameSceneManager.getInstance().getBaseGame().runOnUpdateThread(new Runnable(){
							
							@Override
							public void run() {
								GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_LEVELSELECTION);
							}
						});
					}
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setCurrentTileIndex(0);
				}
			    // The touch is still passed on to the sprite's default handling.
			    return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			  }			
		};
		mToggleModeNormal.setSize(mToggleModeNormal.getWidth()*1.125f, mToggleModeNormal.getHeight()*1.125f);

        mToggleModeKids = new AnimatedSprite(mCamera.getWidth()*0.8f, 
			mCamera.getHeight()/40, 
			rm.getTiledTextureRegion("buttonnormalmode")){
			  @Override
			  public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.setCurrentTileIndex(1);
					GameManager.getInstance().setOnKidsMode(!GameManager.getInstance().isOnKidsMode());
					// The reload needs both kids mode owned and an unlocked current pack, and here
					// changeScene is called directly. In every other case, only the back sound
					// plays after the flag is flipped.
					if(GameManager.getInstance().getShopData().hasKidsMode() &&
							GameManager.getInstance().getCurrentLevelPack().isUnlocked()){
						GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_LEVELSELECTION);
					} else {
						ResourceManager.getInstance().playSound("menuBck");
					}
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setCurrentTileIndex(0);
				}
			    return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			  }			
		};
		mToggleModeKids.setSize(mToggleModeKids.getWidth()*1.125f, mToggleModeKids.getHeight()*1.125f);
		
		kidsModeTitle = new Sprite(0, 0, rm.getTextureRegion("titlekids"));
		// Centred horizontally with a 10-pixel shift right, and placed 5% down from the top.
		kidsModeTitle.setPosition(
			mCamera.getWidth()/2+10-kidsModeTitle.getWidth()/2,	0.05f*mCamera.getHeight());
		kidsModeTitleTransitionIn = new MoveYModifier(0.5f, 0, kidsModeTitle.getY());

		// Bullets are laid out during construction, so the scene passed in must already know its
		// page count.
		createPageBullets();
		updatePageBullets();
	}

    @Override
    protected void finalize() {
        try {
               super.finalize();
        } catch (Throwable e) {
               e.printStackTrace();
        }
    }
	
	public void loadHud(){
		// mBack having a parent means an earlier load attached the HUD. Everything, including both
		// toggle touch areas, is removed so the re-attach does not create duplicates.
		if(mBack.hasParent()){
			detachChild(mBack);
			unregisterTouchArea(mToggleModeNormal);
			unregisterTouchArea(mToggleModeKids);
			detachChild(mToggleModeNormal);
			detachChild(mToggleModeKids);
			detachChild(kidsModeTitle);
			detachChild(hintText);
		}
		if(!GameManager.getInstance().isOnKidsMode()){
			// Unregistering, resetting and then registering the slide restarts it from y 0 on
			// every load.
			hintText.unregisterEntityModifier(hintTextTransitionIn);
			hintTextTransitionIn.reset();
			hintText.registerEntityModifier(hintTextTransitionIn);
			attachChild(hintText);
		}
		mBack.setZIndex(1);
		mBack.setCurrentTileIndex(0);
		attachChild(mBack);
		// Only the toggle for the current mode is attached and touchable; both sit at the same
		// spot.
		if(!GameManager.getInstance().isOnKidsMode()){
			mToggleModeNormal.setZIndex(1);
			registerTouchArea(mToggleModeNormal);
			attachChild(mToggleModeNormal);			
		} else {
			kidsModeTitle.unregisterEntityModifier(kidsModeTitleTransitionIn);
			kidsModeTitleTransitionIn.reset();
			kidsModeTitle.registerEntityModifier(kidsModeTitleTransitionIn);
			attachChild(kidsModeTitle);
			mToggleModeKids.setZIndex(1);
			registerTouchArea(mToggleModeKids);
			attachChild(mToggleModeKids);			
		}
		updatePageBullets();			
		sortChildren();
	}
	
	@Override
	public boolean onTouchDown(AnimatedSprite buttonPressed) {
		if(buttonPressed.equals(mBack)){
			mBack.setCurrentTileIndex(1);		
		}
		return false;
	}

	@Override
	public boolean onTouchUp(AnimatedSprite buttonPressed) {
		if(buttonPressed.equals(mBack)){
			mBack.setCurrentTileIndex(0);	
			ResourceManager.getInstance().playSound("menuBck");
			GameSceneManager.getInstance().getBaseGame().runOnUpdateThread(new Runnable(){
						
					@Override
					public void run() {
						GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_LEVELPACKSELECTION);
					}
			});
			return true;
		}
		return false;
	}

	public void createPageBullets(){
		// Always five bullets, created hidden at z-index 0; updatePageBullets shows the ones that
		// are needed.
		for(int i = 0;i<5;i++){
			AnimatedSprite pageBullet = new AnimatedSprite(0, 
				0.86f*mCamera.getHeight(), 
				rm.getTiledTextureRegion("pagebullet"));
			pageBullet.setSize(pageBullet.getWidth()*1.125f, pageBullet.getHeight()*1.125f);
			pageBullet.setCurrentTileIndex(0);
			pageBullet.setZIndex(0);
			pageBullet.setVisible(false);
			pageBulletList.add(pageBullet);
			this.attachChild(pageBullet);
		}
	}
	
	/**
	 * Centres a row with one bullet per page and marks the current page with tile 1. For example,
	 * 3 pages, width 20, offset 3 and an 800-wide camera give a start of 365.5 and bullets at
	 * 368.5, 391.5 and 414.5. The page count must not exceed five.
	 */
	public void updatePageBullets(){
		LevelSelectionScene sc = ((LevelSelectionScene) mScene);
		float bulletWidth = pageBulletList.get(0).getWidth();
		float xOffset = 3;
		// center the row of bullets horizontally
		float bulletsStartingX = mCamera.getWidth()/2f - (sc.getTotalPages()*(bulletWidth+xOffset))/2f;
		for(int i = 0;i<sc.totalPages;i++){
			AnimatedSprite spr = pageBulletList.get(i);
			togglePosition(spr);
			spr.setPosition(bulletsStartingX + xOffset + i*(bulletWidth+xOffset), spr.getY());
			spr.setCurrentTileIndex(0);
			spr.setVisible(true);
		}
		pageBulletList.get(sc.getCurrentPage()).setCurrentTileIndex(1);
	}
	
	/**
	 * Puts bullets at 86% of the camera height when Defaults.SHOW_ADS is set, and at 94%
	 * otherwise.
	 */
	private void togglePosition(AnimatedSprite pSprite){
		if(Defaults.SHOW_ADS) {
			pSprite.setPosition(pSprite.getX(),	0.86f*mCamera.getHeight());
		}else{
			pSprite.setPosition(pSprite.getX(),	0.94f*mCamera.getHeight());
		}
	}
}

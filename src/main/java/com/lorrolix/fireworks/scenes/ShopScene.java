/*
 * Builds a shop screen with four invisible hit areas laid over a scaled background image, plus a
 * back button. Each hit area plays a sound when released. It then sets an item in GameManager and
 * switches to the item scene, both on the engine's update thread. The back button returns to the
 * main scene. onEnter fetches the shop data and then calls enableClick, which registers touch
 * areas and shows "yours" markers. onExit detaches everything and clears touch areas, so each
 * entry rebuilds the scene's contents from the fields built once in the constructor.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.ShopData;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;

public class ShopScene extends Scene implements IGameState {
	private ShopData mShopData;
	/**
	 * Read while the object is built, so GameSceneManager must already hold a base game with an
	 * engine before ShopScene is constructed.
	 */
	private final Camera mCamera = GameSceneManager.getInstance().getBaseGame().getEngine().getCamera();
	private Sprite mShopBG = new Sprite(0,0, ResourceManager.getInstance().getTextureRegion("shop_bg"));
	
	private Rectangle mRectAdsAway;
	private Rectangle mRectCoins;
	private Rectangle mRectDeluxe;
	private Rectangle mRectKidsMode;
	private AnimatedSprite mBack;
	private ParallaxBackground mParallaxBg;
	private ParallaxBackground.ParallaxEntity mParallaxEntity;

	private Sprite mYoursAdsAway;
	private Sprite mYoursCoins;
	private Sprite mYoursDeluxe;
	private Sprite mYoursKidsMode;
	
	public ShopScene(){
		// Scales the background by 1.5625 in each direction; for example, a region 512 px wide
		// becomes 800 px.
		mShopBG.setSize(mShopBG.getWidth()*1.5625f, mShopBG.getHeight()*1.5625f);
		
		// Each "yours" marker has its own scale factor; all four start at the origin and are
		// placed and hidden at the end of the constructor.
		mYoursAdsAway = new Sprite(0, 0, ResourceManager.getInstance().getTextureRegion("yours_adsaway"));
		mYoursAdsAway.setSize(mYoursAdsAway.getWidth()*1.0625f, mYoursAdsAway.getHeight()*1.0625f);
		
		mYoursCoins = new Sprite(0, 0, ResourceManager.getInstance().getTextureRegion("yours_coins"));
		mYoursCoins.setSize(mYoursCoins.getWidth()*1.09375f, mYoursCoins.getHeight()*1.09375f);
		
		mYoursDeluxe = new Sprite(0, 0, ResourceManager.getInstance().getTextureRegion("yours_deluxe"));
		mYoursDeluxe.setSize(mYoursDeluxe.getWidth()*1.344f, mYoursDeluxe.getHeight()*1.344f);
		
		mYoursKidsMode = new Sprite(0, 0, ResourceManager.getInstance().getTextureRegion("yours_kidsmode"));
		mYoursKidsMode.setSize(mYoursKidsMode.getWidth()*1.782f, mYoursKidsMode.getHeight()*1.782f);
		
		// NO ADS
		mRectAdsAway = new Rectangle (0.54f*mCamera.getWidth(), 0.15f*mCamera.getHeight(), 0.38f*mCamera.getWidth(), 0.42f*mCamera.getHeight()) 
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				// Acts only on the release event; down and move events fall straight through to
				// the false return.
				if(pSceneTouchEvent.isActionUp())
				{
					ResourceManager.getInstance().playSound("menuFwd");
					// The item selection and scene switch are posted to the engine's update thread
					// instead of running inside touch handling.
					GameSceneManager.getInstance().getBaseGame().getEngine().runOnUpdateThread(new Runnable(){
						@Override
						public void run(){
							// The current item is set before changeScene, so it is already in
							// place when the item scene becomes active.
							GameManager.getInstance().setCurrentItem(Defaults.Items.ITEM_ADS_AWAY);
							GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_ITEM);
						}});
				}
				// Returning false leaves the event unconsumed, so the scene may still offer it to
				// other touch areas.
				return false;
			}
		};
		// Sized from camera fractions: on an 800x480 camera this area spans x 432–736 and y
		// 72–273.6. Its colour stays unseen while its alpha is 0.
		mRectAdsAway.setColor(0, 0, 1);
		
		// COINS
		mRectCoins = new Rectangle (mCamera.getWidth()*0.08f, 0.45f*mCamera.getHeight(), 0.4f*mCamera.getWidth(), 0.12f*mCamera.getHeight()) 
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.isActionUp())
				{
					ResourceManager.getInstance().playSound("menuFwd");
					GameSceneManager.getInstance().getBaseGame().getEngine().runOnUpdateThread(new Runnable(){
						@Override
						public void run(){
							GameManager.getInstance().setCurrentItem(Defaults.Items.ITEM_SKIP_COINS);
							GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_ITEM);
						}});
				}
				return false;
			}
		};
		// On an 800x480 camera this strip spans x 64–384 and y 216–273.6, below the kids-mode area
		// and left of the ads area.
		mRectCoins.setColor(0, 1, 0);
		
		// Deluxe
		mRectDeluxe = new Rectangle (mCamera.getWidth()*0.08f, 0.60f*mCamera.getHeight(), 0.84f*mCamera.getWidth(), 0.25f*mCamera.getHeight()) 
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.isActionUp())
				{
					ResourceManager.getInstance().playSound("menuFwd");
					GameSceneManager.getInstance().getBaseGame().getEngine().runOnUpdateThread(new Runnable(){
						@Override
						public void run(){
							GameManager.getInstance().setCurrentItem(Defaults.Items.ITEM_DELUXE_PACK);
							GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_ITEM);
						}});
				}
				return false;
			}
		};
		// The deluxe band covers y 0.60–0.85 of the camera height, under the other three areas, so
		// none of the four hit areas overlap.
		mRectDeluxe.setColor(1, 0, 0);
		
		// Kids Mode
		mRectKidsMode = new Rectangle (mCamera.getWidth()*0.08f, 0.17f*mCamera.getHeight(), 0.38f*mCamera.getWidth(), 0.25f*mCamera.getHeight()) 
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.isActionUp())
				{
					ResourceManager.getInstance().playSound("menuFwd");
					GameSceneManager.getInstance().getBaseGame().getEngine().runOnUpdateThread(new Runnable(){
						@Override
						public void run(){
							GameManager.getInstance().setCurrentItem(Defaults.Items.ITEM_KIDS_MODE);
							GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_ITEM);
						}});
				}
				return false;
			}
		};
		
		// Positioned from the camera size: on an 800x480 camera it sits at x 53.33, y 12.
		mBack = new AnimatedSprite(mCamera.getWidth() / 15, mCamera.getHeight() / 40, ResourceManager.getInstance().getTiledTextureRegion("buttonback")) 
		{
			@Override
			  public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				// Tile 1 shows the pressed state while the finger is down; the up event restores
				// tile 0 before leaving for the main scene.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					this.setCurrentTileIndex(1);
				}			   
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) 
				{
					this.setCurrentTileIndex(0);
							ResourceManager.getInstance().playSound("menuFwd");
							GameSceneManager.getInstance().getBaseGame().getEngine().runOnUpdateThread(new Runnable()
							{
								@Override
								public void run() 
								{
									GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_MAIN);
								}});
				}
			  // Returns true for every event, so the back button consumes any touch that lands on
			  // it.
			  return true;
			}
		 };	
		mRectKidsMode.setColor(1, 1, 1);
		
		// Alpha 0 hides all four hit areas, but they still react to touch because touch
		// registration, not visibility, decides that.
		mRectAdsAway.setAlpha(0);
		mRectCoins.setAlpha(0);
		mRectDeluxe.setAlpha(0);
		mRectKidsMode.setAlpha(0);
		
		mParallaxBg = new ParallaxBackground(0, 0, 0);
		
		// One layer with parallax factor 0 keeps the shop image fixed instead of scrolling.
		mParallaxEntity = new ParallaxBackground.ParallaxEntity(0.0f, mShopBG);
		mParallaxBg.attachParallaxEntity(mParallaxEntity);		
		
		mYoursAdsAway.setPosition(mCamera.getWidth()*0.67f, mCamera.getHeight() *0.129f  );
		mYoursCoins.setPosition(mCamera.getWidth()*0.224f, mCamera.getHeight() *0.416f );
		// Centres the deluxe marker horizontally: x = W/2 − markerWidth/2.
		mYoursDeluxe.setPosition(mCamera.getWidth()*0.5f-mYoursDeluxe.getWidth()/2, mCamera.getHeight() *0.566f );
		mYoursKidsMode.setPosition(mCamera.getWidth()*0.05f, mCamera.getHeight() *0.119f );
		
		// All markers start hidden; enableClick decides which ones to show on each entry.
		mYoursAdsAway.setVisible(false);
		mYoursCoins.setVisible(false);
		mYoursDeluxe.setVisible(false);
		mYoursKidsMode.setVisible(false);
	}

	@Override
	public void onEnter() 
	{
		this.registerEntityModifier(new FadeInModifier(.5f));
		
		// Shop data is fetched fresh on each entry, so purchases made since the last visit change
		// what enableClick registers. It must be set before enableClick runs.
		mShopData = GameManager.getInstance().getShopData();
		this.registerTouchArea(mBack);
		this.attachChild(mBack);
		this.setBackground(mParallaxBg);
		this.enableClick();
		
		this.attachChild(mRectAdsAway);
		this.attachChild(mRectCoins);
		this.attachChild(mRectDeluxe);
		this.attachChild(mRectKidsMode);
		
		this.attachChild(mYoursAdsAway);
		this.attachChild(mYoursCoins);
		this.attachChild(mYoursDeluxe);
		this.attachChild(mYoursKidsMode);
	}

	@Override
	public void onExit() 
	{
		this.registerEntityModifier(new FadeOutModifier(.5f));
		this.detachChildren();
		// Clearing removes every touch area registered by onEnter and enableClick, so the next
		// entry does not register them twice. Detaching lets onEnter attach the same entities
		// again.
		this.clearTouchAreas();
	}

	@Override
	public void onLoadResources() 
	{
	}
	
	// Items not yet owned get a touch area; owned ones show their "yours" marker instead
	private void enableClick() 
	{
		if (!mShopData.hasNoAds()) {
			mYoursAdsAway.setVisible(false);
			registerTouchArea(mRectAdsAway);
		} else {
			mYoursAdsAway.setVisible(true);
		}
		// The coins area stays clickable for any hasSkipCoins value other than -100; only -100
		// shows its "yours" marker.
		if (mShopData.hasSkipCoins()!=-100) {
			mYoursCoins.setVisible(false);
			registerTouchArea(mRectCoins);
		} else {
			mYoursCoins.setVisible(true);
		}
		if (!mShopData.hasDeluxePack()) {
			mYoursDeluxe.setVisible(false);
			registerTouchArea(mRectDeluxe);
		} else {
			mYoursDeluxe.setVisible(true);
		}
		if (!mShopData.hasKidsMode()) {
			mYoursKidsMode.setVisible(false);
			registerTouchArea(mRectKidsMode);
		} else {
			mYoursKidsMode.setVisible(true);
		}
	}
	
	
}

/*
 * Shows a purchase screen for the item currently held by GameManager, with a full-screen backdrop
 * for that item and one or three buy buttons. The constructor builds every sprite and parallax
 * entity once and fills the item-to-purchase-code map. Each time the scene is shown, onEnter picks
 * the backdrop and buttons from the current item, and onExit takes them all off again, so the next
 * onEnter starts from an empty scene. A buy button may change the current item on touch-down, then
 * asks the base game to purchase the code mapped to that item on touch-up. The back button returns
 * to the shop scene.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Acts as a game scene through IGameState, which gives it the lifecycle hooks below.
 */
public class ItemScene extends Scene implements IGameState {
    /**
     * Loop counter for onEnter, kept as a field instead of a local variable.
     */
    private int i;
    //-------------------------------------
    // MEMBERS
    //-------------------------------------
    // CAMERA
    private final Camera mCamera = GameSceneManager.getInstance().getBaseGame().getEngine().getCamera();

    // SPRITES
    private Sprite mBGAds;
    private Sprite mBGKids;
    private Sprite mBGCoins;
    private Sprite mBGDeluxe;
    /**
     * Used only as the list's starting capacity; exactly three buy buttons are added below.
     */
    private final int MAX_BUTTONS = 3;
    private AnimatedSprite mBack;
    /**
     * Order matters: index 0 buys the 05 tier (or the single item), index 1 the 25 tier, index 2
     * the unlimited tier, and onEnter lays them out by index.
     */
    private ArrayList<AnimatedSprite> mButtonsList;

    // HUD
    private HUD mDummyHud = new HUD();

    // PARALLAX BG
    private ParallaxBackground mParallaxBG;
    private ParallaxBackground.ParallaxEntity mParallaxEntityAds;
    private ParallaxBackground.ParallaxEntity mParallaxEntityKids;
    private ParallaxBackground.ParallaxEntity mParallaxEntityCoins;
    private ParallaxBackground.ParallaxEntity mParallaxEntityDeluxe;

    // MAP
    private HashMap<Defaults.Items, String> mBuyCode;

    //-------------------------------------
    // CONSTRUCTOR
    //-------------------------------------
    public ItemScene() {
        // The map must exist before any button is touched, because each button's purchase runnable
        // looks up its code here.
        setBuyCodes();
        mButtonsList = new ArrayList<AnimatedSprite>(MAX_BUTTONS);
        mParallaxBG = new ParallaxBackground(0f, 0f, 0f);

        // FIRST INITIALIZE BACKDROPS
        mBGAds      = new Sprite(0, 0, ResourceManager.getInstance().getTextureRegion("adsaway"));
        // Each backdrop is enlarged by 1.5625, so a 512-pixel-wide region becomes 800 pixels wide.
        mBGAds.setSize(mBGAds.getWidth() * 1.5625f, mBGAds.getHeight() * 1.5625f);
        mBGKids     = new Sprite(0, 0, ResourceManager.getInstance().getTextureRegion("kidsmode"));
        mBGKids.setSize(mBGKids.getWidth() * 1.5625f, mBGKids.getHeight() * 1.5625f);
        mBGCoins    = new Sprite(0, 0, ResourceManager.getInstance().getTextureRegion("coins"));
        mBGCoins.setSize(mBGCoins.getWidth() * 1.5625f, mBGCoins.getHeight() * 1.5625f);
        mBGDeluxe   = new Sprite(0, 0, ResourceManager.getInstance().getTextureRegion("deluxe"));
        mBGDeluxe.setSize(mBGDeluxe.getWidth() * 1.5625f, mBGDeluxe.getHeight() * 1.5625f);

        // BUTTONS
        AnimatedSprite mBuyButton1 = new AnimatedSprite(0, 0, ResourceManager.getInstance().getTiledTextureRegion("buttonbuy")) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
                    // When the screen is showing any skip-coins variant, touch-down switches the
                    // current item to the 05 tier, so the lookup on touch-up finds a code.
                    // ITEM_SKIP_COINS itself has no entry in mBuyCode. Other items such as kids
                    // mode are left unchanged, so this same button buys them.
                    if(GameManager.getInstance().getCurrentItem().equals(Defaults.Items.ITEM_SKIP_COINS) || GameManager.getInstance().getCurrentItem().equals(Defaults.Items.ITEM_SKIP_COINS_05) || GameManager.getInstance().getCurrentItem().equals(Defaults.Items.ITEM_SKIP_COINS_25) || GameManager.getInstance().getCurrentItem().equals(Defaults.Items.ITEM_SKIP_COINS_UNLIMITED)) {
                        GameManager.getInstance().setCurrentItem(Defaults.Items.ITEM_SKIP_COINS_05);
                    }
                    // Tile 1 is the pressed frame, and tile 0 restores the normal frame on
                    // release.
                    setCurrentTileIndex(1);
                }
                if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
                    setCurrentTileIndex(0);
                    ResourceManager.getInstance().playSound("menuFwd");
                    // The purchase request runs on the engine's update thread. It reads the
                    // current item when it runs, so it uses the tier chosen on touch-down.
                    GameSceneManager.getInstance().getBaseGame().getEngine().runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            GameSceneManager.getInstance().getBaseGame().requestPurchase(mBuyCode.get(GameManager.getInstance().getCurrentItem()));
                        }
                    });
                }
                // Returns true for every action, so the scene treats the touch as handled.
                return true;
            }
        };
        // Each buy button is enlarged by 1.43, so a 100-pixel-wide tile becomes 143 pixels wide.
        mBuyButton1.setSize(mBuyButton1.getWidth() * 1.43f, mBuyButton1.getHeight() * 1.43f);
        mButtonsList.add(mBuyButton1);

        AnimatedSprite mBuyButton2 = new AnimatedSprite(0, 0, ResourceManager.getInstance().getTiledTextureRegion("buttonbuy")) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
                    if(GameManager.getInstance().getCurrentItem().equals(Defaults.Items.ITEM_SKIP_COINS) || GameManager.getInstance().getCurrentItem().equals(Defaults.Items.ITEM_SKIP_COINS_05) || GameManager.getInstance().getCurrentItem().equals(Defaults.Items.ITEM_SKIP_COINS_25) || GameManager.getInstance().getCurrentItem().equals(Defaults.Items.ITEM_SKIP_COINS_UNLIMITED)) {
                        // Same as the first button, but selects the 25 tier.
                        GameManager.getInstance().setCurrentItem(Defaults.Items.ITEM_SKIP_COINS_25);
                    }
                    setCurrentTileIndex(1);
                }
                if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
                    setCurrentTileIndex(0);
                    ResourceManager.getInstance().playSound("menuFwd");
                    GameSceneManager.getInstance().getBaseGame().getEngine().runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            GameSceneManager.getInstance().getBaseGame().requestPurchase(mBuyCode.get(GameManager.getInstance().getCurrentItem()));
                        }
                    });
                }
                return true;
            }
        };
        mBuyButton2.setSize(mBuyButton2.getWidth() * 1.43f, mBuyButton2.getHeight() * 1.43f);
        mButtonsList.add(mBuyButton2);

        AnimatedSprite mBuyButton3 = new AnimatedSprite(0, 0, ResourceManager.getInstance().getTiledTextureRegion("buttonbuy")) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
                    if(GameManager.getInstance().getCurrentItem().equals(Defaults.Items.ITEM_SKIP_COINS) || GameManager.getInstance().getCurrentItem().equals(Defaults.Items.ITEM_SKIP_COINS_05) || GameManager.getInstance().getCurrentItem().equals(Defaults.Items.ITEM_SKIP_COINS_25) || GameManager.getInstance().getCurrentItem().equals(Defaults.Items.ITEM_SKIP_COINS_UNLIMITED)) {
                        // Same as the first button, but selects the unlimited tier.
                        GameManager.getInstance().setCurrentItem(Defaults.Items.ITEM_SKIP_COINS_UNLIMITED);
                    }
                    setCurrentTileIndex(1);
                }
                if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
                    setCurrentTileIndex(0);
                    ResourceManager.getInstance().playSound("menuFwd");
                    GameSceneManager.getInstance().getBaseGame().getEngine().runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            GameSceneManager.getInstance().getBaseGame().requestPurchase(mBuyCode.get(GameManager.getInstance().getCurrentItem()));
                        }
                    });
                }
                return true;
            }
        };
        mBuyButton3.setSize(mBuyButton3.getWidth() * 1.43f, mBuyButton3.getHeight() * 1.43f);
        mButtonsList.add(mBuyButton3);

        // BACK BUTTON
        mBack = new AnimatedSprite(mCamera.getWidth() / 15, mCamera.getHeight() / 40, ResourceManager.getInstance().getTiledTextureRegion("buttonback")) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
                    setCurrentTileIndex(1);
                }
                if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
                    setCurrentTileIndex(0);
                    ResourceManager.getInstance().playSound("menuFwd");
                    GameSceneManager.getInstance().getBaseGame().getEngine().runOnUpdateThread(new Runnable() {
                        @Override
                        public void run() {
                            // Switching scenes here also triggers this scene's onExit, which
                            // clears what onEnter attached.
                            GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_SHOP);
                        }
                    });
                }
                return true;
            }
        };
        // Unlike the buy buttons, the back button is placed in the constructor, at a fifteenth of
        // the camera width and a fortieth of its height (about 53 by 12 on an 800x480 camera).
        mBack.setSize(mBack.getWidth() * 1.125f, mBack.getHeight() * 1.125f);

        // PARALLAX ENTITES
        mParallaxEntityAds      = new ParallaxBackground.ParallaxEntity(0.0f, mBGAds);
        // A parallax factor of 0 keeps each backdrop still, so the backdrop is just a static
        // picture behind the buttons.
        mParallaxEntityKids     = new ParallaxBackground.ParallaxEntity(0.0f, mBGKids);
        mParallaxEntityCoins    = new ParallaxBackground.ParallaxEntity(0.0f, mBGCoins);
        mParallaxEntityDeluxe   = new ParallaxBackground.ParallaxEntity(0.0f, mBGDeluxe);
    }


    //-------------------------------------
    // LIFECYCLE
    //-------------------------------------
    @Override
    public void onLoadResources() {

    }

    /**
     * The method attaches the back button, then chooses a backdrop and buy buttons from the
     * current item. It finishes by installing the parallax background.
     */
    @Override
    public void onEnter() {
        // Fades the whole scene in over half a second.
        this.registerEntityModifier(new FadeInModifier(0.5f));

        // Installs an empty HUD so no HUD from an earlier scene stays on screen over this one.
        mCamera.setHUD(mDummyHud);
        registerTouchArea(mBack);
        attachChild(mBack);

        // Button 0 is reset to a centered position at 65% of the height and a scale of 1. This
        // undoes the skip-coins layout from a previous visit. For example, on an 800-wide camera a
        // 143-wide button gets x = 400 - 71.5 = 328.5.
        mButtonsList.get(0).setPosition(mCamera.getWidth() / 2 - mButtonsList.get(0).getWidth() / 2, mCamera.getHeight() * 0.65f);
        mButtonsList.get(0).setScale(1.0f);

        // Only ITEM_SKIP_COINS shows all three buttons. Any other item, including the specific 05,
        // 25 and unlimited tiers, reaches the default branch, which attaches no backdrop and no
        // buy button.
        switch(GameManager.getInstance().getCurrentItem()) {
            case ITEM_KIDS_MODE: {
                mParallaxBG.attachParallaxEntity(mParallaxEntityKids);
                registerTouchArea(mButtonsList.get(0));
                attachChild(mButtonsList.get(0));
                break;
            }
            case ITEM_ADS_AWAY: {
                mParallaxBG.attachParallaxEntity(mParallaxEntityAds);
                registerTouchArea(mButtonsList.get(0));
                attachChild(mButtonsList.get(0));
                break;
            }
            case ITEM_SKIP_COINS: {
                mParallaxBG.attachParallaxEntity(mParallaxEntityCoins);
                mButtonsList.get(0).setScale(0.7f);
                // The three buttons are shrunk to 0.7 and placed at -3%, 29% and 62% of the width,
                // all at 55% of the height. On an 800-wide camera that gives x = -24, 232 and 496.
                mButtonsList.get(0).setPosition(-0.03f * mCamera.getWidth(), mCamera.getHeight() * 0.55f);
                mButtonsList.get(1).setScale(0.7f);
                mButtonsList.get(1).setPosition(0.29f * mCamera.getWidth(), mCamera.getHeight() * 0.55f);
                mButtonsList.get(2).setScale(0.7f);
                mButtonsList.get(2).setPosition(0.62f * mCamera.getWidth(), mCamera.getHeight() * 0.55f);

                // Each button must be registered as a touch area as well as attached, or it would
                // be drawn but never receive onAreaTouched.
                for(i = 0; i < mButtonsList.size(); ++i) {
                    registerTouchArea(mButtonsList.get(i));
                    attachChild(mButtonsList.get(i));
                }
                break;
            }
            case ITEM_DELUXE_PACK: {
                mParallaxBG.attachParallaxEntity(mParallaxEntityDeluxe);
                registerTouchArea(mButtonsList.get(0));
                attachChild(mButtonsList.get(0));
                break;
            }
            default:
                break;
        }

        // The background is set after an entity is attached, so the backdrop chosen above is
        // drawn.
        setBackground(mParallaxBG);
    }

    @Override
    public void onExit() {
        // Registers a half-second fade-out on the scene before its contents are removed.
        this.registerEntityModifier(new FadeOutModifier(0.5f));
        // All four entities are detached because onEnter does not record which one it attached.
        mParallaxBG.detachParallaxEntity(mParallaxEntityKids);
        mParallaxBG.detachParallaxEntity(mParallaxEntityAds);
        mParallaxBG.detachParallaxEntity(mParallaxEntityCoins);
        mParallaxBG.detachParallaxEntity(mParallaxEntityDeluxe);
        // Removes the back button and buy buttons and their touch areas, so the next onEnter can
        // attach and register them again without duplicates.
        this.detachChildren();
        clearTouchAreas();

    }


    //-------------------------------------
    // METHODS
    //-------------------------------------
    private void setBuyCodes() {
        // Builds a new map on each call. A key that is missing, such as ITEM_SKIP_COINS, makes
        // HashMap.get return null.
        mBuyCode = new HashMap<Defaults.Items, String>();
        mBuyCode.put(Defaults.Items.ITEM_ADS_AWAY, "com.galnonor.fireworks.noads");
        mBuyCode.put(Defaults.Items.ITEM_DELUXE_PACK, "com.galnonor.fireworks.deluxepack");
        mBuyCode.put(Defaults.Items.ITEM_KIDS_MODE, "com.galnonor.fireworks.kidsmode");
        mBuyCode.put(Defaults.Items.ITEM_SKIP_COINS_05, "com.galnonor.fireworks.skipcoins05");
        mBuyCode.put(Defaults.Items.ITEM_SKIP_COINS_25, "com.galnonor.fireworks.skipcoins025");
        mBuyCode.put(Defaults.Items.ITEM_SKIP_COINS_UNLIMITED, "com.galnonor.fireworks.skipcoinsunlimited");
    }
}

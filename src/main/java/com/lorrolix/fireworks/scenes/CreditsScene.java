/*
 * Shows a vertically scrolling credits page: a stacked logo, text and "more games" icon inside one
 * container, over a background chosen by kids mode, with a back-button HUD layer. onEnter installs
 * the HUD, background and touch handling, and onExit undoes each of them, so the scene can be
 * entered again. Each frame onManagedUpdate nudges the camera down and clamps it between a top and
 * a bottom limit. Drags move the camera through onScroll unless the move would leave those limits.
 * The mIsMoving flag keeps a drag from counting as a tap on the icon.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IButtonResponder;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Credits Scene Implementation
 */
public class CreditsScene extends Scene implements IGameState, IEntityModifier.IEntityModifierListener, IButtonResponder, Scene.IOnSceneTouchListener, ScrollDetector.IScrollDetectorListener {

    /**
     * Resolved once when the class loads, so the engine and its camera must already exist by then;
     * with an 800-pixel-high camera the limits below are 24 (top), 800 or 728 (bottom) and a
     * per-frame step of 0.8.
     */
    private static Camera mCamera = GameSceneManager.getInstance().getBaseGame().getEngine().getCamera();
    private static final float TOP_POSITION = 0.03F * mCamera.getHeight();
    private static final float BOTTOM_POSITION_ADS = 1.0F * mCamera.getHeight();
    private static final float BOTTOM_POSITION_NO_ADS = 0.91F * mCamera.getHeight();
    private static final float DEFAULT_OFFSET_Y = 0.001F * mCamera.getHeight();

    /**
     * Set by any scroll and cleared on the next touch-down, so a release that ends a drag does not
     * open the external page.
     */
    private boolean mIsMoving = false;

    /**
     * Empty HUD set on the camera in onExit so the credits back button does not stay on screen in
     * other scenes.
     */
    private HUD mDummyHud = new HUD();
    private ParallaxBackground mParallaxBg = new ParallaxBackground(0, 0, 0);

    private Sprite bgNormal,bgKids;
    private String creditsString;
    private Sprite creditsLogo;
    private Sprite creditsLogoImgBCFG;
    private Text creditsText;
    private Sprite iconGetMoreGames;
    private ParallaxBackground.ParallaxEntity parallaxEntityNormal,parallaxEntityKids;
    /**
     * Parent of all credits content; the content scrolls by moving the camera, not this rectangle.
     */
    private Rectangle rectContainer;

    private SurfaceScrollDetector mScrollDetector;
    private CreditsSceneHudLayer hud;

    public CreditsScene() {
        // Both backgrounds are built up front, and onEnter attaches only one of them.
        bgNormal = new Sprite(0,0, mCamera.getWidth(), mCamera.getHeight(), ResourceManager.getInstance().getTextureRegion("BGlevelselectNORMAL"));
        bgKids = new Sprite(0,0, mCamera.getWidth(), mCamera.getHeight(), ResourceManager.getInstance().getTextureRegion("BGlevelselectKIDS"));
        // Newline-separated lines, with empty lines between sections; creditsText renders it
        // left-aligned.
        creditsString = new String(""
                + "© Sample Studio. 2011 "
                + "\nwww.samplestudio.example"
                + "\nExecutive Producer"
                + "\nJamie Doe" +
                "\n" +
                "\nProgramming"
                + "\n"
                + "\nJohn Doe"
                + "\nJane Roe"
                + "\nRichard Roe"
                + "\nMary Major"
                + "\nJohn Stiles"
                + "\n"
                + "\nArt and animation" + "\nAlan Smithee"
                + "\nJoe Bloggs"
                + "\nJane Public"
                + "\n"
                + "\nSound effects"
                + "\nFred Nurk"
                + "\n"
                + "\nCheck out our other games!"
                + "");


        float x;
        float y;

        // Items are stacked top to bottom, each starting at the previous item's y plus its height;
        // the images are centred horizontally.
        TextureRegion region2 = ResourceManager.getInstance().getTextureRegion("creditslogo");
        x = BaseGame.getCameraWidth()/2-region2.getWidth()/2;
        y = TOP_POSITION ;
        creditsLogo = new Sprite(x,y,region2);

        region2 = ResourceManager.getInstance().getTextureRegion("creditslogobcfg");
        x = BaseGame.getCameraWidth()/2-region2.getWidth()/2;
        y = TOP_POSITION + creditsLogo.getHeight() ;
        creditsLogoImgBCFG = new Sprite(x,y,region2);

        // The text block starts a quarter of the camera width from the left rather than being
        // centred.
        x = BaseGame.getCameraWidth()*0.25f;
        y = creditsLogoImgBCFG.getY() + creditsLogoImgBCFG.getHeight();

        Font font = ResourceManager.getInstance().getFont("highscore");




        creditsText = new Text(x, y, font, creditsString, HorizontalAlign.LEFT);

        TextureRegion region3 = ResourceManager.getInstance().getTextureRegion("icongetmoregames");
        x = BaseGame.getCameraWidth()/2-region3.getWidth()/2;
        y = creditsText.getY() + creditsText.getHeight() ;

        iconGetMoreGames = new Sprite(x,y,region3)
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Acts only on release, and only when no scroll happened since the last
                // touch-down.
                if (pSceneTouchEvent.isActionUp() && !mIsMoving ){
                    GameSceneManager.getInstance().getBaseGame().openExternalPage("http://samplestudio.example/links/market.php");
                }
                // Returns false in every case, so the touch is never reported as consumed.
                return false;
            }
        };

        parallaxEntityNormal = new ParallaxBackground.ParallaxEntity(0.0f, bgNormal);
        parallaxEntityKids = new ParallaxBackground.ParallaxEntity(0.0f, bgKids);

        x = 0;
        y = TOP_POSITION;
        float width = mCamera.getWidth();
        // Sum of the four item heights plus 5% slack; for heights 100, 80, 500 and 60 the
        // container is 740 × 1.05 = 777 high.
        float height =  1.05f*(creditsLogo.getHeight() + iconGetMoreGames.getHeight() + creditsLogoImgBCFG.getHeight() + creditsText.getHeight());
        rectContainer = new Rectangle(x, y, width, height);
        // The blue fill is hidden in onEnter by setting the container's alpha to zero.
        rectContainer.setColor(0,0,1);
        rectContainer.attachChild(creditsLogo);
        rectContainer.attachChild(iconGetMoreGames);
        rectContainer.attachChild(creditsLogoImgBCFG);
        rectContainer.attachChild(creditsText);

        // Passes drag distances from touches fed to it in onSceneTouchEvent on to onScroll.
        mScrollDetector = new SurfaceScrollDetector(this);
        mScrollDetector.setEnabled(true);

        hud = new CreditsSceneHudLayer(this);
        hud.loadHud();
    }

    public void onLoadResources() {
    }

    public void onEnter() {
        mCamera.setHUD(hud);

        mScrollDetector.setEnabled(true);

        this.setOnSceneTouchListener(this);

        // Exactly one parallax entity is attached here; onExit detaches both, so a change of mode
        // between visits is picked up.
        if (!GameManager.getInstance().isOnKidsMode()){
            mParallaxBg.attachParallaxEntity(parallaxEntityNormal);
        }
        else{
            mParallaxBg.attachParallaxEntity(parallaxEntityKids);
        }
        this.setBackground(mParallaxBg);

        registerTouchArea(iconGetMoreGames);

        // The alpha is reset to zero and the container is reattached on every entry, because
        // onExit detaches all children.
        rectContainer.setAlpha(0.0f);
        attachChild(rectContainer);

    }

    public void onExit() {
        // Reverses onEnter: swaps the HUD, removes both backgrounds, the container and the icon's
        // touch area.
        mCamera.setHUD(mDummyHud);
        mParallaxBg.detachParallaxEntity(parallaxEntityNormal);
        mParallaxBg.detachParallaxEntity(parallaxEntityKids);
        this.detachChildren();
        this.clearTouchAreas();
    }


    ///////////////////////////////
    ////    UPDATE HANDLER    /////
    ///////////////////////////////
    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);

        // Keeps the camera's upper edge (centre minus 0.4 of the height) no higher than
        // TOP_POSITION, snapping it back if a scroll overshot; at height 800 the centre never goes
        // below 344.
        if (mCamera.getCenterY() - mCamera.getHeight() * 0.4F < TOP_POSITION) {
            mCamera.setCenter(mCamera.getCenterX(), TOP_POSITION + mCamera.getHeight() * 0.4F);

        } else if (mCamera.getCenterY() - mCamera.getHeight() * 0.2F < toggleBottomPosition()) {
            // Auto-scroll: a fixed step per update, not scaled by pSecondsElapsed, so its speed
            // follows the frame rate.
            mCamera.offsetCenter(0,DEFAULT_OFFSET_Y);

        } else if (mCamera.getCenterY() - mCamera.getHeight() * 0.2F > toggleBottomPosition()) {
            // Snaps back once the centre minus 0.2 of the height passes the bottom limit; at
            // height 800 with ads the centre stops at 960.
            mCamera.setCenter(mCamera.getCenterX(), toggleBottomPosition() + mCamera.getHeight() * 0.2F);
        }
    }

    /**
     * The lower scroll limit: the full camera height when ads are shown, 0.91 of it when they are
     * not.
     */
    private float toggleBottomPosition(){
        return (Defaults.SHOW_ADS)? BOTTOM_POSITION_ADS:BOTTOM_POSITION_NO_ADS;
    }

    ///////////////////////////////////////
    ////    SCROLL MANAGING METHODS   /////
    ///////////////////////////////////////
    private boolean isOutOfBounds(float pDistanceY){

        // Tests the centre the camera would have after offsetting by -pDistanceY against the same
        // two limits as onManagedUpdate; a drag that fails is dropped whole rather than clamped.
        return ( (mCamera.getCenterY() - 0.4F * mCamera.getHeight() - pDistanceY < TOP_POSITION
               || mCamera.getCenterY() - 0.2F * mCamera.getHeight() - pDistanceY > toggleBottomPosition() ) );
    }

    @Override
    public void onScroll(ScrollDetector pScollDetector, TouchEvent pTouchEvent, float pDistanceX, float pDistanceY) {
        // Set even when the move is rejected, so any drag gesture blocks the icon tap.
        mIsMoving = true;
        if (isOutOfBounds(pDistanceY) ){
            return; // do nothing.
        }
        else {
            // The camera moves opposite to the finger, so the content follows the drag.
            mCamera.offsetCenter(0, -pDistanceY);
        }
    }

    ///////////////////////////////////////
    ////       ON TOUCH LISTENER     /////
    ///////////////////////////////////////

    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        // The detector gets every event before mIsMoving is cleared on touch-down, so the flag is
        // reset for each new gesture.
        mScrollDetector.onTouchEvent(pSceneTouchEvent);

        if (pSceneTouchEvent.isActionDown()) {
            mIsMoving = false;
        }
        if (pSceneTouchEvent.isActionMove()) {

        }
        if (pSceneTouchEvent.isActionUp() ) {

        }

        // Always reports the scene touch as handled.
        return true;
    }

    ///////////////////////////////////////
    ////       MODIFIER LISTENER     /////
    ///////////////////////////////////////


    DelayModifier delayModifier;
    FadeOutModifier fadeOutModifier;

    /**
     * Reacts by comparing the finished modifier with the stored delay and fade-out instances; when
     * the fade-out ends, the game returns to the main scene.
     */
    public void onModifierFinished(IModifier<IEntity> pModifier,
                                   IEntity pItem) {

        if(pModifier.equals(delayModifier)){
            fadeOutModifier = new FadeOutModifier(0.5f,this);
            splash.registerEntityModifier(fadeOutModifier);
        }

        // Any fade-in that finishes makes the second logo and the icon fully opaque.
        if(pModifier instanceof FadeInModifier){
            creditsLogoImgBCFG.setAlpha(1);
            iconGetMoreGames.setAlpha(1);
        }
        if(pModifier.equals(fadeOutModifier)){
            GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_MAIN);

        }
    }

    public void onModifierStarted(IModifier<IEntity> pModifier,
                                  IEntity pItem) {

    }

    /**
     * The scene handles no buttons itself; the back button is handled in CreditsSceneHudLayer.
     */
    public boolean onTouchDown(AnimatedSprite buttonPressed) {
        return false;
    }

    public boolean onTouchUp(AnimatedSprite buttonPressed) {
        return false;
    }


    private Sprite splash;

}

/*
 * Builds and manages the heads-up layer shown over the level-pack selection scene. It holds a back
 * button, a "Select Level Pack" hint or a kids-mode title, and a mode toggle button. The
 * constructor creates every element once. loadHud must then run each time the layer is shown: it
 * clears what an earlier call attached and reattaches the elements that match GameManager's
 * kids-mode flag. Back-button presses come through the IButtonResponder callbacks and lead to the
 * main scene. Each toggle button flips the kids-mode flag itself.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.AnimatedButton;
import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IButtonResponder;
import com.lorrolix.fireworks.ResourceManager;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.HorizontalAlign;

public class LevelPackSelectHudLayer extends HUD implements IButtonResponder {

	//-------------------------------------
	// MEMBERS
	//-------------------------------------
	// CAMERA
    private Camera mCamera = GameSceneManager.getInstance().getBaseGame().getEngine().getCamera();

    // RESOURCES
    private ResourceManager rm = ResourceManager.getInstance();

    // SCENE
    private Scene mScene;

	// BACK BUTTON
	public AnimatedButton mBack;
    private Text hintText;

    /**
     * Slides the hint text from y 0 down to its resting y over 0.5 seconds. It is reset and
     * re-registered in loadHud rather than rebuilt.
     */
    MoveYModifier hintTextTransitionIn;

    // KIDS MODES BUTTONS
    public AnimatedSprite mToggleModeNormal;
    public AnimatedSprite mToggleModeKids;
    private Sprite kidsModeTitle;

    MoveYModifier kidsModeTitleTransitionIn;

	//-------------------------------------
	// CONSTRUCTOR
	//-------------------------------------
	public LevelPackSelectHudLayer(LevelPackSelectionScene sc) {
		this.mScene = sc;

		mBack = new AnimatedButton(mCamera.getWidth() / 15, mCamera.getHeight() * 0.025f, this.rm.getTiledTextureRegion("buttonback"), this, this);
		// Enlarges the back button by 12.5% of its texture size.
		mBack.setSize(mBack.getWidth() * 1.125f, mBack.getHeight() * 1.125f);

        hintText = new Text(mCamera.getWidth() / 2.0f, 0.075f * mCamera.getHeight(), rm.getFont("menuHint"), "Select Level Pack", HorizontalAlign.CENTER);
        // The text is first placed with its top-left corner at the target point, then shifted back
        // by half its size so that it is centred on it. With an 800x480 camera and 200x30 text,
        // the corner moves from (400, 36) to (300, 21).
        hintText.setPosition(hintText.getX() - hintText.getWidth() / 2.0f, hintText.getY() - hintText.getHeight() / 2.0f);
        // Must be built after the centring above, so that the slide ends at the centred y.
        hintTextTransitionIn = new MoveYModifier(0.5f, 0, hintText.getY());

        // TOGGLE MODES BUTTONS
        mToggleModeNormal = new AnimatedSprite(0.8f * mCamera.getWidth(), mCamera.getHeight() * 0.025f, rm.getTiledTextureRegion("buttonkidsmode")) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // A press shows frame 1 and flips the kids-mode flag. The selection scene is
                // requested again only when the shop data reports kids mode; otherwise only the
                // flag changes.
                if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
                    this.setCurrentTileIndex(1);

                    GameManager.getInstance().setOnKidsMode(!GameManager.getInstance().isOnKidsMode());
                    if(GameManager.getInstance().getShopData().hasKidsMode())
                        GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_LEVELPACKSELECTION);
                }

                if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
                    this.setCurrentTileIndex(0);
                }

                // The base handler's result is returned for every action, so the press is not
                // marked as consumed here.
                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        mToggleModeNormal.setSize(mToggleModeNormal.getWidth() * 1.125f, mToggleModeNormal.getHeight() * 1.125f);

        // Sits at the same spot as the normal-mode toggle and has the same handler. loadHud
        // attaches only one of the two at a time.
        mToggleModeKids = new AnimatedSprite(0.8f * mCamera.getWidth(), mCamera.getHeight() * 0.025f, rm.getTiledTextureRegion("buttonnormalmode")) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
                    this.setCurrentTileIndex(1);

                    GameManager.getInstance().setOnKidsMode(!GameManager.getInstance().isOnKidsMode());
                    if(GameManager.getInstance().getShopData().hasKidsMode())
                        GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_LEVELPACKSELECTION);
                }

                if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
                    this.setCurrentTileIndex(0);
                }

                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        mToggleModeKids.setSize(mToggleModeKids.getWidth() * 1.125f, mToggleModeKids.getHeight() * 1.125f);

        // TITLE
        int margin = 10;
        kidsModeTitle = new Sprite(0, 0, rm.getTextureRegion("titlekids"));
        // Centres the title horizontally, then moves it 10 pixels right, at 5% of the camera
        // height. With an 800-wide camera and a 300-wide title, x = 10 + 400 - 150 = 260.
        kidsModeTitle.setPosition(margin + mCamera.getWidth() / 2.0f - kidsModeTitle.getWidth() / 2.0f, mCamera.getHeight() * 0.05f);
        kidsModeTitleTransitionIn = new MoveYModifier(0.5f, 0, kidsModeTitle.getY());
	}

    /**
     * Only delegates to the base finalizer and prints anything it throws.
     */
    @Override
    protected void finalize() {
        try {
            super.finalize();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    //-------------------------------------
	// METHODS
	//-------------------------------------
	public void loadHud() {
		// A parent on the back button marks an earlier loadHud. Both toggles are unregistered and
		// detached because either one may have been attached, which keeps elements from being
		// attached or registered twice.
		if(mBack.hasParent()) {
			this.detachChild(mBack);
            this.unregisterTouchArea(mToggleModeNormal);
            this.unregisterTouchArea(mToggleModeKids);
            this.detachChild(mToggleModeNormal);
            this.detachChild(mToggleModeKids);
            this.detachChild(kidsModeTitle);
            this.detachChild(hintText);
		}

		mBack.setCurrentTileIndex(0);
        // Unregistering, resetting and registering again restarts the slide-in on every load. This
        // happens even in kids mode, when the hint is not attached.
        hintText.unregisterEntityModifier(hintTextTransitionIn);
        hintTextTransitionIn.reset();
        hintText.registerEntityModifier(hintTextTransitionIn);

		this.attachChild(mBack);

        // Normal mode shows the hint and the kids toggle graphic. Kids mode shows the animated
        // kids title and the normal toggle graphic.
        if(!GameManager.getInstance().isOnKidsMode()) {
            this.attachChild(hintText);

            mToggleModeNormal.setZIndex(1);
            this.registerTouchArea(mToggleModeNormal);
            this.attachChild(mToggleModeNormal);
        }
        else {
            kidsModeTitle.unregisterEntityModifier(kidsModeTitleTransitionIn);
            kidsModeTitleTransitionIn.reset();
            kidsModeTitle.registerEntityModifier(kidsModeTitleTransitionIn);
            this.attachChild(kidsModeTitle);

            mToggleModeKids.setZIndex(1);
            this.registerTouchArea(mToggleModeKids);
            this.attachChild(mToggleModeKids);
        }
	}

	//-------------------------------------
	// OVERRIDEN METHODS
	//-------------------------------------
	@Override
	public boolean onTouchDown(AnimatedSprite buttonPressed) {
        // A press only switches the back button to its pressed frame. False is returned for every
        // button.
        if (buttonPressed.equals(mBack)) {
            mBack.setCurrentTileIndex(1);
        }

		return false;
	}

	@Override
	public boolean onTouchUp(AnimatedSprite buttonPressed) {
		boolean isEventResolved = false;

		// Only the back button resolves the release. It restores the frame, plays the back sound
		// and switches to the main scene.
		if(buttonPressed.equals(mBack)) {
			isEventResolved = true;
			mBack.setCurrentTileIndex(0);
            ResourceManager.getInstance().playSound("menuBck");
			GameSceneManager.getInstance().changeScene(Defaults.GameScenes.SCENE_MAIN);
		}
		
		return isEventResolved;
	}

}

/*
 * Collects the player's gender and birth year before the main scene is shown. Gender comes from a
 * pair of toggle buttons, and the year from a roulette sprite that passes its touches to a scroll
 * detector. Short drags step the year by one inside onScroll. Longer drags store an impulse that
 * onManagedUpdate decays each frame, stepping one year per frame, which gives a feel of inertia.
 * Submit hands both values to the base game, skip asks the base game, and "why" opens the help
 * scene; onEnter sends already-answered players straight to the main scene.
 */
package com.lorrolix.fireworks.scenes;

import android.content.Context;
import android.util.Log;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.UserData;

import java.util.Calendar;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

public class FormScene extends Scene implements IGameState, 
			IEntityModifier.IEntityModifierListener, Scene.IOnSceneTouchListener,
			ScrollDetector.IScrollDetectorListener {
	//Resource managers
	ResourceManager rm = ResourceManager.getInstance();
	GameSceneManager gsm = GameSceneManager.getInstance();
	Context ctx = gsm.getBaseGame().getApplicationContext();
	
	private final String WE_D_LIKE_TO_KNOW_YOU_BETTER = "We'd like to know you better.";
	
	private final String GENDER = "Gender";
	
	private final String YEAR_OF_BIRTH = "Year of Birth";
	
	private final float DEFAULT_INTERVAL = 3.0f;
	
	Font titleFont;
	Font parametersFont;
	
	private boolean mIsFemale;
	
	private Camera mCamera;
	
	/**
	 * Starting year, shown in the centre row of the roulette until the player scrolls.
	 */
	private int mIntYear = 2000;
	
	//Detect user scroll.
	private SurfaceScrollDetector mScrollDetector;
	
	//Just to load user sort of data.
	private UserData ud;

	//*****Backgrounds*****//
	private ParallaxBackground mParallaxBg;
	private Sprite mFormBG;
	private ParallaxBackground.ParallaxEntity mParallaxEntityFormBg;
	
	//*****Buttons*****//
	private AnimatedSprite mButtonWhy;
	private AnimatedSprite mButtonSkip;
	private AnimatedSprite mButtonSubmit;
	private AnimatedSprite mButtonFemale;
	private AnimatedSprite mButtonMale;
	private Sprite mButtonYearForm;
	
	/**
	 * Vertical drag distance from the last scroll event; while its magnitude stays above 20,
	 * onManagedUpdate keeps stepping the year.
	 */
	private float mImpulse = 0;
	
	//*****Texts*****//
	private Text mKnowBetter;
	private Text mGender;
	private Text mYear;
	
	ChangeableText mChangeableTextAbove;
	ChangeableText mChangeableText;
	ChangeableText mChangeableTextBelow;
	ChangeableText mChangeableTextAbove1;
	ChangeableText mChangeableTextBelow1;
	
	private int mSuperiorLimitYear;
	private int mInferiorLimitYear;
	
	private float mInterval = DEFAULT_INTERVAL;
	private float mTotalTimeElapsed = 0;
	private float mLastTimeScrolled = DEFAULT_INTERVAL;
	
	public FormScene() {
		titleFont = rm.getFont("formTitle");
		
		parametersFont = rm.getFont("formParameters");
		
		mCamera = gsm.getBaseGame().getEngine().getCamera();
		
		// For a calendar year Y, the roulette allows years from Y-115 to Y-5, and updateTexts
		// clamps to this range.
		mSuperiorLimitYear = Calendar.getInstance().get(Calendar.YEAR) - 5; //User should be at least 5 years old.
		mInferiorLimitYear = mSuperiorLimitYear - 110;
		
		//Detect a scroll like gesture.
		mScrollDetector = new SurfaceScrollDetector(this);
		mScrollDetector.setEnabled(true);
		
		ud = gsm.getBaseGame().getUserData();
		
		mParallaxBg = new ParallaxBackground(0.0f, 0.0f, 0.0f);
		mFormBG = new Sprite(0, 0, mCamera.getWidth(), mCamera.getHeight(), 
				rm.getTextureRegion("form_bg"));
		
		mParallaxEntityFormBg = new ParallaxBackground.ParallaxEntity(0.0f, mFormBG);
		mParallaxBg.attachParallaxEntity(mParallaxEntityFormBg);
		
		//*****Buttons*****//
		mButtonWhy = new AnimatedSprite(0.05f * mCamera.getWidth(), 0.88f * mCamera.getHeight(), 
				rm.getTiledTextureRegion("form_button_why")) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()) {
					setCurrentTileIndex(1);
				}
				
				if(pSceneTouchEvent.isActionUp()) {
					setCurrentTileIndex(0);
					// The scene change is queued to the engine's update thread instead of running
					// inside the touch callback.
					gsm.getBaseGame().runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							gsm.changeScene(Defaults.GameScenes.SCENE_FORMHELP);
						}
					});
				}				
				return false;
			}
		};
		mButtonWhy.setSize(mButtonWhy.getWidth()*1.125f, mButtonWhy.getHeight()*1.125f);
		
		mButtonSkip = new AnimatedSprite(0.8f * mCamera.getWidth(), mButtonWhy.getY(), 
				rm.getTiledTextureRegion("form_button_skip")) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()) {
					setCurrentTileIndex(1);
				}
				
				if(pSceneTouchEvent.isActionUp()) {
					setCurrentTileIndex(0);
					gsm.getBaseGame().askSkipForm();
				}				
				// Unlike the other buttons, this one returns true, so the touch is reported as
				// consumed.
				return true;
			}
		};
		// setScale changes only the drawn size, while the other buttons use setSize to change
		// their actual width and height.
		mButtonSkip.setScale(1.125f);
		
		TiledTextureRegion buttonSubmitTiledTextureRegion = rm.getTiledTextureRegion("form_button_submit");
		// The x position comes from the unscaled region width; the setSize at the next step then
		// grows the button from that position.
		mButtonSubmit = new AnimatedSprite(0.5f * mCamera.getWidth() - 0.44f*buttonSubmitTiledTextureRegion.getWidth(),
				0.83f * mCamera.getHeight(),
				buttonSubmitTiledTextureRegion) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()) {
					setCurrentTileIndex(1);
				}
				
				if(pSceneTouchEvent.isActionUp()) {
					setCurrentTileIndex(0);
					gsm.getBaseGame().formAnsweredResponse(mIsFemale, mIntYear);
				}				
				return false;
			}
		};
		mButtonSubmit.setSize(mButtonSubmit.getWidth()*1.7265f, mButtonSubmit.getHeight()*1.7265f);
		
		TiledTextureRegion buttonFemaleTiledTextureRegion = rm.getTiledTextureRegion("form_female");
		mButtonFemale = new AnimatedSprite(0.35f * mCamera.getWidth() - 0.4008f*buttonFemaleTiledTextureRegion.getWidth(),
				0.22f * mCamera.getHeight(),
				buttonFemaleTiledTextureRegion) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()) {
					setCurrentTileIndex(1);
					// The choice takes effect on touch down, and manageButtons then replaces the
					// tile set just above.
					mIsFemale = true;
					manageButtons();
				}
				
				if(pSceneTouchEvent.isActionUp()) {
					
				}				
				return false;
			}
		};
		mButtonFemale.setSize(mButtonFemale.getWidth()*1.336f, mButtonFemale.getHeight()*1.336f);
		
		TiledTextureRegion buttonMaleTiledTextureRegion = rm.getTiledTextureRegion("form_male");
		mButtonMale = new AnimatedSprite(0.35f * mCamera.getWidth() + 0.4008f*buttonMaleTiledTextureRegion.getWidth(),
				0.22f * mCamera.getHeight(), 
				buttonMaleTiledTextureRegion) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()) {
					setCurrentTileIndex(1);
					mIsFemale = false;
					manageButtons();
				}
				
				if(pSceneTouchEvent.isActionUp()) {
					
				}				
				return false;
			}
		};
		mButtonMale.setSize(mButtonMale.getWidth()*1.336f, mButtonMale.getHeight()*1.336f);
		
		TextureRegion yearFormTextureRegion = rm.getTextureRegion("form_year_roulette");
		mButtonYearForm = new Sprite(0.5f * mCamera.getWidth() - yearFormTextureRegion.getWidth()*0.685f,
				0.58f * mCamera.getHeight(),
				yearFormTextureRegion) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Every touch on the roulette goes to the scroll detector, which turns drags into
				// onScroll calls.
				mScrollDetector.onTouchEvent(pSceneTouchEvent);
				return false;
			}
			
		};
		
		mButtonYearForm.setSize(mButtonYearForm.getWidth()*1.37f, mButtonYearForm.getHeight()*1.37f);
		
		Font yearFont = rm.getFont("level");
		// The coordinates are local to the roulette because these texts become its children; they
		// are computed after its resize, and x centres the width of four characters. Each row sits
		// one line height above the centre row; each row holds at most 10 characters.
		mChangeableTextAbove = new ChangeableText(mButtonYearForm.getWidth() * 0.5f
				- yearFont.getStringWidth("AAAA") * 0.5f,
				mButtonYearForm.getHeight() * 0.5f
				- yearFont.getLineHeight() * 1.5f, yearFont,
				Integer.toString(mIntYear + 1), 10);
		
		mChangeableText = new ChangeableText(mButtonYearForm.getWidth() * 0.5f
				- yearFont.getStringWidth("AAAA") * 0.5f,
				mButtonYearForm.getHeight() * 0.5f
				- yearFont.getLineHeight() * 0.5f, yearFont,
				Integer.toString(mIntYear), 10);
		
		mChangeableTextBelow = new ChangeableText(mButtonYearForm.getWidth() * 0.5f
				- yearFont.getStringWidth("AAAA") * 0.5f,
				mButtonYearForm.getHeight() * 0.5f
				+ yearFont.getLineHeight() * 0.5f, yearFont,
				Integer.toString(mIntYear - 1), 10);
		
		mChangeableTextAbove1 = new ChangeableText(mButtonYearForm.getWidth() * 0.5f
				- yearFont.getStringWidth("AAAA") * 0.5f,
				mButtonYearForm.getHeight() * 0.5f
				- yearFont.getLineHeight() * 2.0f, yearFont,
				Integer.toString(mIntYear + 2), 10);
		
		mChangeableTextBelow1 = new ChangeableText(mButtonYearForm.getWidth() * 0.5f
				- yearFont.getStringWidth("AAAA") * 0.5f,
				mButtonYearForm.getHeight() * 0.5f
				- yearFont.getLineHeight() * 1.0f, yearFont,
				Integer.toString(mIntYear - 2), 10);
		
		// The neighbouring years are half transparent, so the selected year in the middle stands
		// out.
		mChangeableTextAbove.setAlpha(0.5f);
		mChangeableTextBelow.setAlpha(0.5f);
		mChangeableTextAbove1.setAlpha(0.5f);
		
		// Only these three rows are attached to the roulette, and updateTexts keeps only these
		// three current.
		mButtonYearForm.attachChild(mChangeableText);
		mButtonYearForm.attachChild(mChangeableTextAbove);
		mButtonYearForm.attachChild(mChangeableTextBelow);
		
		//*****Texts*****//
		mKnowBetter = new Text(mCamera.getWidth()*0.5f - this.titleFont.getStringWidth(WE_D_LIKE_TO_KNOW_YOU_BETTER)/2,
				0.07f*mCamera.getHeight(), titleFont, 
				WE_D_LIKE_TO_KNOW_YOU_BETTER, HorizontalAlign.CENTER);
		
		mGender = new Text(mCamera.getWidth()*0.5f - this.parametersFont.getStringWidth(GENDER)/2,
				0.18f * mCamera.getHeight(), parametersFont, 
				GENDER, HorizontalAlign.CENTER);
		
		mYear = new Text(mCamera.getWidth()*0.5f - this.parametersFont.getStringWidth(YEAR_OF_BIRTH)/2,
				0.53f * mCamera.getHeight(), parametersFont, 
				YEAR_OF_BIRTH, HorizontalAlign.CENTER);
	}
	
	@Override
	public void onEnter() {
		Log.i("Game", "ud.hasAnsweredForm() = " + ud.hasAnsweredForm());
		// The redirect is only queued, so the rest of onEnter still attaches everything before the
		// switch to the main scene.
		if(ud.hasAnsweredForm()) {
			gsm.getBaseGame().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					gsm.changeScene(Defaults.GameScenes.SCENE_MAIN);
				}
			});
		}
		
		// Female on tile 1 and male on tile 0 is the same state manageButtons gives for mIsFemale
		// == false.
		this.mButtonFemale.setCurrentTileIndex(1);
		this.mButtonMale.setCurrentTileIndex(0);
		this.setOnSceneTouchListener(this);
		
		this.setBackground(mParallaxBg);
		
		//*****Attach text*****//
		this.attachChild(mKnowBetter);
		this.attachChild(mGender);
		this.attachChild(mYear);
		
		//*****Buttons*****//
		this.registerTouchArea(mButtonFemale);
		this.registerTouchArea(mButtonMale);
		this.registerTouchArea(mButtonSubmit);
		this.registerTouchArea(mButtonWhy);
		this.registerTouchArea(mButtonYearForm);
		this.registerTouchArea(mButtonSkip);
		
		this.attachChild(mButtonFemale);
		this.attachChild(mButtonMale);
		this.attachChild(mButtonSubmit);
		this.attachChild(mButtonWhy);
		this.attachChild(mButtonYearForm);
		this.attachChild(mButtonSkip);
		
		// Reorders the children by z-index after they are attached.
		this.sortChildren();
	}

	@Override
	public void onExit() {
		// The scene stays cached in GameSceneManager, so without this the next onEnter would
		// attach and register every entity a second time.
		this.detachChildren();
		this.clearTouchAreas();
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene,
			TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.isActionUp()) {
		
		}
		return false;
	}

	@Override
	public void onLoadResources() {
		
	}
	
	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		
	}

	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		
	}
	
	@Override
	   protected void onManagedUpdate(final float pSecondsElapsed) {

		// Called first so the attached children still update before the inertia step.
		super.onManagedUpdate(pSecondsElapsed);
		
		//When impulse is big yielded the user sliding finger simulate inertia 
		// and auto scroll the years.
		if(mImpulse > 20) {
			
			updateTexts(mImpulse);
			
			mImpulse -= 3.0f;
			
			mInterval += 0.1f;
			mLastTimeScrolled = mTotalTimeElapsed;
			
		} else if (mImpulse < -20) {
			
			updateTexts(mImpulse);
			
			mImpulse += 3.0f;
			
			mInterval += 0.1f;
			
			mLastTimeScrolled = mTotalTimeElapsed;

		} else {
			
			mImpulse = 0f;
			mInterval = DEFAULT_INTERVAL;
			
		}
			
	}
	
	/**
	 * Tile 0 marks the selected gender and tile 1 the other one.
	 */
	public void manageButtons() {
		if (mIsFemale) {
			mButtonFemale.setCurrentTileIndex(0);
			mButtonMale.setCurrentTileIndex(1);
		} else {
			mButtonFemale.setCurrentTileIndex(1);
			mButtonMale.setCurrentTileIndex(0);
		}
	}

	@Override
	public void onScroll(ScrollDetector pScrollDetector, TouchEvent pTouchEvent, float pDistanceX,
			float pDistanceY) {

		// Overwritten on every scroll event, so a slow drag after a fast one replaces the big
		// impulse and stops the inertia.
		mImpulse = pDistanceY;
		
		// Small scrolls step directly; larger ones are handled as inertia in onManagedUpdate
		if(pDistanceY < 20 && pDistanceY > -20) {

			// Only magnitudes above 10 move the year: a distance of 15 steps once, and one of 5
			// does nothing.
			updateTexts(pDistanceY);
			
		}
		
	}

	/**
	 * Moves at most one year per call whatever the size of the impulse beyond ±10, never past the
	 * limits, and then refreshes the centre row and its two neighbours.
	 */
	private void updateTexts(float pImpulse) {
		if (pImpulse > 10) { //scrolling up
			if(mIntYear < mSuperiorLimitYear) {
				
				mIntYear++;
				
				mChangeableText.setText(Integer.toString(mIntYear));
				mChangeableTextAbove.setText(Integer.toString(mIntYear + 1));
				mChangeableTextBelow.setText(Integer.toString(mIntYear - 1));
			}
		} else if (pImpulse < -10) {
			if (mIntYear > mInferiorLimitYear) {
				mIntYear--;
				mChangeableText.setText(Integer.toString(mIntYear));
				mChangeableTextAbove.setText(Integer.toString(mIntYear + 1));
				mChangeableTextBelow.setText(Integer.toString(mIntYear - 1));
			}
		}
	}
}

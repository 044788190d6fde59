/*
 * Builds and plays the level-complete screen shown after a level is won. The constructor lays out
 * the plates, titles and score texts, and gives each one a delayed fade-in sequence. onEnter then
 * plays the cloud and dragon transition. In normal mode it next runs the star count, in kids mode
 * it shows the kids board instead, and in both modes it adds the three buttons. Each star's
 * "+points" text calls updateScoreListener, which feeds updateScore, so the score ticks up as the
 * stars appear. Button presses are ignored until completedAnimations is set, and a touch before
 * that point runs fastAnimateScene to jump to the end state.
 */
package com.lorrolix.fireworks.scenes;

import com.lorrolix.fireworks.AnimatedButton;
import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.FireworksAnalytics;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.IButtonResponder;
import com.lorrolix.fireworks.IGameState;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.UserData;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeInModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * The scene is its own modifier listener: onModifierFinished sets completedAnimations, and it is
 * passed to the menu button's fade-in and to every fade started by fastAnimateScene.
 */
public class YouWinScene extends Scene implements IGameState,
		IButtonResponder, IEntityModifier.IEntityModifierListener {
	// ===========================================================
	// Constants
	// ===========================================================
	private static final float STAR_COUNT_ANIMATION_LENGTH = 1.5f;
	/**
	 * Plate fade-ins wait this long plus 1 s, and the buttons wait this plus
	 * STAR_COUNT_ANIMATION_LENGTH, which is 2.5 s.
	 */
	private static final float DRAGON_ANIMATION_LENGTH = 1f;

	// ===========================================================
	// Members
	// ===========================================================
	// -----------------------------------------------------------
	// Managers
	// -----------------------------------------------------------
	private ResourceManager rm;
	private GameManager gm;
	private GameSceneManager gsm;
	// -----------------------------------------------------------
	// Scenes
	// -----------------------------------------------------------
	private GameplayScene gameplayScene;
	// -----------------------------------------------------------
	// Engine variables
	// -----------------------------------------------------------
	private Camera mCamera;
	// -----------------------------------------------------------
	// Game variables
	// -----------------------------------------------------------
	final int assignedStars;
	/**
	 * animatedStarCount loops over this many slots, so an assignedStars value above 3 still draws
	 * at most 3 stars.
	 */
	final int nMaxStars = 3;
	/**
	 * Points added per star, both by each pop text and by the catch-up in fastAnimateScene.
	 */
	final int plusPoints = Defaults.STAR_SCORE_MULTIPLIER;
	/**
	 * animatedStarCount resets this to the grid's base score, and it grows by plusPoints as each
	 * pop text fires.
	 */
	int updatedScore = 0;
	/**
	 * Counts the star awards already applied, so fastAnimateScene adds only the rest. For example,
	 * with 3 stars and 1 counted it adds 2 * plusPoints.
	 */
	int plusPointsCount = 0;
	UserData ud;
	// -----------------------------------------------------------
	// Entities
	// -----------------------------------------------------------
	TiledTextureRegion tiledTextureRegion;
	private TiledSprite bgWorldLevel;
	/**
	 * Modifiers 1–6 are built once and registered in onEnter by either drawKidsMode or scoreCount,
	 * never both, since onEnter picks one branch.
	 */
	private SequenceEntityModifier sequenceEntityModifier1;
	private TiledSprite levelClearedTitle;
	private SequenceEntityModifier sequenceEntityModifier2;
	private SequenceEntityModifier sequenceEntityModifier3;
	private TiledSprite bgScore;
	private TiledSprite bgScoreKids;
	private SequenceEntityModifier sequenceEntityModifier4;
	private Sprite kidsModeTitle;
	ChangeableText scoreText;
	ChangeableText highscoreText;
	private SequenceEntityModifier sequenceEntityModifier5;
	private Font worldLevelFont;
	private String worldLevelString;
	private ChangeableText worldLevelText;
	private SequenceEntityModifier sequenceEntityModifier6;
	/**
	 * Set by onModifierFinished or fastAnimateScene. While false, onTouchUp ignores buttons and a
	 * scene touch-up skips ahead.
	 */
	private boolean completedAnimations;
	private AnimatedButton mRestartGameButton;
	private AnimatedButton mNextLevelButton;
	private AnimatedButton mLevelSelectButton;

	// ===========================================================
	// Constructors
	// ===========================================================
	public YouWinScene() {
		// -----------------------------------------------------------
		// Managers
		// -----------------------------------------------------------
		rm = ResourceManager.getInstance();
		gm = GameManager.getInstance();
		gsm = GameSceneManager.getInstance();
		// -----------------------------------------------------------
		// Scenes
		// -----------------------------------------------------------
		gameplayScene = gsm.getGameplayScene();
		// -----------------------------------------------------------
		// Engine variables
		// -----------------------------------------------------------
		mCamera = gsm.getBaseGame().getEngine().getCamera();
		// -----------------------------------------------------------
		// Game variables
		// -----------------------------------------------------------
		assignedStars = gameplayScene.getGrid().getAssignedStars();
		ud = gsm.getBaseGame().getUserData();
		// -----------------------------------------------------------
		// Drawing Elements
		// -----------------------------------------------------------
		// Set Background
		this.setBackgroundEnabled(false);

		// Draw background level title background
		tiledTextureRegion = rm.getTiledTextureRegion("BGworldlevel");
		// The x centers the tile as it will be after the 1.453 scale applied below. For example, a
		// 480 px camera and a 100 px tile give a width of 145.3 and x = 167.35.
		bgWorldLevel = new TiledSprite(
				(mCamera.getWidth() - 1.453f * tiledTextureRegion
						.getTileWidth()) / 2, 10, tiledTextureRegion);
		bgWorldLevel.setSize(1.453f * bgWorldLevel.getWidth(), 1.453f
				* bgWorldLevel.getHeight());
		// The plate fades in over 0.8 s after a 2 s wait, once the dragon pass is done.
		sequenceEntityModifier1 = new SequenceEntityModifier(
				new DelayModifier(DRAGON_ANIMATION_LENGTH + 1f),
				new FadeInModifier(0.8f));

		// Draw level cleared title
		tiledTextureRegion = rm.getTiledTextureRegion("levelcleartitle");
		// The y is the plate's scaled height + 20, and since the plate starts at y 10 that puts
		// the title 10 px below the plate's bottom edge.
		levelClearedTitle = new TiledSprite(
				(mCamera.getWidth() - tiledTextureRegion.getTileWidth()) / 2,
				bgWorldLevel.getHeight() + 20, tiledTextureRegion);
		sequenceEntityModifier2 = new SequenceEntityModifier(
				new DelayModifier(STAR_COUNT_ANIMATION_LENGTH + 0.4f),
				new FadeInModifier(0.8f));
		sequenceEntityModifier3 = new SequenceEntityModifier(
				new DelayModifier(STAR_COUNT_ANIMATION_LENGTH + 0.3f),
				new FadeInModifier(0.8f));

		// Draw score board
		TiledTextureRegion tiledTextureRegion = rm.getTiledTextureRegion("BGscore");
		// Centered for the 1.018 scale applied on the next line, and placed a quarter of the way
		// down plus 30 px.
		bgScore = new TiledSprite(
				(mCamera.getWidth() - 1.018f * tiledTextureRegion
						.getTileWidth()) / 2, mCamera.getHeight() / 4 + 30,
				tiledTextureRegion);
		bgScore.setSize(1.018f * bgScore.getWidth(), 1.018f * bgScore
				.getHeight());
		bgScoreKids = new TiledSprite(
				(mCamera.getWidth() - tiledTextureRegion.getTileWidth()) / 2,
				mCamera.getHeight() / 4 + 30,
				rm.getTiledTextureRegion("BGscoreblank"));
		bgScoreKids.setSize(1.018f * bgScoreKids.getWidth(), 1.018f
				* bgScoreKids.getHeight());
		sequenceEntityModifier4 = new SequenceEntityModifier(
				new DelayModifier(DRAGON_ANIMATION_LENGTH + 1f),
				new FadeInModifier(0.8f));

		TextureRegion titleKids = rm.getTextureRegion("titlekids");
		// drawKidsMode sets this same centered position again before attaching.
		kidsModeTitle = new Sprite(0.5f * mCamera.getWidth() - 0.5f
				* titleKids.getWidth(), bgScore.getY() + bgScore.getHeight()
				/ 6f, titleKids);

		// The value sits 280 px into the score plate, and 15 is the text's character capacity for
		// later setText calls.
		scoreText = new ChangeableText(bgScore.getX() + 280,
				bgScore.getY() + 18, rm.getFont("score"), ""
						+ gm.getBaseAssignedScore(), 15);
		// Placed 36 px below the score. updateScore keeps it at the larger of the running score
		// and the stored high score.
		highscoreText = new ChangeableText(bgScore.getX() + 280,
				bgScore.getY() + 54, rm.getFont("score"), ""
						+ gameplayScene.getLevel().getHighScore(), 15);
		sequenceEntityModifier5 = new SequenceEntityModifier(
				new DelayModifier(STAR_COUNT_ANIMATION_LENGTH + 0.4f),
				new FadeInModifier(0.8f));

		// Draw level number
		worldLevelFont = rm.getFont("worldLevel");
		// Indices are 0-based and shown 1-based. The int addition runs before the string join, so
		// pack 0 and level 4 give "1-5".
		worldLevelString = gameplayScene.getLevelPack().getIndex() + 1 + "-"
				+ (gameplayScene.getLevel().getIndex() + 1);
		// Centers the label in the scaled plate using the font's measured width of the string.
		worldLevelText = new ChangeableText(bgWorldLevel.getX()
				+ (bgWorldLevel.getWidth() - worldLevelFont
						.getStringWidth(worldLevelString)) / 2,
				bgWorldLevel.getY() + 18, worldLevelFont, worldLevelString, 15);
		sequenceEntityModifier6 = new SequenceEntityModifier(
				new DelayModifier(STAR_COUNT_ANIMATION_LENGTH + 0.3f),
				new FadeInModifier(0.8f));
	}

	// ===========================================================
	// Methods added/overriden
	// ===========================================================
	private void drawKidsMode() {
		// Draw background level title background
		bgWorldLevel.registerEntityModifier(sequenceEntityModifier1);
		// Alpha starts at 0 so nothing shows before the fade-in; the same applies to the other
		// elements here.
		bgWorldLevel.setAlpha(0);
		this.attachChild(bgWorldLevel);

		// Draw level number
		worldLevelText.setAlpha(0);
		worldLevelText.registerEntityModifier(sequenceEntityModifier2);
		this.attachChild(worldLevelText);

		// Draw level cleared title
		levelClearedTitle.registerEntityModifier(sequenceEntityModifier3);
		levelClearedTitle.setAlpha(0);
		this.attachChild(levelClearedTitle);

		// Draw score board kids mode
		bgScoreKids.setAlpha(0);
		bgScoreKids.registerEntityModifier(sequenceEntityModifier4);
		this.attachChild(bgScoreKids);
		kidsModeTitle.registerEntityModifier(sequenceEntityModifier5);
		kidsModeTitle.setAlpha(0);
		// Positioned from bgScore's geometry, not bgScoreKids', which is the same spot the
		// constructor used.
		kidsModeTitle.setPosition(
				(mCamera.getWidth() - kidsModeTitle.getWidth()) / 2, bgScore
						.getY()
						+ bgScore.getHeight() / 6f);

		this.attachChild(kidsModeTitle);
	}

	public void updateScore(int pPlusPoints) {
		// Accumulates onto the base score. For example, base 120 with a high score of 150 plus 100
		// shows score 220 and high 220.
		updatedScore += pPlusPoints;
		plusPointsCount++;
		scoreText.setText("" + updatedScore);
		highscoreText.setText("" + Math.max(updatedScore, gameplayScene.getLevel().getHighScore()));
	}

	@Override
	public void onEnter() {
		// -----------------------------------------------------------
		// Register screen dimensions
		// -----------------------------------------------------------
		float cameraWidth = gsm.getBaseGame().getEngine().getCamera()
				.getWidth();
		float cameraHeight = gsm.getBaseGame().getEngine().getCamera()
				.getHeight();
		// A fixed 100 px is subtracted from the star and button rows to leave room for the ad.
		float adHeight = 100;

		FireworksAnalytics
				.trackPageView(FireworksAnalytics
						.pathStringForCurrentLevel("/gameplay/win"));

		// The transition is attached first, so the clouds and dragon are drawn beneath everything
		// added after.
		initialTransition();
		if (!gm.isOnKidsMode()) {
			scoreCount(adHeight, cameraWidth, cameraHeight);

		} else {
			drawKidsMode();
		}
		// Buttons are created in both modes, and the menu button's fade-in is what normally sets
		// completedAnimations.
		createButtons(adHeight, cameraWidth, cameraHeight);
	}

	private void scoreCount(final float adHeight, final float cameraWidth,
			final float cameraHeight) {
		// Draw background level title background
		tiledTextureRegion = rm.getTiledTextureRegion("BGworldlevel");
		bgWorldLevel.setAlpha(0);
		bgWorldLevel.registerEntityModifier(sequenceEntityModifier1);
		this.attachChild(bgWorldLevel);

		// Draw level number

		worldLevelText.setAlpha(0);
		worldLevelText.registerEntityModifier(sequenceEntityModifier2);
		this.attachChild(worldLevelText);

		// Draw level cleared title
		levelClearedTitle.setAlpha(0);
		levelClearedTitle.registerEntityModifier(sequenceEntityModifier3);
		this.attachChild(levelClearedTitle);

		// Draw score board

		bgScore.setAlpha(0);
		// Normal mode uses the scored plate, and it reuses the same modifier that kids mode gives
		// to bgScoreKids.
		bgScore.registerEntityModifier(sequenceEntityModifier4);
		this.attachChild(bgScore);

		scoreText.setAlpha(0);
		scoreText.registerEntityModifier(sequenceEntityModifier5);
		this.attachChild(scoreText);

		highscoreText.setAlpha(0);
		highscoreText.registerEntityModifier(sequenceEntityModifier6);
		this.attachChild(highscoreText);

		// Stars are attached last so they draw over the score plate.
		animatedStarCount(adHeight, cameraWidth, cameraHeight, scoreText);
	}

	private void animatedStarCount(final float adHeight,
			final float cameraWidth, final float cameraHeight,
			ChangeableText scoreText) {
		// Start counting from the base score
		updatedScore = gameplayScene.getGrid().getBaseScore();

		// Animate Stars

		int fireX = 0;
		for (int i = 0; i < nMaxStars; i++) {
			boolean hasStar = false;
			// Only the first assignedStars slots get a star; the other slots draw nothing.
			if (i < assignedStars)// Means figure out if we have a star or fire
									// at this
									// place
			{
				hasStar = true;
			} else {
				hasStar = false;
			}

			if (hasStar) {
				TiledTextureRegion tiledTextureRegion = rm.getTiledTextureRegion("bigfire");
				AnimatedSprite bigFire = new AnimatedSprite(
						fireX,
						cameraHeight / 2 - adHeight + 25, tiledTextureRegion);
				bigFire.setSize(1.195f * bigFire.getWidth(), 1.195f
						* bigFire.getHeight());
				// The tag lets fastAnimateScene find the fires and hide them instead of fading
				// them in.
				bigFire.setUserData("bigFire");

				bigFire.setAlpha(0);
				bigFire.setScale(0.8f);

				bigFire.animate(100);
				// Fires after the first fade in at 1 + 0.3i s, hold for 0.2 * assignedStars s,
				// play a random explosion when the hold ends, then fade out. For example, i = 1
				// with 3 stars fades in at 1.3 s and explodes at 2.1 s.
				if (i != 0) {
					bigFire.registerEntityModifier(new SequenceEntityModifier(
							new DelayModifier(1f + (0.3f * i)),
							new FadeInModifier(0.2f), new DelayModifier(
									0.2f * assignedStars) {
								@Override
								protected void onModifierFinished(
										final IEntity pItem) {
									YouWinScene.this.rm.playSound(rm
											.getRandomExplosionSound());
									super.onModifierFinished(pItem);
								}
							}, new FadeOutModifier(0.2f)));
				}
				this.attachChild(bigFire);

				tiledTextureRegion = rm.getTiledTextureRegion("bigstar");
				// The star is centered over its fire, with x taken from 0.95 of the fire's x and a
				// small downward offset.
				AnimatedSprite bigStar = new AnimatedSprite(
						(0.95f * bigFire.getX())
								+ (bigFire.getWidth() - tiledTextureRegion
										.getTileWidth()) / 2f,
						bigFire.getY()
								+ (1.1f * bigFire.getHeight() - tiledTextureRegion
										.getTileHeight()) / 2f + 5,
						tiledTextureRegion);

				bigStar.setAlpha(0);
				// The first star appears after 1 s. Later stars wait 1 + 0.3 * (assignedStars +
				// i), which for 3 stars and i = 1 is 2.2 s, just after that fire explodes.
				if (i != 0) {
					bigStar.registerEntityModifier(new SequenceEntityModifier(
							new DelayModifier(1f + (0.3f * (assignedStars + i))),
							new FadeInModifier(0.2f)));
				} else {
					bigStar.registerEntityModifier(new SequenceEntityModifier(
							new DelayModifier(1f + (0.3f * i)),
							new FadeInModifier(0.2f)));
				}
				this.attachChild(bigStar);

				// The text starts off-screen at y -100 until its MoveYModifier takes over.
				ChangeableText popText = new ChangeableText(0, -100,
						rm.getFont("score"), "+" + plusPoints);
				popText.setPosition(bigStar.getX()
						+ (bigStar.getWidth() - popText.getWidth()) / 2, -100);
				// After the star's delay, the text rises from 10 to 50 px above the star over 1.4
				// s. In parallel it waits 0.2 s, adds plusPoints through updateScoreListener, then
				// fades out over 0.4 s.
				popText.registerEntityModifier(new SequenceEntityModifier(
						new DelayModifier(1f + (0.3f * (assignedStars + i))),
						new ParallelEntityModifier(new SequenceEntityModifier(
								new DelayModifier(0.2f, new updateScoreListener(
										plusPoints)),
								new FadeOutModifier(0.4f)), new MoveYModifier(
								1.4f, bigStar.getY() - 10, bigStar.getY() - 50))));
				this.attachChild(popText);

				// The compound assignment narrows the float sum back to int, dropping the
				// fraction.
				fireX += 1.295f * bigFire.getBaseWidth();
			}
		}
	}

	private void createButtons(float adHeight, float cameraWidth,
			float cameraHeight) {

		// Create retry buttons
		TiledTextureRegion tiledTextureRegion = rm.getTiledTextureRegion("buttonretry");
		// Right-aligned 20 px from the edge using the unscaled tile width, then scaled by 1.125.
		// The row's y is three quarters of the height minus adHeight, so an 800 px camera gives
		// 500.
		mRestartGameButton = new AnimatedButton(
				cameraWidth - tiledTextureRegion.getTileWidth() - 20,
				3 * cameraHeight / 4 - adHeight, tiledTextureRegion, this, this);
		mRestartGameButton.setSize(1.125f * mRestartGameButton.getWidth(),
				1.125f * mRestartGameButton.getHeight());
		mRestartGameButton.setAlpha(0);
		// The buttons fade in only after the 2.5 s dragon and star timing.
		mRestartGameButton
				.registerEntityModifier(new SequenceEntityModifier(
						new DelayModifier(DRAGON_ANIMATION_LENGTH
								+ STAR_COUNT_ANIMATION_LENGTH),
						new FadeInModifier(0.2f)));
		this.attachChild(mRestartGameButton);
		// Create next button
		tiledTextureRegion = rm.getTiledTextureRegion("buttonnext");
		// Centered for the 1.422 scale applied next.
		mNextLevelButton = new AnimatedButton((cameraWidth - tiledTextureRegion
				.getTileWidth() * 1.422f) / 2, 3 * cameraHeight / 4 - adHeight,
				tiledTextureRegion, this, this);
		mNextLevelButton.setSize(1.422f * mNextLevelButton.getWidth(),
				1.422f * mNextLevelButton.getHeight());
		mNextLevelButton.setAlpha(0);
		mNextLevelButton
				.registerEntityModifier(new SequenceEntityModifier(
						new DelayModifier(DRAGON_ANIMATION_LENGTH
								+ STAR_COUNT_ANIMATION_LENGTH),
						new FadeInModifier(0.2f)));
		this.attachChild(mNextLevelButton);
		// Create home button
		tiledTextureRegion = rm.getTiledTextureRegion("buttonmenu");
		mLevelSelectButton = new AnimatedButton(20, 3 * cameraHeight / 4
				- adHeight, tiledTextureRegion, this, this);
		mLevelSelectButton.setSize(1.125f * mLevelSelectButton.getWidth(),
				1.125f * mLevelSelectButton.getHeight());
		mLevelSelectButton.setAlpha(0);
		// This is the only button fade that reports to the scene, so finishing it at about 2.7 s
		// enables button presses.
		mLevelSelectButton
				.registerEntityModifier(new SequenceEntityModifier(
						new DelayModifier(DRAGON_ANIMATION_LENGTH
								+ STAR_COUNT_ANIMATION_LENGTH), new FadeInModifier(
								0.2f, this)));
		this.attachChild(mLevelSelectButton);
	}

	private void initialTransition() {
		final float cameraWidth = gsm.getBaseGame().getEngine().getCamera()
				.getWidth();
		final float cameraHeight = gsm.getBaseGame().getEngine().getCamera()
				.getHeight();

		TiledTextureRegion tiledTextureRegion = rm
				.getTiledTextureRegion("BGcloudright");
		// The constructor's y becomes the cloud's initial y, which the MoveYModifier and
		// fastAnimateScene go back to.
		TiledSprite cloudRight = new TiledSprite(cameraWidth
				- tiledTextureRegion.getTileWidth() * 2, tiledTextureRegion
				.getTileHeight()
				* -2 / 5 - 15, tiledTextureRegion);
		cloudRight.setSize(2f * cloudRight.getWidth(), 2f
				* cloudRight.getHeight());
		// The cloud is moved down to its scaled height, then slides up to its initial y. For
		// example, a 100 px tile gives an initial y of -55, and the cloud travels from 200 to -55
		// over 1 s after 0.2 s.
		cloudRight.setPosition(cameraWidth - tiledTextureRegion.getTileWidth()
				* 2, cloudRight.getHeight());
		cloudRight.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.2f), new MoveYModifier(1f, cloudRight
						.getHeight(), cloudRight.getInitialY()),
				new DelayModifier(.5f)));
		this.attachChild(cloudRight);

		tiledTextureRegion = rm.getTiledTextureRegion("BGcloudleft");
		TiledSprite cloudLeft = new TiledSprite(0, tiledTextureRegion
				.getTileHeight()
				* -2 / 5 - 15, tiledTextureRegion);
		cloudLeft.setSize(2f * cloudLeft.getWidth(),
				2f * cloudLeft.getHeight());
		cloudLeft.setPosition(0, cloudLeft.getHeight());
		cloudLeft.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.3f), new MoveYModifier(1f, cloudLeft
						.getHeight(), cloudLeft.getInitialY()),
				new DelayModifier(0.2f)));
		this.attachChild(cloudLeft);

		tiledTextureRegion = rm.getTiledTextureRegion("wavedragon");
		// The dragon starts below the screen, and x centers its width after the 2x scale.
		AnimatedSprite dragonAnimation = new AnimatedSprite(cameraWidth / 2
				- tiledTextureRegion.getTileWidth() * 2 / 2,
				tiledTextureRegion.getTileHeight() * 2 + cameraHeight,
				tiledTextureRegion);
		dragonAnimation.setSize(2f * dragonAnimation.getWidth(), 2f
				* dragonAnimation.getHeight());

		dragonAnimation.animate(100);

		// The dragon sweeps from below the screen to above it in 0.866 s, then waits 0.134 s,
		// which adds up to DRAGON_ANIMATION_LENGTH.
		dragonAnimation.registerEntityModifier(new SequenceEntityModifier(
				new MoveYModifier(.866f, dragonAnimation.getHeight()
						+ cameraHeight, -dragonAnimation.getHeight()) {
					@Override
					protected void onModifierStarted(final IEntity pItem) {
						rm.playSound("levelEnd");
						rm.stopSound("combo1Loop");
						rm.stopSound("combo1End");
						rm.stopSound("combo2Loop");
						rm.stopSound("combo2End");
						rm.stopSound("combo3Loop");
						rm.stopSound("combo3End");
						rm.stopMusic("bgMusicGameplay");

						super.onModifierStarted(pItem);
					}
				},

				new DelayModifier(.134f)));

		this.attachChild(dragonAnimation);
	}

	@Override
	public void onExit() {
		// Children are re-created and attached on each onEnter, so leaving the scene drops them
		// all.
		this.detachChildren();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// The ad rotation timer advances with every frame this scene updates.
		GameSceneManager.getInstance().getBaseGame()
				.alternateAd(pSecondsElapsed);
	}

	// ===========================================================
	// IGameState methods
	// ===========================================================

	@Override
	public void onLoadResources() {

	}

	// ===========================================================
	// IButtonResponder methods
	// ===========================================================

	@Override
	public boolean onTouchDown(AnimatedSprite buttonPressed) {
		return false;
	}

	@Override
	public boolean onTouchUp(AnimatedSprite buttonPressed) {
		boolean resolvedTouch = false;

		// Until the animations end, all three buttons fall through and return false.
		if (completedAnimations) {
			if (buttonPressed.equals(mRestartGameButton)) {
				// The current pack and level are set from the finished scene, so the play scene
				// reloads the same level.
				gm.setCurrentLevelPack(gsm.getGameplayScene().getLevelPack());
				gm.setCurrentLevel(gsm.getGameplayScene().getLevel());

				rm.playSound("menuBck");
				gsm.changeScene(Defaults.GameScenes.SCENE_PLAY);
				resolvedTouch = true;
			}

			if (buttonPressed.equals(mNextLevelButton)) {
				BaseGame bg = gsm.getBaseGame();
				// When the fourth level of the first pack is finished, the game asks the user for
				// a rating.
				if (gm.getCurrentLevelPack().getIndex() == 0
						&& gm.getCurrentLevel().getIndex() == 3) {
					bg.askUserRating();
				}
				rm.playSound("menuFwd");
				// Finishing the last level of the last pack goes to the credits, and any other
				// level goes to the play scene.
				if (gameplayScene.getLevel().getIndex() == (gameplayScene
						.getLevelPack().getLevels().size() - 1)
						&& gameplayScene.getLevelPack().getIndex() == (rm
								.getLevelPacks().size() - 1)) {
					gsm.changeScene(Defaults.GameScenes.SCENE_CREDITS);
				} else {
					gsm.changeScene(Defaults.GameScenes.SCENE_PLAY);
				}
				resolvedTouch = true;
			}

			if (buttonPressed.equals(mLevelSelectButton)) {
				rm.playSound("menuBck");
				gm.setCurrentLevelPack(gameplayScene.getLevelPack());
				gsm.changeScene(Defaults.GameScenes.SCENE_LEVELSELECTION);
				resolvedTouch = true;
			}
		}
		return resolvedTouch;
	}

	// ===========================================================
	// Input Methods
	// ===========================================================

	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		// Only the first touch-up skips ahead, because fastAnimateScene sets the flag. After that,
		// touches go to the buttons.
		if (!completedAnimations && pSceneTouchEvent.isActionUp()) {
			fastAnimateScene();
			return true;
		} else {
			return super.onSceneTouchEvent(pSceneTouchEvent);
		}
	}

	// Skips the running animations and shows the final state at once
	private void fastAnimateScene() {
		// This covers every child, including the clouds, the dragon, the fires and the pop texts.
		for (IEntity child : mChildren) {
			child.clearEntityModifiers();
			// Each child returns to its construction coordinates. The clouds end in their resting
			// spot, the dragon below the screen, and the pop texts at y -100.
			child.setInitialPosition();
			if (child.getUserData() != null
					&& child.getUserData() instanceof String
					&& ((String) child.getUserData()).compareTo("bigFire") == 0) {
				child.setAlpha(0);
				continue;
			}
			// Everything except the fires fades to full alpha over 0.5 s, with the scene as
			// listener.
			child.registerEntityModifier(new AlphaModifier(0.5f, child
					.getAlpha(), 1f, this));
		}

		if (!gm.isOnKidsMode()) {
			// The pop text modifiers were cleared above, so their listeners won't fire later, and
			// this adds only the unawarded points.
			updateScore((assignedStars - plusPointsCount) * plusPoints);
		}
		completedAnimations = true;
	}

	// ===========================================================
	// Implemented Interfaces
	// ===========================================================
	// -----------------------------------------------------------
	// IModifierListener interface
	// -----------------------------------------------------------
	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

	}

	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		// Any modifier that has the scene as listener ends the wait, whether it is the menu
		// button's fade or a skip fade.
		completedAnimations = true;

	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	class updateScoreListener implements IEntityModifier.IEntityModifierListener {
		private int mPlusPoints;

		public updateScoreListener(int plusPoints) {
			mPlusPoints = plusPoints;
		}

		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier,
				IEntity pItem) {

		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier,
				IEntity pItem) {
			if (!gm.isOnKidsMode()) {
				updateScore(mPlusPoints);
			}

		}
	}
}

package com.lorrolix.fireworks;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.lorrolix.fireworks.Defaults.GameScenes;
import com.lorrolix.fireworks.grid.Level;
import com.lorrolix.fireworks.grid.LevelPack;
import com.lorrolix.fireworks.grid.LevelParser;
import com.lorrolix.fireworks.scenes.BaseGame;
import com.lorrolix.fireworks.scenes.GameSceneManager;
import com.lorrolix.fireworks.scenes.GameplayScene;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.bitmap.BitmapTexture;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Singleton that keeps every texture region, sound, music track and font under a string key. The
 * per-scene loaders fill the maps the first time their scene is loaded. Getters return null for
 * keys that were never loaded, or throw for texture regions.
 */
public class ResourceManager {

	/** Random Instance **/
	public final static Random DICE = new Random();
	
	/**
	 * Both singletons are captured once, when this instance is built.
	 */
	private GameSceneManager gsm = GameSceneManager.getInstance();
	/** Reference to GameManager singleton **/
	private GameManager gm = GameManager.getInstance();
	
	/** All the level packs stored here **/
	private List<LevelPack> packs = new ArrayList<LevelPack>();
	
	/** Map between each texture region (TextureAtlas) and its name **/
	private HashMap<String, TextureRegion> mTextureRegionMap = new HashMap<String, TextureRegion>();
	/** Map between each texture region (TiledTextureAtlas) and its name **/
	private HashMap<String, TiledTextureRegion> mTiledTextureRegionMap = new HashMap<String, TiledTextureRegion>();
	/** Map between each Sound effect and its name **/
	private HashMap<String, Sound> mSoundMap = new HashMap<String, Sound>();
	/** Map between each Music and its name **/
	private HashMap<String, Music> mMusicMap = new HashMap<String, Music>();
	/** Map between each Font and its name **/
	private HashMap<String, org.anddev.andengine.opengl.font.Font> mFontMap = new HashMap<String, Font>();
	
	/** App-wide ApplicationContext **/
	Context ctx;
	
	/** Whether the music and sound effects are muted **/
	private boolean muted;
	/** The volume of music before muted.. so we can go back to previous levels **/
	private float volumeB4Mute;
	
	//Scene loaders
	private HashMap<GameScenes, SceneLoaderAsyncCallback> sceneLoaders = new HashMap<GameScenes, SceneLoaderAsyncCallback>();
	//specific menu elements
	private SceneLoaderAsyncCallback mainMenuLoader = new SceneLoaderAsyncCallback() {
		@Override
		public void workToDo() {
			// completed only flips to true in onComplete, so a scene's textures and audio are
			// created once. Entering the scene again reuses what is already in the maps.
			if (!completed){
				//menu graphics
				org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas bTex1 = new org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR);
				// All paths here start from the assets root (for example
				// "gfx/main_menu/BGcity.png"). They only resolve while the factory's asset base
				// path is "", which is why the base path is reset after the splash load, after
				// each loader, and again below.
				mTextureRegionMap.put("BGcity", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bTex1, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + "BGcity" + ".png"));
				mTextureRegionMap.put("BGsky", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bTex1, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + "BGsky" + ".png"));
				mTextureRegionMap.put("BGclouds", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bTex1, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + "BGclouds" + ".png"));
				mTextureRegionMap.put("fireworkslogo", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bTex1, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + "fireworkslogo" + ".png"));
				// The tile grid is columns by rows, so 2, 2 splits the image into 4 frames. The 2,
				// 1 buttons below have 2 frames each.
				mTiledTextureRegionMap.put("spindragon", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex1, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + "spindragon" + ".png", 2, 2));
				// A spacing of 1 leaves a one-pixel gap between the sources packed into this
				// 1024x1024 atlas. With BILINEAR filtering, edges of neighbouring images could
				// blend if they touched.
				loadToEngine(1, mTextureRegionMap.get("BGsky"), mTextureRegionMap.get("BGcity"), mTextureRegionMap.get("fireworkslogo"), mTextureRegionMap.get("BGclouds"), mTiledTextureRegionMap.get("spindragon"));
				
				org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas bTex2 = new org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
				mTiledTextureRegionMap.put("buttonsound", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex2, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + "buttonsound" + ".png", 2, 1));
				mTiledTextureRegionMap.put("buttonbcfg", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex2, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + "buttonbcfg" + ".png", 2, 1));
				mTiledTextureRegionMap.put("buttonextras", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex2, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + "buttonextras" + ".png", 2, 1));
				mTiledTextureRegionMap.put("buttontwitter", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex2, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + "buttontwitter" + ".png", 2, 1));
				mTiledTextureRegionMap.put("buttonfacebook", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex2, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + "buttonfacebook" + ".png", 2, 1));
				mTiledTextureRegionMap.put("buttongoogle", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex2, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + "buttongoogle" + ".png", 2, 1));
				mTiledTextureRegionMap.put("buttonmoregames", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex2, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + "buttonmoregames" + ".png", 2, 1));
				mTiledTextureRegionMap.put("buttonscore", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex2, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + "buttonscore" + ".png", 2, 1));
				mTiledTextureRegionMap.put("buttonback", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex2, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + "buttonback" + ".png", 2, 1));
				mTiledTextureRegionMap.put("buttonstore", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex2, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + "buttonstore" + ".png", 2, 1));
				mTiledTextureRegionMap.put("buttonplay", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(bTex2, mBaseGame.getApplicationContext(), GFX_MAIN_MENU_ASSETS_BASE_PATH + "buttonplay" + ".png", 2, 1));
				loadToEngine(
						mTiledTextureRegionMap.get("buttonstore"),
						mTiledTextureRegionMap.get("buttonsound"),
						mTiledTextureRegionMap.get("buttonbcfg"),
						mTiledTextureRegionMap.get("buttontwitter"),
						mTiledTextureRegionMap.get("buttonfacebook"),
						mTiledTextureRegionMap.get("buttonextras"),
						mTiledTextureRegionMap.get("buttongoogle"),
						mTiledTextureRegionMap.get("buttonmoregames"),
						mTiledTextureRegionMap.get("buttonscore"),
						mTiledTextureRegionMap.get("buttonback"),
						mTiledTextureRegionMap.get("buttonplay")
					);
				
				//level select bgs
				org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas bTex3 = new org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR);
				mTextureRegionMap.put("BGlevelselectNORMAL", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bTex3, mBaseGame.getApplicationContext().getApplicationContext(), GFX_LEVEL_SELECT_ASSETS_BASE_PATH + "BGlevelselectNORMAL" + ".png"));
				mTextureRegionMap.put("BGlevelselectKIDS", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bTex3, mBaseGame.getApplicationContext().getApplicationContext(), GFX_LEVEL_SELECT_ASSETS_BASE_PATH + "BGlevelselectKIDS" + ".png"));
				//evil hack to switch back the base path to nothing
				BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
				loadToEngine(mTextureRegionMap.get("BGlevelselectNORMAL"), mTextureRegionMap.get("BGlevelselectKIDS"));

				//audio
				try {
					//audio
					SoundFactory.setAssetBasePath("audio/");
					// Sound and music factories keep a static base path, so it is set before every
					// batch and the file names are given relative to "audio/".
					MusicFactory.setAssetBasePath("audio/");
					mSoundMap.put("menuFwd", SoundFactory.createSoundFromAsset(sM, mBaseGame.getBaseContext(), "play_button.mp3"));
					mSoundMap.put("menuBck", SoundFactory.createSoundFromAsset(sM, mBaseGame.getBaseContext(), "menu_back.mp3"));
					
					Music bgMusic01 = MusicFactory.createMusicFromAsset(mM, ctx, "fireworks_theme.ogg");
					bgMusic01.setLooping(true);
					mMusicMap.put("bgMusicTheme", bgMusic01);

				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				//Add the main menu scene to the scene manager
				gsm.getGameStates().put(GameScenes.SCENE_MAIN, GameScenes.SCENE_MAIN.createScene());
				//gameplay scene the parsed level packs belong to
				GameplayScene gameplayScene = gsm.getGameplayScene();
				
				String levelPackAssetsDir = "levels";
				//parse any level packs found in the assets folder
				try {
					String[] levelPackFiles = ctx.getAssets().list(levelPackAssetsDir);
					// Each file is parsed into the gameplay scene fetched above, and after every
					// file the pack at index 0 of getLevelPacks() is unlocked and made current
					// along with its first level. If that list is still empty, get(0) throws
					// IndexOutOfBoundsException, which neither catch clause handles. With no files
					// in "levels" the loop never runs and no current pack or level is set.
					for (String levelPackFile : levelPackFiles) {
						//load level pack from json file
						LevelParser.parseLevelPackFromJSONFile(ctx.getAssets().open(levelPackAssetsDir + "/" + levelPackFile), gameplayScene);
							//Init first pack and its first level
							LevelPack firstPack = getLevelPacks().get(0);
							firstPack.unlock();
							gm.setCurrentLevelPack(firstPack);
							Level firstLevel = firstPack.getLevels().get(0);
							firstLevel.unlock();
							gm.setCurrentLevel(firstLevel);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				//load old shared preferences to the new game PersistentData
				gsm.getBaseGame().getUserData().convertPreferencesFile();
            }
		}
	};

	private SceneLoaderAsyncCallback formLoader = new SceneLoaderAsyncCallback() {
		@Override
		public void workToDo() {
			if (!completed) {						
				//form graphics
				BuildableBitmapTextureAtlas formTex2 = new BuildableBitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR);
				//texture regions(non tiled) for bg
				mTextureRegionMap.put("form_bg", BitmapTextureAtlasTextureRegionFactory.createFromAsset(formTex2, mBaseGame.getApplicationContext(), GFX_FORM_ASSETS_BASE_PATH + "form_bg" + ".png"));
				//tiled texture regions(buttons, male and female)
				mTiledTextureRegionMap.put("form_button_why", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(formTex2, mBaseGame.getApplicationContext(), GFX_FORM_ASSETS_BASE_PATH  + "form_button_why" + ".png", 2, 1));
				mTiledTextureRegionMap.put("form_button_submit", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(formTex2, mBaseGame.getApplicationContext(), GFX_FORM_ASSETS_BASE_PATH  + "form_button_submit" + ".png", 2, 1));
				mTiledTextureRegionMap.put("form_female", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(formTex2, mBaseGame.getApplicationContext(), GFX_FORM_ASSETS_BASE_PATH  + "form_female" + ".png", 2, 1));
				mTiledTextureRegionMap.put("form_male", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(formTex2, mBaseGame.getApplicationContext(), GFX_FORM_ASSETS_BASE_PATH  + "form_male" + ".png", 2, 1));
			    // The key "form_button_skip" differs from the file name "buttonskip". Callers must
			    // look it up by the key.
			    mTiledTextureRegionMap.put("form_button_skip", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(formTex2, mBaseGame.getApplicationContext(), GFX_FORM_ASSETS_BASE_PATH  + "buttonskip" + ".png", 2, 1));
				mTextureRegionMap.put("form_year_roulette", BitmapTextureAtlasTextureRegionFactory.createFromAsset(formTex2, mBaseGame.getApplicationContext(), GFX_FORM_ASSETS_BASE_PATH + "form_year_roulette" + ".png"));
				loadToEngine(mTextureRegionMap.get("form_bg"), mTextureRegionMap.get("form_year_roulette"),
						mTiledTextureRegionMap.get("form_button_why"), mTiledTextureRegionMap.get("form_button_submit"),
						mTiledTextureRegionMap.get("form_female"), mTiledTextureRegionMap.get("form_male"), mTiledTextureRegionMap.get("form_button_skip")
				);
            }
		}
	};
	

	private SceneLoaderAsyncCallback creditsLoader = new SceneLoaderAsyncCallback() {
		@Override
		public void workToDo() {
			if (!completed) {
				//credits graphics
				BuildableBitmapTextureAtlas creditsTex = new BuildableBitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
				//texture regions(non tiled)
				mTextureRegionMap.put("creditstextflatten", BitmapTextureAtlasTextureRegionFactory.createFromAsset(creditsTex, mBaseGame.getApplicationContext().getApplicationContext(), GFX_CREDITS_ASSETS_BASE_PATH + "creditstextflatten" + ".png"));
				// The key "creditslogobcfg" differs from the file name "creditstlogobcfg". Callers
				// must look it up by the key.
				mTextureRegionMap.put("creditslogobcfg", BitmapTextureAtlasTextureRegionFactory.createFromAsset(creditsTex, mBaseGame.getApplicationContext().getApplicationContext(), GFX_CREDITS_ASSETS_BASE_PATH + "creditstlogobcfg" + ".png"));
				mTextureRegionMap.put("icongetmoregames", BitmapTextureAtlasTextureRegionFactory.createFromAsset(creditsTex, mBaseGame.getApplicationContext().getApplicationContext(), GFX_CREDITS_ASSETS_BASE_PATH + "icongetmoregames" + ".png"));
				mTextureRegionMap.put("creditslogo", BitmapTextureAtlasTextureRegionFactory.createFromAsset(creditsTex, mBaseGame.getApplicationContext().getApplicationContext(), GFX_CREDITS_ASSETS_BASE_PATH + "creditslogo" + ".png"));

				loadToEngine(mTextureRegionMap.get("creditstextflatten"), mTextureRegionMap.get("creditslogobcfg"), mTextureRegionMap.get("icongetmoregames"), mTextureRegionMap.get("creditslogo"));
            }
		}
	};
	

	private SceneLoaderAsyncCallback storeLoader = new SceneLoaderAsyncCallback() {
		@Override
		public void workToDo() {
			if (!completed) {
				//store graphics
				BuildableBitmapTextureAtlas shopBgTex = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR);
				mTextureRegionMap.put("shop_bg", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopBgTex, mBaseGame.getApplicationContext(), GFX_SHOP_ASSETS_BASE_PATH  + "shop_bg" + ".png"));
				mTextureRegionMap.put("adsaway", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopBgTex, mBaseGame.getApplicationContext(), GFX_SHOP_ASSETS_BASE_PATH  + "adsaway" + ".png"));
				mTextureRegionMap.put("deluxe", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopBgTex, mBaseGame.getApplicationContext(), GFX_SHOP_ASSETS_BASE_PATH  + "deluxe" + ".png"));
				mTextureRegionMap.put("coins", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopBgTex, mBaseGame.getApplicationContext(), GFX_SHOP_ASSETS_BASE_PATH  + "coins" + ".png"));
				mTextureRegionMap.put("kidsmode", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopBgTex, mBaseGame.getApplicationContext(), GFX_SHOP_ASSETS_BASE_PATH  + "kidsmode" + ".png"));
				loadToEngine(mTextureRegionMap.get("shop_bg"), mTextureRegionMap.get("adsaway"), mTextureRegionMap.get("deluxe"), mTextureRegionMap.get("coins"), mTextureRegionMap.get("kidsmode"));

				BuildableBitmapTextureAtlas shopTex3 = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR);
				mTextureRegionMap.put("yours_deluxe", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopTex3, mBaseGame.getApplicationContext(), GFX_SHOP_ASSETS_BASE_PATH + "yours_deluxe" + ".png"));
				mTextureRegionMap.put("yours_kidsmode", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopTex3, mBaseGame.getApplicationContext(), GFX_SHOP_ASSETS_BASE_PATH  + "yours_kidsmode" + ".png"));
				mTextureRegionMap.put("yours_adsaway", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopTex3, mBaseGame.getApplicationContext(), GFX_SHOP_ASSETS_BASE_PATH  + "yours_adsaway" + ".png"));
			    mTiledTextureRegionMap.put("buttonbuy", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(shopTex3, mBaseGame.getApplicationContext(), GFX_SHOP_ASSETS_BASE_PATH  + "buttonbuy" + ".png", 2, 1));
			    mTextureRegionMap.put("yours_coins", BitmapTextureAtlasTextureRegionFactory.createFromAsset(shopTex3, mBaseGame.getApplicationContext(), GFX_SHOP_ASSETS_BASE_PATH  + "yours_coins" + ".png"));
				// Spacing 1 for the shop item atlas, as with the main menu atlas.
				loadToEngine(1, mTextureRegionMap.get("yours_deluxe"), mTextureRegionMap.get("yours_kidsmode"), mTextureRegionMap.get("yours_adsaway"), mTextureRegionMap.get("yours_coins"), 
						mTiledTextureRegionMap.get("buttonbuy"));
            }
		}
	};


	private SceneLoaderAsyncCallback levelPackSelectLoader = new SceneLoaderAsyncCallback() {
		@Override
		public void workToDo() {
			if (!completed) {
				//level pack select graphics
				BuildableBitmapTextureAtlas packSelectTexture = new BuildableBitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR);
				// The key contains a space ("pack all") while the file is "pack_all". The 2x2 grid
				// gives 4 frames.
				mTiledTextureRegionMap.put("pack all", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(packSelectTexture, mBaseGame.getApplicationContext(), GFX_LEVEL_PACK_SELECT_ASSETS_BASE_PATH + "pack_all" + ".png", 2, 2));
				mTextureRegionMap.put("packselected", BitmapTextureAtlasTextureRegionFactory.createFromAsset(packSelectTexture, mBaseGame.getApplicationContext().getApplicationContext(), GFX_LEVEL_PACK_SELECT_ASSETS_BASE_PATH + "pack_selected" + ".png"));
				mTextureRegionMap.put("titlekids", BitmapTextureAtlasTextureRegionFactory.createFromAsset(packSelectTexture, mBaseGame.getApplicationContext().getApplicationContext(), GFX_LEVEL_PACK_SELECT_ASSETS_BASE_PATH + "titlekids" + ".png"));
			    mTiledTextureRegionMap.put("buttonnormalmode", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(packSelectTexture, mBaseGame.getApplicationContext(), GFX_LEVEL_PACK_SELECT_ASSETS_BASE_PATH  + "buttonnormalmode" + ".png", 2, 1));
			    mTiledTextureRegionMap.put("buttonkidsmode", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(packSelectTexture, mBaseGame.getApplicationContext(), GFX_LEVEL_PACK_SELECT_ASSETS_BASE_PATH  + "buttonkidsmode" + ".png", 2, 1));

				loadToEngine(mTextureRegionMap.get("packselected"), mTextureRegionMap.get("titlekids"),
						mTiledTextureRegionMap.get("pack all"), mTiledTextureRegionMap.get("buttonnormalmode"), mTiledTextureRegionMap.get("buttonkidsmode"));           
            }
		}
	};


	private SceneLoaderAsyncCallback levelSelectLoader = new SceneLoaderAsyncCallback() {
		@Override
		public void workToDo() {
			if (!completed) {
				//menu graphics
				BuildableBitmapTextureAtlas levelSelectTex2 = new BuildableBitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR);
				mTextureRegionMap.put("levellampselect", BitmapTextureAtlasTextureRegionFactory.createFromAsset(levelSelectTex2, mBaseGame.getApplicationContext().getApplicationContext(), GFX_LEVEL_SELECT_ASSETS_BASE_PATH + "levellampselect" + ".png"));
			    // 4 columns by 1 row gives 4 frames. The kids lamp has 2 frames.
			    mTiledTextureRegionMap.put("levellamp", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelSelectTex2, mBaseGame.getApplicationContext(), GFX_LEVEL_SELECT_ASSETS_BASE_PATH  + "levellamp" + ".png", 4, 1));
			    mTiledTextureRegionMap.put("levellampkids", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelSelectTex2, mBaseGame.getApplicationContext(), GFX_LEVEL_SELECT_ASSETS_BASE_PATH  + "levellampkids" + ".png", 2, 1));
			    mTiledTextureRegionMap.put("pagebullet", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(levelSelectTex2, mBaseGame.getApplicationContext(), GFX_LEVEL_SELECT_ASSETS_BASE_PATH  + "pagebullet" + ".png", 2, 1));

				loadToEngine(mTextureRegionMap.get("levellampselect"), mTiledTextureRegionMap.get("levellamp"),
						mTiledTextureRegionMap.get("levellampkids"), mTiledTextureRegionMap.get("pagebullet"));           
            }
		}
	};


	private SceneLoaderAsyncCallback gameplayLoader = new SceneLoaderAsyncCallback() {
		@Override
		public void workToDo() {
			if (!completed) {
				//gameplay graphics
				//HUD
				BuildableBitmapTextureAtlas hudTex1 = new BuildableBitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
				mTextureRegionMap.put("hudbackground", BitmapTextureAtlasTextureRegionFactory.createFromAsset(hudTex1, mBaseGame.getApplicationContext(), GFX_HUD_ASSETS_BASE_PATH + "HUD" + ".png"));
				mTiledTextureRegionMap.put("hudFire", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(hudTex1, mBaseGame.getApplicationContext(), GFX_HUD_ASSETS_BASE_PATH + "hudfire" + ".png", 4, 1));
				
				//texture regions for BG's
				BuildableBitmapTextureAtlas bgTex1 = new BuildableBitmapTextureAtlas(1024, 1024, BitmapTexture.BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
				mTextureRegionMap.put("BG_01", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgTex1, mBaseGame.getApplicationContext(), GFX_BG_ASSETS_BASE_PATH + "BG_01" + ".png"));
				mTextureRegionMap.put("BG_02", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgTex1, mBaseGame.getApplicationContext(), GFX_BG_ASSETS_BASE_PATH + "BG_02" + ".png"));
				mTextureRegionMap.put("BG_03", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgTex1, mBaseGame.getApplicationContext(), GFX_BG_ASSETS_BASE_PATH + "BG_03" + ".png"));
				mTextureRegionMap.put("BG_04", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgTex1, mBaseGame.getApplicationContext(), GFX_BG_ASSETS_BASE_PATH + "BG_04" + ".png"));
				mTextureRegionMap.put("BG_05", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgTex1, mBaseGame.getApplicationContext(), GFX_BG_ASSETS_BASE_PATH + "BG_05" + ".png"));
				mTextureRegionMap.put("BG_06", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgTex1, mBaseGame.getApplicationContext(), GFX_BG_ASSETS_BASE_PATH + "BG_06" + ".png"));
				//second atlas for the last background
				BuildableBitmapTextureAtlas bgTex2 = new BuildableBitmapTextureAtlas(512, 512, BitmapTexture.BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
				mTextureRegionMap.put("BG_07", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bgTex2, mBaseGame.getApplicationContext(), GFX_BG_ASSETS_BASE_PATH + "BG_07" + ".png"));
				
				//texture regions(tiled) for animated game objects
				BuildableBitmapTextureAtlas gridElementsTex1 = new BuildableBitmapTextureAtlas(1024, 1024);
				mTiledTextureRegionMap.put("projetil", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gridElementsTex1, mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "projetil" + ".png", 1, 1));
				mTiledTextureRegionMap.put("rocket", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gridElementsTex1, mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "rocket" + ".png", 1, 1));
				mTiledTextureRegionMap.put("bomb0", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gridElementsTex1, mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "bomb_normal" + ".png", 1, 1));
				mTiledTextureRegionMap.put("bomb1", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gridElementsTex1, mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "vaso1" + ".png", 1, 1));
				mTiledTextureRegionMap.put("bomb2", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gridElementsTex1, mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "vaso2" + ".png", 1, 1));
				mTiledTextureRegionMap.put("wall vertical", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gridElementsTex1, mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "wall vertical" + ".png", 1, 1));
				mTiledTextureRegionMap.put("wall pilar", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gridElementsTex1, mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "wall pilar" + ".png", 1, 1));
				// "spy" is loaded twice from the same file onto this atlas: once as a plain region
				// and once as a 1x1 tiled region. getTextureRegion("spy") and
				// getTiledTextureRegion("spy") return different regions.
				mTextureRegionMap.put("spy", BitmapTextureAtlasTextureRegionFactory.createFromAsset(gridElementsTex1, mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "spy" + ".png"));
				mTiledTextureRegionMap.put("spy", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gridElementsTex1, mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "spy" + ".png", 1, 1));
				mTiledTextureRegionMap.put("wall horizontal", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(gridElementsTex1, mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "wall horizontal" + ".png", 1, 1));
				mTextureRegionMap.put("particle_green_twirl", BitmapTextureAtlasTextureRegionFactory.createFromAsset(gridElementsTex1, mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "particle_green_twirl" + ".png"));
				mTextureRegionMap.put("particle_glitter", BitmapTextureAtlasTextureRegionFactory.createFromAsset(gridElementsTex1, mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "particle_glitter" + ".png"));
				mTextureRegionMap.put("estrela", BitmapTextureAtlasTextureRegionFactory.createFromAsset(gridElementsTex1, mBaseGame.getApplicationContext(), GFX_GRIDELEMENTS_ASSETS_BASE_PATH + "estrela" + ".png"));
				
				//pause
				BuildableBitmapTextureAtlas pauseTex1 = new BuildableBitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
				mTextureRegionMap.put("BGpause", BitmapTextureAtlasTextureRegionFactory.createFromAsset(pauseTex1, mBaseGame.getApplicationContext(), GFX_PAUSE_ASSETS_BASE_PATH + "BGpause" + ".png"));
				BuildableBitmapTextureAtlas pauseTex2 = new BuildableBitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
				mTiledTextureRegionMap.put("buttonmenu", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pauseTex2, mBaseGame.getApplicationContext(), GFX_PAUSE_ASSETS_BASE_PATH + "buttonmenu" + ".png", 2, 1));
				mTiledTextureRegionMap.put("buttonpause", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pauseTex2, mBaseGame.getApplicationContext(), GFX_PAUSE_ASSETS_BASE_PATH + "buttonpause" + ".png", 2, 1));
				mTiledTextureRegionMap.put("buttonretry", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pauseTex2, mBaseGame.getApplicationContext(), GFX_PAUSE_ASSETS_BASE_PATH + "buttonretry" + ".png", 2, 1));
				mTiledTextureRegionMap.put("highscoretxt", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pauseTex2, mBaseGame.getApplicationContext(), GFX_PAUSE_ASSETS_BASE_PATH + "highscoretxt" + ".png", 1, 1));
				mTiledTextureRegionMap.put("skip_coin", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pauseTex2, mBaseGame.getApplicationContext(), GFX_PAUSE_ASSETS_BASE_PATH + "skip_coin" + ".png", 2, 1));
			    // Keys "button_ok" and "button_cancel" come from files "buttonok" and
			    // "buttoncancel". Look them up by the key.
			    mTiledTextureRegionMap.put("button_ok", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pauseTex2, mBaseGame.getApplicationContext(), GFX_PAUSE_ASSETS_BASE_PATH  + "buttonok" + ".png", 2, 1));
			    mTiledTextureRegionMap.put("button_cancel", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pauseTex2, mBaseGame.getApplicationContext(), GFX_PAUSE_ASSETS_BASE_PATH  + "buttoncancel" + ".png", 2, 1));

				//level end
				BuildableBitmapTextureAtlas endScenesTex1 = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR);
				mTiledTextureRegionMap.put("BGcloudright", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(endScenesTex1, mBaseGame.getApplicationContext(), GFX_END_SCENES_ASSETS_BASE_PATH + "BGcloudright" + ".png", 1, 1));
				mTiledTextureRegionMap.put("BGcloudleft", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(endScenesTex1, mBaseGame.getApplicationContext(), GFX_END_SCENES_ASSETS_BASE_PATH + "BGcloudleft" + ".png", 1, 1));
				// 3 columns by 2 rows gives 6 animation frames.
				mTiledTextureRegionMap.put("wavedragon", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(endScenesTex1, mBaseGame.getApplicationContext(), GFX_END_SCENES_ASSETS_BASE_PATH + "wavedragon" + ".png", 3, 2));
				mTiledTextureRegionMap.put("bigfire", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(endScenesTex1, mBaseGame.getApplicationContext(), GFX_END_SCENES_ASSETS_BASE_PATH + "bigfire" + ".png", 4, 1));
				mTiledTextureRegionMap.put("BGscore", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(endScenesTex1, mBaseGame.getApplicationContext(), GFX_END_SCENES_ASSETS_BASE_PATH + "BGscore" + ".png", 1, 1));
				mTiledTextureRegionMap.put("BGscoreblank", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(endScenesTex1, mBaseGame.getApplicationContext(), GFX_END_SCENES_ASSETS_BASE_PATH + "BGscoreblank" + ".png", 1, 1));
				mTiledTextureRegionMap.put("BGworldlevel", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(endScenesTex1, mBaseGame.getApplicationContext(), GFX_END_SCENES_ASSETS_BASE_PATH + "BGworldlevel" + ".png", 1, 1));
				mTiledTextureRegionMap.put("levelcleartitle", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(endScenesTex1, mBaseGame.getApplicationContext(), GFX_END_SCENES_ASSETS_BASE_PATH + "levelcleartitle" + ".png", 1, 1));
				mTiledTextureRegionMap.put("buttonnext", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(endScenesTex1, mBaseGame.getApplicationContext(), GFX_END_SCENES_ASSETS_BASE_PATH  + "buttonnext" + ".png", 2, 1));
				mTiledTextureRegionMap.put("bigstar", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(endScenesTex1, mBaseGame.getApplicationContext(), GFX_END_SCENES_ASSETS_BASE_PATH  + "bigstar" + ".png", 1, 1));
				
				//particles for breaking vases
				BuildableBitmapTextureAtlas vaseParticles = new BuildableBitmapTextureAtlas(256, 64, TextureOptions.BILINEAR);
				mTextureRegionMap.put("vaso1p1", BitmapTextureAtlasTextureRegionFactory.createFromAsset(vaseParticles, mBaseGame.getApplicationContext(), GFX_VASE_PARTICLES_BASE_PATH + "vaso1part1" + ".png"));
				mTextureRegionMap.put("vaso1p2", BitmapTextureAtlasTextureRegionFactory.createFromAsset(vaseParticles, mBaseGame.getApplicationContext(), GFX_VASE_PARTICLES_BASE_PATH + "vaso1part2" + ".png"));
				mTextureRegionMap.put("vaso1p3", BitmapTextureAtlasTextureRegionFactory.createFromAsset(vaseParticles, mBaseGame.getApplicationContext(), GFX_VASE_PARTICLES_BASE_PATH + "vaso1part3" + ".png"));
				mTextureRegionMap.put("vaso2p1", BitmapTextureAtlasTextureRegionFactory.createFromAsset(vaseParticles, mBaseGame.getApplicationContext(), GFX_VASE_PARTICLES_BASE_PATH + "vaso2part1" + ".png"));
				mTextureRegionMap.put("vaso2p2", BitmapTextureAtlasTextureRegionFactory.createFromAsset(vaseParticles, mBaseGame.getApplicationContext(), GFX_VASE_PARTICLES_BASE_PATH + "vaso2part2" + ".png"));
				mTextureRegionMap.put("vaso2p3", BitmapTextureAtlasTextureRegionFactory.createFromAsset(vaseParticles, mBaseGame.getApplicationContext(), GFX_VASE_PARTICLES_BASE_PATH + "vaso2part3" + ".png"));
				
				//particles for bomb explosions
				BuildableBitmapTextureAtlas bombParticleTex1 = new BuildableBitmapTextureAtlas(128, 512, TextureOptions.BILINEAR);
				mTextureRegionMap.put("bombTrail", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bombParticleTex1, mBaseGame.getApplicationContext(), GFX_EXPLOSION_BASE_PATH + "explosao_rastro" + ".png"));
				mTextureRegionMap.put("bombFlash", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bombParticleTex1, mBaseGame.getApplicationContext(), GFX_EXPLOSION_BASE_PATH + "flash" + ".png"));
				mTextureRegionMap.put("bombGlitter", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bombParticleTex1, mBaseGame.getApplicationContext(), GFX_EXPLOSION_BASE_PATH  + "explosao2" + ".png"));
				mTextureRegionMap.put("explosionGreen", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bombParticleTex1, mBaseGame.getApplicationContext(), GFX_EXPLOSION_BASE_PATH  + "explosao1_verde" + ".png"));
				
				BuildableBitmapTextureAtlas bombParticleTex2 = new BuildableBitmapTextureAtlas(128, 128, TextureOptions.BILINEAR);
				mTextureRegionMap.put("explosionRed", BitmapTextureAtlasTextureRegionFactory.createFromAsset(bombParticleTex2, mBaseGame.getApplicationContext(), GFX_EXPLOSION_BASE_PATH  + "explosao1_verm" + ".png"));
				
                //TextureRegion(tiled or not) ids/names that should be loaded to engine
				loadToEngine(mTextureRegionMap.get("hudbackground"), mTextureRegionMap.get("BG_01"), mTextureRegionMap.get("BG_02"),
						mTextureRegionMap.get("BG_03"), mTextureRegionMap.get("BG_04"), mTextureRegionMap.get("BG_05"),
						mTextureRegionMap.get("BG_06"), mTextureRegionMap.get("BG_07"), 
						mTextureRegionMap.get("spy"), mTextureRegionMap.get("particle_green_twirl"),
						mTextureRegionMap.get("particle_glitter"), mTextureRegionMap.get("estrela"), mTextureRegionMap.get("BGpause"),
						mTextureRegionMap.get("vaso1p1"), mTextureRegionMap.get("vaso1p2"), mTextureRegionMap.get("vaso1p3"),
						mTextureRegionMap.get("vaso2p1"), mTextureRegionMap.get("vaso2p2"), mTextureRegionMap.get("vaso2p3"),
						mTextureRegionMap.get("bombTrail"),  mTextureRegionMap.get("bombFlash"),
						mTextureRegionMap.get("bombGlitter"), mTextureRegionMap.get("explosionGreen"), mTextureRegionMap.get("explosionRed")
				);
                //TiledTextureRegion(tiled or not) ids/names that should be loaded to engine
				loadToEngine(
							mTiledTextureRegionMap.get(""), mTiledTextureRegionMap.get(""),
							mTiledTextureRegionMap.get(""), mTiledTextureRegionMap.get("hudFire"),
							mTiledTextureRegionMap.get("projetil"), mTiledTextureRegionMap.get("rocket"),
							mTiledTextureRegionMap.get("bomb0"), mTiledTextureRegionMap.get("bomb1"), mTiledTextureRegionMap.get("bomb2"),
							mTiledTextureRegionMap.get("wall vertical"), mTiledTextureRegionMap.get("wall pilar"), mTiledTextureRegionMap.get("spy"),
							mTiledTextureRegionMap.get("wall horizontal"), mTiledTextureRegionMap.get("buttonmenu"), mTiledTextureRegionMap.get("buttonpause"), 
							mTiledTextureRegionMap.get("buttonretry"), mTiledTextureRegionMap.get("highscoretxt"),
							mTiledTextureRegionMap.get("skip_coin"), mTiledTextureRegionMap.get("button_ok"),
							mTiledTextureRegionMap.get("button_cancel"), mTiledTextureRegionMap.get("BGcloudright"), mTiledTextureRegionMap.get("BGcloudleft"),
							mTiledTextureRegionMap.get("wavedragon"), mTiledTextureRegionMap.get("bigfire"),
							mTiledTextureRegionMap.get("BGscore"), mTiledTextureRegionMap.get("BGscoreblank"),
							mTiledTextureRegionMap.get("BGworldlevel"), mTiledTextureRegionMap.get("levelcleartitle"),
							mTiledTextureRegionMap.get("buttonnext"), mTiledTextureRegionMap.get("bigstar"), mTiledTextureRegionMap.get("button_ok"),
							mTiledTextureRegionMap.get("button_cancel"), mTiledTextureRegionMap.get("BGcloudright")
				);
				
				//audio
				try {
					//audio
					SoundFactory.setAssetBasePath("audio/");
					MusicFactory.setAssetBasePath("audio/");
					mSoundMap.put("exploShort1", SoundFactory.createSoundFromAsset(sM, mBaseGame.getBaseContext(), "explosao_curta_01.mp3"));
					mSoundMap.put("exploShort2", SoundFactory.createSoundFromAsset(sM, mBaseGame.getBaseContext(), "explosao_curta_02.mp3"));
					mSoundMap.put("exploShort3", SoundFactory.createSoundFromAsset(sM, mBaseGame.getBaseContext(), "explosao_curta_03.mp3"));
					mSoundMap.put("exploShort4", SoundFactory.createSoundFromAsset(sM, mBaseGame.getBaseContext(), "explosao_curta_04.mp3"));
					mSoundMap.put("vaso_grande", SoundFactory.createSoundFromAsset(sM, mBaseGame.getBaseContext(), "vaso_grande.mp3"));
					mSoundMap.put("vaso_pequeno", SoundFactory.createSoundFromAsset(sM, mBaseGame.getBaseContext(), "vaso_pequeno.mp3"));
					mSoundMap.put("projetil_01", SoundFactory.createSoundFromAsset(sM, mBaseGame.getBaseContext(), "projetil_01.mp3"));
					mSoundMap.put("projetil_02", SoundFactory.createSoundFromAsset(sM, mBaseGame.getBaseContext(), "projetil_02.mp3"));
					mSoundMap.put("levelEnd", SoundFactory.createSoundFromAsset(sM, mBaseGame.getBaseContext(), "level_end.mp3"));
					
					// The combo and cheer tracks are not set to loop and play once per start. Only
					// the theme and gameplay tracks loop.
					Music combo1 = MusicFactory.createMusicFromAsset(mM, ctx, "bg_combo1_loop.mp3");
					mMusicMap.put("combo1", combo1);
					Music combo2 = MusicFactory.createMusicFromAsset(mM, ctx, "bg_combo2_loop.mp3");
					mMusicMap.put("combo2", combo2);
					Music combo3 = MusicFactory.createMusicFromAsset(mM, ctx, "bg_combo3_loop.mp3");
					mMusicMap.put("combo3", combo3);
					Music crowdCheer = MusicFactory.createMusicFromAsset(mM, ctx, "explo_5combo_happycrowd.mp3");
					mMusicMap.put("crowdCheer", crowdCheer);
					Music bgMusic02 = MusicFactory.createMusicFromAsset(mM, ctx, "bg_calmo.ogg");
					bgMusic02.setLooping(true);
					mMusicMap.put("bgMusicGameplay", bgMusic02);

				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
		}
	};

	boolean explosionSoundFree = true; 
	
	boolean projectileSoundFree = true;
	
	boolean vaseSound2Free = true;
	boolean vaseSound1Free = true;
			
	/**
	 * Interface ISceneLoadCompletedCallback
	 * 
	 * Interface used to be informed when all graphics and audio for a scene has been loaded
	 *
	 */
	public interface ISceneLoadCompletedCallback {
		/**
		 * Called once a scene loader's work has completed.
		 */
		public void onSceneLoadCompleted();
	}
	
	/**
	 * Class SceneLoaderAsyncCallback
	 * 
	 * An async callback that calls an interface method after complete
	 * 
	 *
	 */
	public abstract class SceneLoaderAsyncCallback implements IAsyncCallback {
		/**
		 * The listener is optional. completed is public, so code outside can see or force whether
		 * a loader's work is done.
		 */
		ISceneLoadCompletedCallback onCompletionListener;
		public boolean completed = false;
		
		// ===========================================================
		// Interface Methods
		// ===========================================================
		
		@Override
		public void onComplete() {
			// The listener runs before the base path reset and before completed is set, so inside
			// the callback completed is still false.
			if (onCompletionListener != null) {
				onCompletionListener.onSceneLoadCompleted();
			}
			//evil hack to switch back the base path to nothing so that it doesn't interfere with other resource loads
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
			completed = true;
		}
		
		// ===========================================================
		// Methods
		// ===========================================================
		
		public void setOnCompletionListener(ISceneLoadCompletedCallback  listener) {
			// Only one listener is kept; setting a new one replaces the previous one.
			this.onCompletionListener = listener;
		}	
		
	}
	
	/**
	 * The only ResourceManager instance in the app
	 */
	static ResourceManager instance = null;
		
	/**
	 * Lazily created on first call, with no locking, so the first call should come from a single
	 * thread.
	 */
	public static ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}
	
	private ResourceManager() {
		//init music volume to system volume
		try {
			// Every field initializer runs before this constructor body, including sM and mM
			// declared at the bottom of the class, so both managers exist here. With
			// MUSIC_VOLUME_FACTOR at 1, music starts at the sound master volume; for example, a
			// sound volume of 0.8 gives music 0.8.
			mM.setMasterVolume(MUSIC_VOLUME_FACTOR * sM.getMasterVolume());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		//scene loaders init in this method just like the game scenes creation
		sceneLoaders.put(GameScenes.SCENE_FORM, formLoader);
		// Scenes without an entry here have no loader, and getSceneLoader returns null for them.
		sceneLoaders.put(GameScenes.SCENE_MAIN, mainMenuLoader);
		sceneLoaders.put(GameScenes.SCENE_CREDITS, creditsLoader);
		sceneLoaders.put(GameScenes.SCENE_SHOP, storeLoader);
		sceneLoaders.put(GameScenes.SCENE_LEVELPACKSELECTION, levelPackSelectLoader);
		sceneLoaders.put(GameScenes.SCENE_LEVELSELECTION, levelSelectLoader);
		sceneLoaders.put(GameScenes.SCENE_PLAY, gameplayLoader);
	}

	//////////////////////////////////////////////////////////////////////
	// Constants
	//////////////////////////////////////////////////////////////////////
	
	/** The base path for visual assets **/
	private static final String GFX_ASSETS_BASE_PATH = "gfx/";

	//sub-paths for scene elements
	private static final String GFX_BG_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "BG/";
	
	private static final String GFX_FORM_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "form/";
	
	private static final String GFX_CREDITS_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "credits/";
	
	private static final String GFX_SHOP_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "shop/";
	
	private static final String GFX_MAIN_MENU_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "main_menu/";
	
	private static final String GFX_LEVEL_SELECT_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "level_select/";
	
	private static final String GFX_LEVEL_PACK_SELECT_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "pack_select/";
	
	private static final String GFX_EXPLOSION_BASE_PATH = GFX_ASSETS_BASE_PATH + "explosao/";
	
	private static final String GFX_HUD_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "HUD/";

	private static final String GFX_GRIDELEMENTS_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "grid_elements/";

	private static final String GFX_PAUSE_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "pause/";

	private static final String GFX_END_SCENES_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "end_scenes/";

	private static final String GFX_VASE_PARTICLES_BASE_PATH = GFX_ASSETS_BASE_PATH + "vaseparticles/";

	private static final String GFX_SPLASH_ASSETS_BASE_PATH = GFX_ASSETS_BASE_PATH + "splash/";

	/** The base path for audio assets **/
	private static final String AUDIO_BASE_PATH = "audio/";

	/**
	 * Must equal the number of "BG_0n" keys filled by the gameplay loader (BG_01 to BG_07) and
	 * must stay at 9 or below.
	 */
	private static final int NUM_BG_IMAGES = 7;
	
	//The background texture, randomly chosen when first requested or reset
	private TextureRegion currentBackgroundTexture;
	
	private static final float MUSIC_VOLUME_FACTOR = 1f;
	
	/**
	 * Must be called before loadSplashResources or any loader runs. mBaseGame and ctx are null
	 * until then, and the engine, contexts and texture loads all go through them.
	 */
	public void setBaseGame(BaseGame base) {
		mBaseGame = base;
		//context stored cos of many uses (parsing for instance)
		ctx = mBaseGame.getApplicationContext();
	}
	
	private BaseGame mBaseGame;
	
	
    // ===========================================================
    // Methods
    // ===========================================================
	
    /**
     * Method to set previously loaded resources to engine memory once needed.
     * This method calls the gl laod method passing 0 for texture atlas spacing
	 */
    private <T extends BaseTextureRegion> void loadToEngine(T... textures) {
    	// Varargs mixing TextureRegion and TiledTextureRegion infer BaseTextureRegion as the
    	// element type.
    	loadToEngine(0, textures);
	}	

    /**
     * Method to set previously loaded resources to engine memory once needed.
	 */
    private <T extends BaseTextureRegion> void loadToEngine(int pTextureAtlasSourceSpacing, T... textures) {
    	// Wraps the varargs array as a fixed-size list backed by that array.
    	loadToEngine(pTextureAtlasSourceSpacing, Arrays.asList(textures));
	}	
    
    /**
     * Method to set previously loaded resources to engine memory once needed.
     * This method calls the gl laod method passing 0 for texture atlas spacing
	 */
    private <T extends BaseTextureRegion> void loadToEngine(Collection<T> textures) {
    	loadToEngine(0, textures);
	}	

    /**
     * Method to set previously loaded resources to engine memory once needed.
	 */
    private <T extends BaseTextureRegion> void loadToEngine(int pTextureAtlasSourceSpacing, Collection<T> textures) {
    	Iterator<T> it = textures.iterator();
    	//while collection has bitmaptextureregions load them to engine
    	while (it.hasNext()) { 
    		T iTextureRegion = it.next();
    		// Null entries are skipped, so a key missing from a map does not stop the other
    		// textures from loading.
    		if (iTextureRegion != null ) {
	    		ITexture tex = iTextureRegion.getTexture();
	    		loadTexture(tex);
	    		// Only buildable atlases are packed. Plain atlases, such as the font atlases, are
	    		// only loaded. An atlas shared by several regions is loaded and built once for
	    		// each region passed in, so every region on an atlas must already be created from
	    		// its asset before that atlas reaches this method.
	    		if (tex instanceof BuildableBitmapTextureAtlas) {
	    			buildTexture((BuildableBitmapTextureAtlas) tex, pTextureAtlasSourceSpacing);
	    		}
    		}
    	}
	}	
    
	/**
	 * @return a Sprite with the background, a randomly selected image
	 */
	public Sprite getBackgroundSprite() {
		//try and see if textureregiom is null
		if (currentBackgroundTexture == null) {
			// The background is picked once and reused until resetBackgroundSprite, so every
			// sprite returned until then shows the same image, at position 0,0.
			currentBackgroundTexture = getRandomBackgroundTexture();
		}
		return new Sprite(0, 0, currentBackgroundTexture);
	}
	
	/**
	 * Resets and changes the Background Sprite 
	 */
	public void resetBackgroundSprite () {
		currentBackgroundTexture = getRandomBackgroundTexture();
	}
	
	private TextureRegion getRandomBackgroundTexture () {
		int bg = DICE.nextInt(NUM_BG_IMAGES) + 1;
		// nextInt(7) yields 0..6, so bg is 1..7. For example, a roll of 3 gives key "BG_04". The
		// "BG_0" prefix only forms valid keys for 1 to 9. This throws NullPointerException if the
		// gameplay loader has not filled the BG keys yet.
		return (mTextureRegionMap.get("BG_0" + bg)).deepCopy();
	}
	
	/**
	 * Get the TiledTextureRegion stores identified by param string name
	 * @param name the name of the TiledTextureRegion
	 * @return the TiledTextureRegion stores identified by param string name
	 */
	public TiledTextureRegion getTiledTextureRegion(String name) {
		// An unknown name makes get return null, and deepCopy then throws NullPointerException.
		return mTiledTextureRegionMap.get(name).deepCopy();
	}
	
	/**
	 * Get the TextureRegion stores identified by param string name
	 * @param name the name of the TextureRegion
	 * @return the TextureRegion stores identified by param string name
	 */
	public TextureRegion getTextureRegion(String name) {
		// An unknown name makes get return null, and deepCopy then throws NullPointerException.
		return mTextureRegionMap.get(name).deepCopy();
	}
	
	/**
	 * Load ITexture into engine
	 * @param iTexture ITexture
	 */
	private void loadTexture(ITexture iTexture) {		
		// Requires setBaseGame to have been called and the engine to exist.
		mBaseGame.getEngine().getTextureManager().loadTexture(iTexture);
	}
	
	/**
	 * Load font into engine
	 * @param pFont
	 */
	private void loadFont(Font pFont) {
		mBaseGame.getEngine().getFontManager().loadFont(pFont);	
	}
	
	//AUDIO
	
	/**
	 * Gets the Music object by name 
	 * @param musicName String name
	 */
	public Music getMusic(String musicName) {
		// Null if the name was never loaded, or if its load failed in a loader.
		return mMusicMap.get(musicName);
	}
	
	/**
	 * Plays a sound passed by key on the sound effects map
	 * @param soundName String name of sound according to predefined implementation name and key on mSoundMap
	 */
	public void playSound(String soundName) {
		// plays sound
		if (!muted) {
			// An unknown name yields null, which the overload below ignores.
			playSound(mSoundMap.get(soundName));
		}
	}
	
	/**
	 * Plays a sound passed by key on the sound effects map
	 * @param s Sound to play
	 */
	public void playSound(Sound s) {
		// plays sound
		if (!muted &&  s != null) {
			try {
				s.play();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 

	}
	
	/**
	 * Stops a sound passed by key on the sound effects map
	 * @param soundName String name of sound according to predefined implementation name and key on mSoundMap
	 */
	public void stopSound(String soundName) {
		// stops sound
		if (!muted) {
			// Nothing is stopped while muted. stopSound(Sound) itself does not check muted.
			stopSound(mSoundMap.get(soundName));
		}
	}
	
	/**
	 * Stops a sound passed by key on the sound effects map
	 * @param s Sound to stop
	 */
	public void stopSound(Sound s) {
		// stops sound
		try {
			// A null sound throws here and is caught, so stopping an unknown name only prints a
			// stack trace.
			s.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Plays or resumes a music based on its name(passed by key on the music map)
	 * @param musicName String name of music according to predefined implementation name and key on mMusicMap
	 * @param parallel whether music should be played in parallel other music tracks
	 */
	public void playMusic(String musicName, boolean parallel) {
		// plays sound
		if (!muted) {
			// An unknown name yields null, which the overload below ignores.
			playMusic(mMusicMap.get(musicName), parallel);
		}
	}
	
	/**
	 * Plays or resumes a music based on its name(passed by key on the music map)
	 * @param m Music to play
	 * @param parallel whether music should be played in parallel other music tracks
	 */
	private void playMusic(Music m, boolean parallel) {
		// plays sound
		if (!muted &&  m != null) {
			try {
				if(!m.isPlaying()) {
					// With parallel false, every other track is stopped and rewound before this
					// one starts. With parallel true, tracks already playing keep going. A track
					// that is already playing is never restarted or rewound here.
					if (!parallel) {
						//let's pause all other music
						pauseMusic();
					}
					m.play();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
		
	/**
	 * Stops a music based on its name(passed by key on the music map)
	 * @param musicName String name of music according to predefined implementation name and key on mMusicMap
	 */
	public void stopMusic(String musicName) {
		// stops music
		if (!muted) {
			stopMusic(mMusicMap.get(musicName));
		}
	}
	
	/**
	 * Stops a music based on its name(passed by key on the music map)
	 * @param m Music to stop
	 */
	public void stopMusic(Music m) {
		// stops music
		if (!muted && m != null) {
			// While muted this does nothing, so tracks that are playing keep running at master
			// volume 0.
			try {
				// A stopped MediaPlayer cannot be started again until prepare() is called, so
				// prepare() must stay between stop() and seekTo(0). The seek makes the next play
				// start from the beginning. A track that is not playing is left untouched.
				if (m.isPlaying()) {
					m.stop();
					m.getMediaPlayer().prepare();
					m.seekTo(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Pauses all music tracks(pausing or unpausing must be handled by the method caller)
	 */
	public void pauseMusic() {
		// pauses music
		for (Music tmpM : mMusicMap.values()) {
			// This stops every track through stopMusic, so each one is rewound to 0 rather than
			// resumed later. While muted, stopMusic does nothing and every track keeps its state.
			stopMusic(tmpM);
		}
	}
	
	/**
	 * Pauses all sound tracks(pausing or unpausing must be handled by the method caller)
	 */
	public void pauseSounds() {
		//pauses sounds
		try {
			// The try wraps the whole loop, so one sound failing to stop leaves the remaining
			// sounds untouched.
			for (Sound tmpS : mSoundMap.values()) {
				if (tmpS != null) {
					tmpS.stop(); 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets the Sound object by name 
	 * @param soundName String name
	 */
	public Sound getSound(String soundName) {
		// Null if the name was never loaded, or if its load failed in a loader.
		return mSoundMap.get(soundName);
	}
	
	/**
	 * Adds a level pack to the game if it isn't added yet
	 * @param lp the new LevelPack
	 */
	public void addLevelPack(LevelPack lp) {
		//check if it's added already
		for (LevelPack pack : packs) {
			// A pack whose ID matches one already held is ignored, so the first pack added with a
			// given ID wins.
			if (pack.getID() == lp.getID()) 
				return;
		}
		//else just add
		packs.add(lp);
	}
	
	/**
	 * Get the next explosion sound
	 * @return next explosion sound
	 */
	public Sound getRandomExplosionSound() {
		// nextInt(4) gives 0..3, so the key is "exploShort1" to "exploShort4". Returns null before
		// the gameplay loader has filled the sound map.
		return mSoundMap.get("exploShort" + (DICE.nextInt(4) + 1));
	}
	
	/**
	 * Get the next projectile sound
	 * @return next projectile sound
	 */
	public Sound getRandomProjectileSound() {
		// nextInt(2) gives 0..1, so the key is "projetil_01" or "projetil_02".
		return mSoundMap.get("projetil_0" + (DICE.nextInt(2) + 1));
	}
	
	/**
	 * @return all the level packs in the game
	 */
	public List<LevelPack> getLevelPacks() {
		// This is the live list, so changes made by callers change the packs held here.
		return packs;
	}
	
	/**
	 * @param fontName the desired font's name
	 * @return The Font stored in the font map, identified by name
	 */
	public Font getFont(String fontName) {
		// Fonts exist only after loadSplashResources; before that, every name returns null.
		return mFontMap.get(fontName);
	}

	/** 
	 * Buildable Textures lay out the textures inside the same memory chunk(the same texture)
	 * Builds a TextureAtlas (using spacing 0)
	 * @param pBuildableBitmapTextureAtlas the texture atlas object
	 */
	private void buildTexture(BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas) {
		buildTexture(pBuildableBitmapTextureAtlas, 0);
	}

	/**
	 * Buildable Textures lay out the textures inside the same memory chunk(the same texture)
	 * Builds a TextureAtlas with custom spacing
	 * @param pBuildableBitmapTextureAtlas the texture atlas object
	 * @param pTextureAtlasSourceSpacing the spacing between textures
	 */
	private void buildTexture(BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas, int pTextureAtlasSourceSpacing) {
		try {
			// A packing failure, such as sources that do not fit the atlas size, is logged and
			// rethrown unchecked. An oversized image therefore aborts the whole scene load instead
			// of being skipped.
			pBuildableBitmapTextureAtlas.build(new BlackPawnTextureBuilder<>(pTextureAtlasSourceSpacing));
		} catch (ITextureBuilder.TextureAtlasSourcePackingException e) {
			Log.e(this.getClass().toString(), e.getMessage());
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * Creates a new Font
	 * @param name name to give on mFontMap
	 * @param pSize font size
	 * @param pColor font color
	 */
	private void createFont(String name, int pSize, int pColor) {
		//font texture
		org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas fontTexture = new org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
		// Every font gets its own 512x512 atlas and uses the same font file. Only size and colour
		// differ.
		Font font = FontFactory.createFromAsset(fontTexture, GameSceneManager.getInstance().getBaseGame().getApplicationContext(), "fonts/MaroonedOnMarsBB.ttf", pSize, true, pColor);
		mFontMap.put(name, font);
		
		// Both the font's texture and the font itself must be loaded before the font can draw
		// text.
		loadTexture(fontTexture);
		loadFont(font);

	}
	
	/**
	 * isMuted is the game muted?
	 * @return true if game is muted or false if unmuted
	 */
	public boolean isMuted() {
		return muted;
	}
	
	/**
	 * toggleMute invert the current ummuted state of the game(mute the game if unmuted or unmute if muted)
	 */
	public void toggleMute() {
		if (muted) {
			unmute();
		} else {
			mute();
		}
	}
	
	/**
	 * method mute is called to mute the game 
	 */
	public void mute() {
		try {
			// The sound master volume is the only value saved, and unmute restores both sound and
			// music to it.
			volumeB4Mute = sM.getMasterVolume();
			if (sM != null) {
				sM.setMasterVolume(0);
			}
			if (mM != null) {
				mM.setMasterVolume(0);
			}
			// The flag only changes if the volume calls did not throw.
			muted = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * unmute is called to unmute the game
	 */
	public void unmute() {
		try {
			// Music comes back at the saved sound volume, which matches the initial setting while
			// MUSIC_VOLUME_FACTOR is 1.
			if (sM != null) {
				sM.setMasterVolume(volumeB4Mute);
			}
			if (mM != null) {
				mM.setMasterVolume(volumeB4Mute);
			}
			muted = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Load splash resources now and by order of priority
	 */
	public void loadSplashResources() {
					//splash graphics
					BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GFX_SPLASH_ASSETS_BASE_PATH);
					// Only the splash load uses a non-empty factory base path, so these file names
					// are bare. The base path is set back to "" right after, so that later
					// full-path lookups are not prefixed with the splash folder.
					BuildableBitmapTextureAtlas splashTexture = new BuildableBitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR);
					mTextureRegionMap.put("splash", BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashTexture, mBaseGame.getApplicationContext(), "splash" + ".png"));
					mTextureRegionMap.put("splash_bcfg", BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashTexture, mBaseGame.getApplicationContext(), "splash_bcfg" + ".png"));
					loadToEngine(mTextureRegionMap.get("splash"), mTextureRegionMap.get("splash_bcfg"));
					//evil hack to switch back the base path to nothing
					BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
					
					
					//create font for the menus
					//create font for the form title
					createFont("formTitle", 50, Color.argb(255,255,255, 255));
					//create font for the help scene
					createFont("helpscene", 35, Color.argb(255,255,255, 255));
					//create font for the form parameters
					createFont("formParameters", 50, Color.argb(255, 255, 214, 48));
					//create font for the inGame score
					createFont("score", 38, Color.argb(255,255,214, 48));
					//create font for the world and level
					createFont("worldLevel", 48, Color.argb(255, 255, 214, 48));
					//create font for the level-pass dialog highscore 
					createFont("highscore", 40, Color.argb(255,255,255,255));
					//create font for the level-pass dialog highscore in levelselect scene(black)
					createFont("highscoreLevelPack", 40, Color.argb(255,0,0,0));
					//create font for the level_button
					createFont("scoreNumberLevelPack", 40, Color.argb(255,255,255,255));
					//create font for the level_button
					createFont("level", 60, Color.argb(255,0,0,0));
					//create font for the menu hints 
					createFont("menuHint", 48, Color.argb(255,255,255,0));

	}
	
	/**
	 * Gets the corresponding loader of a scene
	 * @param scene the scene we want the loader of
	 * @return the corresponding loader to scene
	 */
	public SceneLoaderAsyncCallback getSceneLoader(GameScenes scene) {
		// Returns null for a scene not registered in the constructor.
		return sceneLoaders.get(scene);
	}
	
	public void playExplosionSound() {
		// At most one explosion sound starts per 0.21 s; calls inside that window are dropped
		// silently. The flag is cleared even while muted or when the sound is missing, so those
		// calls still start the window.
		if (explosionSoundFree) {
			playSound(getRandomExplosionSound());
			explosionSoundFree = false; 
			//set up a timer to reset the free state of the sound(in .21 seconds)
			mBaseGame.getEngine().registerUpdateHandler(new TimerHandler(.21f, new ITimerCallback() {
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					// The handler removes itself after resetting the flag, so each accepted play
					// registers exactly one timer.
					explosionSoundFree = true;
					mBaseGame.getEngine().unregisterUpdateHandler(pTimerHandler);
				}
			}));
		}
	}
	
	public void playProjectileSound() {
		// Same 0.21 s throttle as the explosion sound, with its own flag, so the two never block
		// each other.
		if (projectileSoundFree) {
			playSound(getRandomProjectileSound());
			projectileSoundFree = false; 
			//set up a timer to reset the free state of the sound(in .21 seconds)
			mBaseGame.getEngine().registerUpdateHandler(new TimerHandler(.21f, new ITimerCallback() {
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					projectileSoundFree = true;
					mBaseGame.getEngine().unregisterUpdateHandler(pTimerHandler);
				}
			}));
		}
	}
	
	public void playVaseSound2() {
		// Same 0.21 s throttle, keyed to the large vase sound only.
		if (vaseSound2Free) {
			playSound(mSoundMap.get("vaso_grande"));
			vaseSound2Free = false; 
			//set up a timer to reset the free state of the sound(in .21 seconds)
			mBaseGame.getEngine().registerUpdateHandler(new TimerHandler(.21f, new ITimerCallback() {
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					vaseSound2Free = true;
					mBaseGame.getEngine().unregisterUpdateHandler(pTimerHandler);
				}
			}));
		}
	}
	
	public void playVaseSound1() {
		// Same 0.21 s throttle, keyed to the small vase sound only.
		if (vaseSound1Free) {
			playSound(mSoundMap.get("vaso_pequeno"));
			vaseSound1Free = false; 
			//set up a timer to reset the free state of the sound(in .21 seconds)
			mBaseGame.getEngine().registerUpdateHandler(new TimerHandler(.21f, new ITimerCallback() {
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					vaseSound1Free = true;
					mBaseGame.getEngine().unregisterUpdateHandler(pTimerHandler);
				}
			}));
		}
	}
	
	//////////////////////////////////////////////////////////////////////
	// Variables
	//////////////////////////////////////////////////////////////////////
	
	SoundManager sM = new SoundManager(16);
	/**
	 * sM and mM are read in the constructor and by mute and unmute. Their initializers run before
	 * the constructor body, even though they are declared at the end of the class.
	 */
	MusicManager mM = new MusicManager();
}

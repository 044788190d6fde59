/*
 * Stores per-level and per-pack progress (high score, stars, cleared flags for normal and kids
 * mode) in Android SharedPreferences under keys made from a prefix plus a level id or pack name.
 * Score and star updates only ever raise the stored value, and cleared flags are written only
 * while still false. The initialize methods copy the stored values into Level and LevelPack
 * objects. convertPreferencesFile rewrites older progress data according to the installed app
 * version, unlocking packs and levels through the same setters and then asking GameManager to
 * advance the progression.
 */
package com.lorrolix.fireworks;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lorrolix.fireworks.grid.Level;
import com.lorrolix.fireworks.grid.LevelPack;
import com.lorrolix.fireworks.scenes.GameSceneManager;

public class UserData{

	private static final String HSCORE_KEY_PREFIX = "highscore_";
	private static final String STARS_KEY_PREFIX = "stars_";
	/**
	 * Level and pack cleared flags share this prefix, so level ids and pack names live in one key
	 * namespace.
	 */
	private static final String UNLOCKED_KEY_PREFIX = "unlocked_";
	private static final String UNLOCKED_KEY_KIDS_PREFIX = "unlockedkids_";
	public static final String LAST_LEVEL_CLEARED_KEY = "lastLevelCleared";
	private static final String ANSWERED_FORM = "alreadyAnsweredForm";
	
	private static final String LAST_LEVEL_PACK_CLEARED_KEY = "lastLevelPackCleared";
	private static final String LAST_LEVEL_PACK_CLEARED_KIDS_KEY = "lastLevelPackKidsCleared";
	private static final String LAST_LEVEL_CLEARED_KIDS_KEY = "lastLevelKidsCleared";
	private static final String PREFERENCES_FILE_VERSION_KEY = "prefsVersion";
	
	private final SharedPreferences mPreferences;
	
	public UserData(SharedPreferences preferences){
		mPreferences = preferences;
	}

	public boolean hasAnsweredForm(){
		return mPreferences.getBoolean(ANSWERED_FORM, false);
	}
	
	public void setHasAnsweredForm(boolean pValue){
		mPreferences.edit().putBoolean(ANSWERED_FORM, pValue).commit();
	}
	
	
	public void forceLastPackKidsMode() {
		// Copies the normal-mode last cleared pack into the kids key only when it is higher; both
		// default to 0 when missing.
		if(mPreferences.getInt(LAST_LEVEL_PACK_CLEARED_KEY, 0) > mPreferences.getInt(LAST_LEVEL_PACK_CLEARED_KIDS_KEY, 0))
			mPreferences.edit().putInt(LAST_LEVEL_PACK_CLEARED_KIDS_KEY, mPreferences.getInt(LAST_LEVEL_PACK_CLEARED_KEY, 0)).commit();
		
	}
	
	public void forceLastLevelKidsMode() {
		// Same as for packs, but missing values default to -1, so a missing normal value never
		// overwrites an existing kids value.
		if(mPreferences.getInt(LAST_LEVEL_CLEARED_KEY, -1) > mPreferences.getInt(LAST_LEVEL_CLEARED_KIDS_KEY, -1))
			mPreferences.edit().putInt(LAST_LEVEL_CLEARED_KIDS_KEY, mPreferences.getInt(LAST_LEVEL_CLEARED_KEY, -1)).commit();
	}
	
	public int getStars(String levelId) {
		String starsKey = getStarsKey(levelId);
		int stars = mPreferences.getInt(starsKey, 0);
		return stars;
	}
	
	public void verifyAndUpdateStars(int stars, String levelId){
		String starsKey = getStarsKey(levelId);
		int curStars = mPreferences.getInt(starsKey, 0);
		// Only a better result is stored: with 2 stars saved, passing 1 changes nothing and
		// passing 3 writes 3.
		if(stars > curStars)
			mPreferences.edit().putInt(starsKey, stars).commit();
	}
	
	public int getHighScore(String levelId) {
		String hScoreKey = getHighScoreKey(levelId);
		int hScore = mPreferences.getInt(hScoreKey, 0);
		return hScore;
	}
	
	public void verifyAndUpdateHighScore(int score, String levelId){
		String hScoreKey = getHighScoreKey(levelId);
		int curHScore = mPreferences.getInt(hScoreKey, 0);
		if(score > curHScore){
			mPreferences.edit().putInt(hScoreKey, score).commit();
		}
	}
	

	/**
	 * In normal mode a first clear writes both the normal and kids flags, while in kids mode only
	 * the kids flag is written. Once a flag is true it is never reset, because a later call with
	 * pCleared false finds cleared true and skips the write.
	 */
	public void setLevelCleared(String levelId, boolean pCleared){
		String levelClearedKey = getLevelClearedKey(levelId);
		String levelClearedKidsKey = getLevelClearedKidsKey(levelId);
		
		if(!GameManager.getInstance().isOnKidsMode()){
			boolean cleared = mPreferences.getBoolean(levelClearedKey, false);
			if(!cleared){
				mPreferences.edit().putBoolean(levelClearedKey, pCleared).commit();
				mPreferences.edit().putBoolean(levelClearedKidsKey, pCleared).commit();
			}
		}	
		else{
			boolean cleared = mPreferences.getBoolean(levelClearedKidsKey, false);		
			if(!cleared){
				mPreferences.edit().putBoolean(levelClearedKidsKey, pCleared).commit();
			}
		}
	}

	
	public void setLevelPackCleared(String levelPackName, boolean pCleared){
		String levelPackClearedKey = getLevelPackClearedKey(levelPackName);
		String levelPackClearedKidsKey = getLevelPackClearedKidsKey(levelPackName);
		if(!GameManager.getInstance().isOnKidsMode()){
			boolean cleared = mPreferences.getBoolean(levelPackClearedKey, false);
			if(!cleared){
				mPreferences.edit().putBoolean(levelPackClearedKey, pCleared).commit();
				mPreferences.edit().putBoolean(levelPackClearedKidsKey, pCleared).commit();
			}
		}
		else{
			boolean cleared = mPreferences.getBoolean(levelPackClearedKidsKey, false);
			if(!cleared){
				mPreferences.edit().putBoolean(levelPackClearedKidsKey, pCleared).commit();
			}
		}
	}
	
	

	
	
	public SharedPreferences getSharedPreferences() {
		return mPreferences;
	}

	
	/**
	 * Copies both stored unlock flags for the pack, normal then kids, into the LevelPack.
	 */
	public void initializeLevelPack(LevelPack lp){
		lp.setUnlocked(isLevelPackUnlocked(lp.getName()), isKidsLevelPackUnlocked(lp.getName()));
	}
	
	public void initializeLevel(Level l) {
		l.setHighScore(getHighScore(l.getLevelId()));
		l.setHighStars(getStars(l.getLevelId()));
		l.setUnlocked(isLevelUnlocked(l.getLevelId()),isKidsLevelUnlocked(l.getLevelId()));
	}
	
	/**
	 * Reads the same unlocked_ flag that setLevelCleared writes, defaulting to locked.
	 */
	public boolean isLevelUnlocked(String levelId){
		return mPreferences.getBoolean(getLevelClearedKey(levelId), false);
	}

	public boolean isKidsLevelUnlocked(String levelId) {
		return mPreferences.getBoolean(getLevelClearedKidsKey(levelId), false);
	}
	
	private boolean isLevelPackUnlocked(String levelPackName){
		return mPreferences.getBoolean(getLevelPackClearedKey(levelPackName), false );
	}


	private boolean isKidsLevelPackUnlocked(String levelPackName) {
		return mPreferences.getBoolean(getLevelPackClearedKidsKey(levelPackName), false );
	}
	
	
	private String getLevelClearedKey(String levelId){
		return UNLOCKED_KEY_PREFIX + levelId;
	}
	
	private String getLevelPackClearedKey(String levelPackName){
		return UNLOCKED_KEY_PREFIX + levelPackName;
	}
	
	
	private String getLevelClearedKidsKey(String levelId){
		return UNLOCKED_KEY_KIDS_PREFIX + levelId;
	}
	
	private String getLevelPackClearedKidsKey(String levelPackName){
		return UNLOCKED_KEY_KIDS_PREFIX + levelPackName;
	}
	
	
	private String getHighScoreKey(String levelId){
		return HSCORE_KEY_PREFIX + levelId;
	}
	
	private String getStarsKey(String levelId){
		return STARS_KEY_PREFIX + levelId;
	}
	
	public void convertPreferencesFile(){
		/*migrate from older version of UserData*/
		GameManager gm = GameManager.getInstance();
		ResourceManager rm = ResourceManager.getInstance();
		String versionName="";
		// Stays 0 until the conversion branch below stores the current version.
		int prefsVersion = mPreferences.getInt(PREFERENCES_FILE_VERSION_KEY, 0);
		try {
			Context ctx = GameSceneManager.getInstance().getBaseGame().getApplicationContext();
			String pkg = ctx .getPackageName();
			versionName = ctx.getPackageManager().getPackageInfo(pkg, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Dots are stripped so the version name becomes a comparable number, for example "1.0.7"
		// gives 107.
		int currentVersion = Integer.parseInt(versionName.replaceAll("\\.", ""));
			// Versions up to 104 reset the last cleared pack to 0 and the last cleared level to 58
			// whenever the pack value is above 0 or missing (default 1). Versions 105 and 106
			// match neither branch and leave the data unchanged.
			if(currentVersion <= 104)
			{
				if(mPreferences.getInt(LAST_LEVEL_PACK_CLEARED_KEY, 1) > 0 ){
					mPreferences.edit().putInt(LAST_LEVEL_PACK_CLEARED_KEY, 0).commit();
					mPreferences.edit().putInt(LAST_LEVEL_CLEARED_KEY, 58).commit();
				}
				
			}
			else if( currentVersion > 106 && prefsVersion < 107)
			{
				Log.i("PREFERENCES", "Converting preferences file to new level progression format");
				int currentLevelpack = mPreferences.getInt(LAST_LEVEL_PACK_CLEARED_KEY, 0);
				int currentLevel = 0;
				/*unlock every pack and level up to the last cleared one*/
				for(int lp = 0; lp <= currentLevelpack;  lp++)
				{	
					LevelPack pack = rm.getLevelPacks().get(lp);
					pack.unlock();
					setLevelPackCleared(pack.getName(), true);
					// Setting the current pack and level on every step leaves GameManager on the
					// last unlocked pack and level, which performLevelProgression then starts
					// from.
					gm.setCurrentLevelPack(pack);
					if( lp == currentLevelpack)
					{
						currentLevel = mPreferences.getInt(UserData.LAST_LEVEL_CLEARED_KEY, 0);
					}
					else{
						currentLevel = pack.getLevels().size() -1;
					}
					
					for(int l = 0; l <= currentLevel;  l++)
					{
						Level level = pack.getLevels().get(l);
						level.unlock();
						setLevelCleared(level.getLevelId(), true);
						gm.setCurrentLevel(level);
					}
				}
				
				// Progression runs only when more than pack 0, level 0 was reached.
				if(currentLevelpack > 0 || currentLevel > 0){

						gm.performLevelProgression(rm, this, true);
				}
				// Storing the version makes prefsVersion at least 107 on later runs, so this
				// conversion runs only once. The branch for versions up to 104 stores no version.
				mPreferences.edit().putInt(PREFERENCES_FILE_VERSION_KEY, currentVersion).commit();
			}
			
	}
	
}

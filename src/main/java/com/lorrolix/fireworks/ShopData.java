/*
 * Stores shop purchases (kids mode, ad removal, skip coins, deluxe pack) as SharedPreferences
 * entries and writes each change with a synchronous commit. Buying the deluxe pack also grants the
 * other three items.
 */
package com.lorrolix.fireworks;

import android.content.SharedPreferences;

import com.lorrolix.fireworks.scenes.GameSceneManager;

public class ShopData {
	/**
	 * Stored as the skip-coin count by setHasSkipCoins when the deluxe pack is bought; it is
	 * negative, so it differs from any count of zero or more.
	 */
	public static final int UNLIMITED_COINS = -100;

	/* Required Preferences Keys */
	private static final String KIDS_MODE = "kidsMode";
	private static final String NO_ADS = "noAds";
	private static final String SKIP_COINS = "skipCoins";
	private static final String DELUXE_PACK = "deluxePack";
	
	/* Internal Preferences Object */
	private final SharedPreferences mPreferences;
	
	public ShopData(SharedPreferences preferences){
		mPreferences = preferences;
	}
	
	public boolean hasKidsMode(){
		return mPreferences.getBoolean(KIDS_MODE, false);
	}
	
	public void setHasKidsMode(boolean pValue){
		mPreferences.edit().putBoolean(KIDS_MODE, pValue).commit();
	}
	
	public boolean hasNoAds(){
		// Ads count as removed in the paid version, whatever the stored flag says.
		return mPreferences.getBoolean(NO_ADS, false) || GameManager.getInstance().isPaidVersion();
	}
	
	public void setHasNoAds(boolean pValue){
		mPreferences.edit().putBoolean(NO_ADS, pValue).commit();
		// Tells the base game after the new flag is committed.
		GameSceneManager.getInstance().getBaseGame().shouldShowAds();
	}
	
	public int hasSkipCoins(){
		return mPreferences.getInt(SKIP_COINS, 0);
	}
	
	public void setHasSkipCoins(int pNumCoins){
		mPreferences.edit().putInt(SKIP_COINS, pNumCoins).commit();
	}
	
	public boolean hasDeluxePack(){
		return mPreferences.getBoolean(DELUXE_PACK, false);
	}
	
	public void setHasDeluxePack(boolean pValue){
		mPreferences.edit().putBoolean(DELUXE_PACK, pValue).commit();
		if(pValue == true){
			setHasKidsMode(true);
			setHasNoAds(true);
			setHasSkipCoins(UNLIMITED_COINS);
		}
	}
	
	
	
	
	
}

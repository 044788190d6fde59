/*
 * Holds a named, numbered list of levels and tracks its unlocked state with separate flags for
 * normal and kids mode, chosen by the GameManager's current mode. The constructor passes the new
 * pack to the user data's initializeLevelPack, and unlock() saves the new state there under the
 * pack name.
 */
package com.lorrolix.fireworks.grid;

import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.UserData;

import java.util.ArrayList;
import java.util.List;

public class LevelPack {

	UserData ud = GameManager.getInstance().getUserData();
	private boolean mUnlocked = false;
	private boolean mKidsUnlocked = false;
	
	private GameManager gm = GameManager.getInstance();
	private final List<Level> levels = new ArrayList<Level>();
	
	private String mlevelPackName;
	private int mLevelPackId;
	
	public LevelPack(final String packName, final int packID, final List<Level> reference){
		mlevelPackName = packName;
		mLevelPackId = packID;
		levels.addAll(reference);

		ud.initializeLevelPack(this);
	}
	
	public void setName(String newName){
		mlevelPackName = newName;
	}
	
	public String getName(){
		return mlevelPackName;
	}
	
	public void setID(int newID){
		mLevelPackId = newID;
	}
	
	public int getID(){
		return mLevelPackId;
	}
	
	public void addLevel(Level l){
		levels.add(l);
	}
	
	public List<Level> getLevels(){
		// Returns the internal list itself, so changes made by callers change this pack.
		return levels;
	}

	public void unlock(){
		if (!mUnlocked){
			// The kids flag is set in either mode, but the normal flag only outside kids mode, so
			// calls made in kids mode pass the guard again each time.
			mKidsUnlocked = true;

			if (!gm.isOnKidsMode()){
				mUnlocked = true;
				ud.setLevelPackCleared(mlevelPackName, mUnlocked);
			}else{
				ud.setLevelPackCleared(mlevelPackName, mKidsUnlocked);
			}
		}
	}

	public boolean isUnlocked(){
		return !gm.isOnKidsMode() ? mUnlocked : mKidsUnlocked;
	}
	
	public void setUnlocked(boolean pUnlocked, boolean pKidsUnlocked){
		// In kids mode pUnlocked is ignored.
		if (!GameManager.getInstance().isOnKidsMode()){
			mUnlocked = pUnlocked;
			mKidsUnlocked = pKidsUnlocked;
		}else{
			mKidsUnlocked = pKidsUnlocked;
		}
	}
	
	public int getIndex(){
		// indexOf gives -1 if this pack is not in the resource manager's list.
		return ResourceManager.getInstance().getLevelPacks().indexOf(this);
	}
}

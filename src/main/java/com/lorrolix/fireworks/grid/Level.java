/*
 * Holds one level's grid size, minimum touch count, encoded layout and the player's progress on
 * it, and builds the level's elements on the gameplay scene. Building a Level registers it with
 * UserData. populateScene then sets the touch budget, attaches the shared projectile sprite group
 * and decodes the layout into bombs, rockets and walls. The unlock flags, best score and best
 * stars only move upward and are saved through UserData. Kids mode keeps its own unlock flag.
 */
package com.lorrolix.fireworks.grid;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.UserData;
import com.lorrolix.fireworks.scenes.GameplayScene;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

public class Level {

	//these instances will be on a 
	//static level pack and used to keep track of highscores, etc
	
	UserData ud = GameManager.getInstance().getUserData();
	private boolean mUnlocked = false;
	private boolean mKidsUnlocked = false;
	private int highScore = 0;
	private int highStars = 0;
	
	private final String levelID;
	private final int cols;
	private final int rows;
	private int minTouches = 0;
	private GameplayScene gameplayScene;
	
	private String encodedLevelString;
	
	public Level(final String pLevelId, int pCols, int pRows, int pTouches,
			GameplayScene pGameplayScene, String pEncodedStr) {
		
		levelID = pLevelId;
		cols = pCols;
		rows = pRows;
		minTouches = pTouches;
		gameplayScene = pGameplayScene;
		encodedLevelString = pEncodedStr;
		
		// Instance fields, including ud, are set before the constructor body runs, and the id and
		// sizes are assigned above, so UserData receives a filled-in level here.
		ud.initializeLevel(this); 
	}
	
	public void populateScene(){
		
		// Grants two touches beyond the minimum, so a level with touches 3 starts with 5.
		gameplayScene.getGrid().setTouchesLeft(minTouches + 2);
		gameplayScene.attachChild(gameplayScene.getGrid().getProjectilePool().getProjectileSpriteGroup());
		
		decodeLevelString();
	}
	
	//Decode level string. Possible values:
	// 0 = empty space
	// 1 = regular bomb
	// 2 = wooden block
	// 3 = metallic block
	// w = projectile up
	// s = projectile down
	// a = projectile left
	// d = projectile right
	// H = horizontal reflector
	// V = vertical reflector
	// (0 and P are equivalent)
	private void decodeLevelString(){
		// Drops every character outside the codes handled below, so line breaks or spacing in the
		// stored string are ignored; the field keeps the filtered text.
		encodedLevelString = encodedLevelString.replaceAll("[^0123wdsaVHP]","");
		
		// After filtering, the string must hold exactly one code per cell, for example 35 codes
		// for a 5 by 7 grid.
		if (encodedLevelString.length() != cols * rows){
			throw new RuntimeException("Malformed level string: " + encodedLevelString);
		}
		
		StringReader encodedLevelStringReader = new StringReader(encodedLevelString);
		
		int col = 0;
		int row = 0;
		
		try{
			char x = 0;
			
			do{
				x = (char) encodedLevelStringReader.read();
				
				switch(x){

					case '0': break; //empty space, do nothing
					
					case '1': addBomb(col, row, Defaults.BombType.BOMB_DEFAULT); break;
					
					case '2': addBomb(col, row, Defaults.BombType.BOMB_WOODENBOX);	break;
					
					case '3': addBomb(col, row, Defaults.BombType.BOMB_METALBOX); break;
					
					case 'w': addRocket(col, row, Defaults.ElementDirection.DIRECTION_UP); break;

					case 's': addRocket(col, row, Defaults.ElementDirection.DIRECTION_DOWN); break;
							
					case 'a': addRocket(col, row, Defaults.ElementDirection.DIRECTION_LEFT); break;
							
					case 'd': addRocket(col, row, Defaults.ElementDirection.DIRECTION_RIGHT); break;
							
					case 'H': addWall(col, row, Defaults.WallType.WALL_HORIZONTAL);	break;
							
					case 'V': addWall(col, row, Defaults.WallType.WALL_VERTICAL); break;
					
					
					case 'P': break; //empty space, do nothing

					// After filtering, only the end-of-input value can reach here; continue jumps
					// to the loop test, which then exits without moving the cursor.
					default: continue;
				
				}
				
				// Cells fill row by row: with 4 columns, the fifth code lands at column 0, row 1.
				col++;
				if (col >= cols){col = 0; row++;}
				// Returns right after the last cell, so when the length is correct the end of
				// input is normally never read.
				if (row >= rows) return;
				
			}while(x != (char) -1);
			
		}catch(IOException e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Touch areas are registered only through this path, so bombs and rockets respond to taps
	 * while walls added with attachElement do not.
	 */
	public void attachToucheableElement(GridElement pGridElement){
		//add the sprite and make it tappable
		gameplayScene.attachChild(pGridElement);
		gameplayScene.registerTouchArea(pGridElement);

		pGridElement.putInOwnGrid();
	}
	
	public void attachElement(GridElement pGridElement){
		gameplayScene.attachChild(pGridElement);
		pGridElement.putInOwnGrid();
	}
	
	public int getMinTouches(){
		return minTouches;
	}
	
	public void addBomb(int pCol, int pRow, Defaults.BombType pBombType){
		Bomb tempElement = new Bomb(pCol, pRow, 
				ResourceManager.getInstance().getTiledTextureRegion("spy"), 
				gameplayScene.getGrid(), pBombType);
		
		attachToucheableElement(tempElement);
	}
	
	public void addRocket(int pCol, int pRow, Defaults.ElementDirection pDirection){
		Rocket tempElement = new Rocket(pCol, pRow, 
				ResourceManager.getInstance().getTiledTextureRegion("spy"), 
				gameplayScene.getGrid(), pDirection);

		attachToucheableElement(tempElement);

	}

	public void addWall(int pCol, int pRow, Defaults.WallType pWallType){
		Wall tempElement = new Wall(pCol, pRow, 
				ResourceManager.getInstance().getTiledTextureRegion("spy"), 
				gameplayScene.getGrid(), pWallType);

		attachElement(tempElement);
	}
	
	public int getColumns(){
		return cols;
	}
	
	public int getRows(){
		return rows;
	}
	
	public String getLevelId(){
		return levelID;
	}
	
	public void levelCleared(int pAssignedScore, int pAssignedStars){
		setHighScore(pAssignedScore);
		setHighStars(pAssignedStars);
	}
	
	/**
	 * Acts only while the normal flag is false. In kids mode that flag stays false, so only the
	 * kids flag is set and saved; a normal-mode unlock sets both flags and saves the normal one.
	 */
	public void unlock(){
		if (!mUnlocked){
			if (!GameManager.getInstance().isOnKidsMode())
				mUnlocked = true;
	
			mKidsUnlocked = true;
			
			if (!GameManager.getInstance().isOnKidsMode())
				ud.setLevelCleared(levelID, mUnlocked);
			else
				ud.setLevelCleared(levelID, mKidsUnlocked);
		}
	}
	
	public boolean isUnlocked(){
		return !GameManager.getInstance().isOnKidsMode() ? mUnlocked : mKidsUnlocked;
	}
	
	/**
	 * Kids mode can change only the kids flag, while normal mode overwrites both.
	 */
	public void setUnlocked(boolean pUnlocked, boolean pKidsUnlocked){
		if (!GameManager.getInstance().isOnKidsMode()){
			mUnlocked = pUnlocked;
			mKidsUnlocked = pKidsUnlocked;
		}else{
			mKidsUnlocked = pKidsUnlocked;
		}
	}
	
	public int getHighScore(){
		return highScore;
	}
	
	public void setHighScore(int pHighScore){
		// Equal or lower scores are ignored, so UserData hears only about improvements; a stored
		// 120 stays when 100 arrives.
		if (pHighScore > highScore){
			highScore = pHighScore;
			ud.verifyAndUpdateHighScore(highScore, levelID);
		}
	}
	
	public int getHighStars(){
		return highStars;
	}
	
	public void setHighStars(int pHighStars){
		if (pHighStars > highStars){
			highStars = pHighStars;
			ud.verifyAndUpdateStars(highStars, levelID);
		}
	}
	
	/**
	 * Searches the packs in order and returns the position inside the first pack that holds this
	 * level, not a position across all packs. The third level of the second pack gives 2, and the
	 * level is expected to be in some pack.
	 */
	public int getIndex(){
		int i = 0;
		
		while(true){
			List<LevelPack> levelPacks = ResourceManager.getInstance().getLevelPacks();
			int index = levelPacks.get(i++).getLevels().indexOf(this);
			if (index != -1) return index;
		}
		
	}

}

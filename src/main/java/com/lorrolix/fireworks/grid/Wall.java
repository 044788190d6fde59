/*
 * Builds a wall cell whose visible piece is an animated sprite picked by wall type and placed
 * relative to the cell's size. The cell can then register itself at its own column and row in the
 * grid it was given.
 */
package com.lorrolix.fireworks.grid;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.ResourceManager;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * This is the wall grid element in the playing field
 * 
 */
public class Wall extends GridElement {
	// ===========================================================
	// Fields
	// ===========================================================
	private AnimatedSprite mWallSprite;

	// ===========================================================
	// Constructors
	// ===========================================================
		
	public Wall(final int posX, final int posY,
			final TiledTextureRegion pTiledTextureRegion, Grid pGrid, final Defaults.WallType pWallType) {
		
		super(posX, posY, pTiledTextureRegion, pGrid);		
		
		// Any wall type other than WALL_CROSS or WALL_VERTICAL falls through to the horizontal
		// piece.
		switch (pWallType) {
		case WALL_CROSS:
			TiledTextureRegion tiledTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("wall pilar");
			// For a 100 by 100 cell, the pillar sits at (38, 10) and is 20 by 68, so it lies near
			// the cell's centre.
			mWallSprite = new AnimatedSprite(0.38f * mWidth, -0.1f * mHeight + 20, tiledTextureRegion);
			mWallSprite.setSize(mWidth / 5, 0.68f * mHeight);
			break;
		
		case WALL_VERTICAL:
			tiledTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("wall vertical");
			// At 1.9 cell heights and starting above the cell, this piece reaches into the rows
			// above and below it.
			mWallSprite = new AnimatedSprite(0.4f * mWidth, -0.7f * mHeight + 20, tiledTextureRegion);
			mWallSprite.setSize(mWidth / 5, 1.9f * mHeight);			
			break;
					
		default:
			tiledTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("wall horizontal");
			// Starting 0.2 widths left and spanning 1.42 widths, this piece runs from -20 to 122
			// on a 100-wide cell, so it overlaps both side neighbours.
			mWallSprite = new AnimatedSprite(-0.2f * mWidth, -0.12f * mHeight + 20, tiledTextureRegion);
			mWallSprite.setSize(1.42f * mWidth, 0.8f * mHeight);
			break;
		}
		
		attachChild(mWallSprite);
	}

	
	@Override
	public void putInOwnGrid() {
		// Uses this wall's own column and row, so it lands on the cell it was built for.
		mGrid.putElementOnGrid(mColumn, mRow, this);		
	}
}

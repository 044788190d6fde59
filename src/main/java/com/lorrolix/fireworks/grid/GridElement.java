/*
 * Base sprite for a piece on a Grid. It keeps a column and row, turns them into a pixel position
 * through the grid, slides one cell at a time using pooled MutableMoveModifiers, and reports
 * touches back to the grid. The constructors fill a pool of 15 modifiers and then call setup,
 * which sizes and places the sprite unless the grid is autosolving. move changes the cell
 * coordinates first and then animates toward the new cell. moveOffScreen animates one cell further
 * without changing the coordinates. destroy and putInOwnGrid change the grid's element count by -1
 * and +1.
 */
package com.lorrolix.fireworks.grid;

import android.graphics.Point;
import android.util.Log;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.enginemod.MutableMoveModifier;
import com.lorrolix.fireworks.scenes.GameSceneManager;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.SmartList;

public abstract class GridElement extends AnimatedSprite {

	int mColumn = 0;
	int mRow = 0; 
	protected Rectangle mTouchBox;
	protected Rectangle mHitBox;
	protected boolean mResizeToFit = false;
	protected Grid mGrid;
	private static final int MOVE_MAX = 15;
	SmartList<MutableMoveModifier> movementList = new SmartList<MutableMoveModifier>(MOVE_MAX);
	
	
	/**
	 * Kept apart from the pool, so an off-screen slide never takes a slot that move uses.
	 */
	MutableMoveModifier moveOffScreenModifier = new MutableMoveModifier(Defaults.sCellTravelTime, 0, 0, 0, 0);
	
	/**
	 * Keeps growing, and move takes it modulo the pool size to pick a slot.
	 */
	int currentMoveIndex = 0;
	Point gridPosition = new Point(0,0);
	Defaults.ElementDirection mElementDirection;
	
	public GridElement(int column, int row, TiledTextureRegion pTiledTextureRegion, Grid grid) {
		super(0, 0, pTiledTextureRegion);
		mElementDirection = Defaults.ElementDirection.DIRECTION_NONE;
		mColumn = column;
		mRow = row;
		mGrid = grid;
		
		for(int i = 0; i < MOVE_MAX; i++){
			movementList.add(new MutableMoveModifier(Defaults.sCellTravelTime, 0, 0, 0, 0));
		}
		
		// Draw order comes from the starting row.
		setZIndex(row+1);
		
		setup();
		setCullingEnabled(true);
	}

	public GridElement(TiledTextureRegion pTiledTextureRegion, Grid pGrid){
		super(0,0, pTiledTextureRegion);
		mGrid = pGrid;
		
		for(int i = 0; i < MOVE_MAX; i++){
			movementList.add(new MutableMoveModifier(Defaults.sCellTravelTime, 0, 0, 0, 0));
		}
		
		// This constructor leaves column and row at 0, so setup places the sprite at cell (0,0).
		setup();
		setCullingEnabled(true);
	}
	
	@Override
	protected void finalize(){
		try { 
			super.finalize(); 
	    }    
		catch(Throwable e) { 
		    Log.e("CHECK", "Erro:", e);
		}
	}
	
	protected void setup() {		
		// While the grid autosolves, sizing and placement are skipped entirely.
		if (mGrid.getGridStatus() != Defaults.GridStatus.STATUS_AUTOSOLVING){
			float cellWidth = mGrid.getCellSize().getWidth();
			float cellHeight = mGrid.getCellSize().getHeight();
			currentMoveIndex = 0;
			
			mResizeToFit = true;
			
			
			if (mResizeToFit){
					boolean keepRatio = true;
								
				if (keepRatio){
					// Square sprite sized by the tighter cell dimension
					if (cellWidth / getTextureRegion().getTileWidth() < cellHeight / getTextureRegion().getTileHeight()){
						// For a 60x40 cell and a 30x30 tile, the ratios are 2 and 1.33, so the
						// else branch makes the sprite 40x40.
						setSize(cellWidth, cellWidth);
					}
					else {
						setSize(cellHeight, cellHeight);
					}
				} else {
					setSize(cellWidth, cellHeight);
				}
			}
			
			// Places the top-left corner directly, with no animation.
			mX = getGridPosition().x;
			mY = getGridPosition().y;
		}
	}

	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
	    super.onManagedUpdate(pSecondsElapsed);

	    // Once the sprite is outside the camera it is hidden and stops updating, and this method
	    // does not run again while updates are ignored.
	    if(this.isCulled(GameSceneManager.getInstance().getBaseGame().getEngine().getCamera()))
	     {
	       this.setIgnoreUpdate(true);
	       this.setVisible(false);
	     }
	}

	
	public void setElementDirection(Defaults.ElementDirection direction){
		mElementDirection = direction;
	}
	
	public Defaults.ElementDirection getElementDirection(){
		return mElementDirection;
	}
	
	public void setGridPosition(int pColumn, int pRow){
		mColumn = pColumn;
		mRow = pRow;
		// Jumps straight to the new cell, unlike move, which animates.
		mX = getGridPosition().x;
		mY = getGridPosition().y;
	}
	
	public Point getGridPosition(){
		// Offsets the grid's point for this cell by half a cell, truncated to int. For the point
		// (100,80) and a 45x40 cell this gives (78,60). It returns the shared gridPosition object,
		// so read it before calling again.
		Point p = mGrid.pointForElement(mColumn, mRow);
		gridPosition.set(p.x - (int)(mGrid.getCellSize().getWidth()/2), 
				p.y - (int)(mGrid.getCellSize().getHeight()/2));
		return gridPosition;
	}
	
	public int getGridPositionX(){
		return mColumn;
	}
	
	public int getGridPositionY(){
		return mRow;
	}
	
	public Grid getGrid(){
		return mGrid;
	}
	
	public void explode(){
	}
	
	public void destroy(){
		detachChildren();
		detachSelf();
		// Undoes the increment made by putInOwnGrid.
		mGrid.setElementCount(mGrid.getElementCount() - 1);
	}
	
	public void moveOffScreen(){
		if(this.getClass() == Projectile.class)
			((Projectile)this).disableParticles();
		if(this.getClass() == Rocket.class)
			((Rocket)this).disableParticles();
		switch(mElementDirection){
			case DIRECTION_UP:
				// The slide covers exactly one cell height, counted from the current position.
				moveOffScreenModifier.setValues(getX(), getX(), getY(), getY() - mGrid.getCellSize().getHeight());
				break;
			case DIRECTION_DOWN:
				moveOffScreenModifier.setValues(getX(), getX(), getY(), getY() + mGrid.getCellSize().getHeight());
				break;
			case DIRECTION_LEFT:
				moveOffScreenModifier.setValues(getX(), getX() - mGrid.getCellSize().getWidth(), getY(), getY());
				break;
			case DIRECTION_RIGHT:
				moveOffScreenModifier.setValues(getX(), getX() + mGrid.getCellSize().getWidth(), getY(), getY());
				break;
				
		}
		
		// Registers the same modifier each time, after setValues has reset it.
		registerEntityModifier(moveOffScreenModifier);
	}
	
	/**
	 * The coordinates change before the animation, so getGridPosition already gives the
	 * destination cell.
	 */
	public void move(){
		switch(mElementDirection){
		case DIRECTION_UP:
			mRow--;
			break;
		case DIRECTION_DOWN:
			mRow++;
			break;
		case DIRECTION_LEFT:
			mColumn--;
			break;
		case DIRECTION_RIGHT:
			mColumn++;
			break;
		}
		
		// Pooled modifiers are reused in rotation
		MutableMoveModifier movement = movementList.get(currentMoveIndex++%movementList.size());
		// Starts from the current pixel position, which may lie partway through an earlier move,
		// and ends at the new cell.
		movement.setValues(getX(), getGridPosition().x, getY(), getGridPosition().y);
		registerEntityModifier(movement);
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Only a finger lift counts as a tap. The grid gets this element's cell, and the event is
		// consumed.
		if (pSceneTouchEvent.isActionUp()){
			mGrid.hasTouched(mColumn, mRow);
			return true;			
		}
		return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
	}
	
	
	public void putInOwnGrid(){
		// Registers this element at its own column and row and raises the grid's count.
		mGrid.putElementOnGrid(mColumn, mRow, this);
		mGrid.setElementCount(mGrid.getElementCount() + 1);
	}
}

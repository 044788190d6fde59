/*
 * Holds a grid of cells, where each cell keeps a list of game elements, and runs a turn through a
 * state machine that update() advances one step per call. A touch resolves the touched cell at
 * once and sets canSolve. The next idle update spends a touch and starts solving. Each solving
 * pass clears and refills four named action lists, and act() applies them and starts a 0.11 s
 * timer whose callback sets hasActed, which allows the next pass. Passes repeat until one queues
 * nothing. Explosions take four projectiles from a pool and add to score and combo music. The game
 * is won when the element counter reads zero and lost when touches run out.
 */
package com.lorrolix.fireworks.grid;

import android.graphics.Point;
import android.util.Log;

import com.lorrolix.fireworks.Defaults;
import com.lorrolix.fireworks.Defaults.ElementDirection;
import com.lorrolix.fireworks.Defaults.GridStatus;
import com.lorrolix.fireworks.GameManager;
import com.lorrolix.fireworks.ResourceManager;
import com.lorrolix.fireworks.scenes.GameSceneManager;
import com.lorrolix.fireworks.scenes.GameplayScene;

import java.util.Hashtable;
import java.util.Iterator;

import junit.framework.Assert;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.util.SmartList;

public class Grid {
    /**
     * The resource manager and the gameplay scene are looked up once, when the grid is built, so
     * sound calls and timers go to that scene for the grid's whole life.
     */
    ResourceManager rm = ResourceManager.getInstance();
    GameplayScene gameplayScene = GameSceneManager.getInstance().getGameplayScene();

    private int mRows;
    private int mColumns;
    /**
     * Number of touches that started a solving turn. getAssignedStars compares it with the level's
     * minimum.
     */
    private int touchCount = 0;
    /**
     * Set by the timer that act() registers. While it is false, update() stays in the waiting
     * state.
     */
    private boolean hasActed = false;
    /**
     * Set by createElements after a touch. The next idle update consumes it to start a solving
     * turn.
     */
    private boolean canSolve = false;

    // Score
    private int mBaseScore = 0;
    private int scoreMultiplier = 1;
    private int scoreMultiplierCounter = 0;

    /**
     * These three scratch lists are shared by solve and solveTouch, so each use clears them before
     * filling them.
     */
    SmartList<Projectile> projectiles = new SmartList<Projectile>(); // Reusable array for getting projectiles
    SmartList<Rocket> rockets = new SmartList<Rocket>(); // Reusable array for getting rockets
    SmartList<Rocket> movingRockets = new SmartList<Rocket>(); // Reusable array for getting movingrockets

    private int comboSfxCounter = 0;
    private Level mLevel;
    /**
     * Indexed [column][row]. Every cell holds its own list, because several elements can share a
     * cell while they pass through each other.
     */
    private SmartList<GridElement>[][] gridElements;
    private Defaults.GridStatus mGridStatus;
    /**
     * Always holds exactly the keys "move", "remove", "create" and "delayedRemove", filled by the
     * solve methods and emptied by act, createElements or clearActions.
     */
    private Hashtable<String, SmartList<GridElement>> mActionsList;
    /**
     * Filled by the off-screen timers in delayedRemoveElement. Entries are destroyed only when
     * destroyRemovedElements is called.
     */
    private SmartList<GridElement> elementToDestroy;
    /**
     * Read by update() to detect a win. This class only reads it; its value comes from
     * setElementCount.
     */
    private int mElementCounter;
    private int mTouchesLeft;
    private ProjectilePool mProjectilePool;

    private Point mTopLeft;
    private Point mBottomRight;
    private Rectangle mGridElementCellSize;

    /**
     * Pixel centre of each cell, indexed [column][row], computed once in the constructor.
     */
    private Point mGridPositions[][];
    public long mStartTimeMillis;

	@SuppressWarnings("unchecked")
    public Grid(Level pLevel, Point topLeft, Point bottomRight) {
        mLevel = pLevel;
        mColumns = mLevel.getColumns();
        mRows = mLevel.getRows();
        elementToDestroy = new SmartList<GridElement>();

        gridElements = new SmartList[mColumns][mRows];
        for (int i = 0; i < mColumns; ++i) {
            for (int j = 0; j < mRows; ++j) {
                gridElements[i][j] = new SmartList<GridElement>();
            }
        }
        mGridStatus = GridStatus.STATUS_IDLE;
        mActionsList = new Hashtable<String, SmartList<GridElement>>();
        mActionsList.put("move", new SmartList<GridElement>());
        mActionsList.put("remove", new SmartList<GridElement>());
        mActionsList.put("create", new SmartList<GridElement>());
        mActionsList.put("delayedRemove", new SmartList<GridElement>());

        mTopLeft = topLeft;
        mBottomRight = bottomRight;

        // The area is cut into units, 3n-2 per axis: an even-index cell takes 1 unit and an
        // odd-index cell takes 5. For an odd count these add up exactly, e.g. 3 columns give 1+5+1
        // = 7 = 3*3-2.
        float basicWidth = mBottomRight.x - mTopLeft.x;
        float basicHeigh = mBottomRight.y - mTopLeft.y;

        float basicLenghtWidth = mColumns*3-2;
        float basicLenghtHeigh = mRows*3-2;

        basicWidth = basicWidth/basicLenghtWidth;
        basicHeigh = basicHeigh/basicLenghtHeigh;

        float positionX = mTopLeft.x;
        float positionY = mTopLeft.y;

        float elementXSize = 5f;
        float elementYSize = 5f;

        // One element's drawn size is 5 units on each axis, the width of an odd-index cell.
        mGridElementCellSize = new Rectangle(0,0,basicWidth*elementXSize,basicHeigh*elementYSize);

        mGridPositions = new Point[mColumns][mRows];

        // Half of a cell's width is added before its centre is recorded and half after it. With 3
        // columns over 700 px, a unit is 100 px, so the centres fall at 50, 350 and 650 px from
        // the left edge.
        for (int i = 0; i < mColumns; ++i) {
            if(i%2 == 0){
            	positionX += basicWidth/2;
            }
            else{
            	positionX += (elementXSize*basicWidth)/2;
            }
            
            for (int j = 0; j < mRows; ++j) {
               
                if(j%2 == 0){
                	positionY += basicHeigh/2;
                }
                else{
                	positionY += (elementYSize*basicHeigh)/2;
                }
                // Coordinates are truncated to whole pixels by the int cast.
                mGridPositions[i][j] = new Point((int)positionX,(int)positionY);
                
                if(j%2 == 0){
                   	positionY += basicHeigh/2;
                 }
                 else{
                 	positionY += (elementYSize*basicHeigh)/2;
                 }
            }
           if(i%2 == 0){
           	positionX += basicWidth/2;
           }
           else{
           	positionX += (elementXSize*basicWidth)/2;
           }
           // Y restarts at the top for every column, while X keeps adding up across columns.
           positionY = mTopLeft.y;
        }
        
        mProjectilePool = new ProjectilePool(this);
        // 35 projectiles are made up front so explosions seldom need to allocate during play.
        mProjectilePool.batchAllocatePoolItems(35);
    }

    public ProjectilePool getProjectilePool(){
        return mProjectilePool;
    }

    /**
     * Returns false once the game is over, so the caller can stop looping. Each call makes at most
     * one state transition.
     */
    public boolean update(){
        boolean loop = true;
        switch (mGridStatus){
            case STATUS_IDLE:
                // A count of zero wins the game, and this is checked before any pending touch is
                // handled.
                if(mElementCounter == 0) {
                    mGridStatus = Defaults.GridStatus.STATUS_GAMEOVERWIN;
                    break;
                }
                else if(mTouchesLeft > 0 && canSolve){
                    canSolve = false;
                	// Kids mode never spends touches, but the touch still counts towards
                	// touchCount.
                	if(!GameManager.getInstance().isOnKidsMode()){
                		mTouchesLeft--;	
                	}
                	touchCount++;
                    resetScoreMultiplier();
                    mGridStatus = Defaults.GridStatus.STATUS_SOLVING;
                }
                else if(mTouchesLeft <= 0){
                	// combo1 is stopped only outside kids mode, while combo2 and combo3 are always
                	// stopped.
                	if(!GameManager.getInstance().isOnKidsMode()){
                		rm.stopMusic("combo1");
                	}
                	rm.stopMusic("combo2");
                    rm.stopMusic("combo3");
                    mGridStatus = GridStatus.STATUS_GAMEOVERLOSE;
                }
                break;
            case STATUS_SOLVING:
                // Solving repeats through ACTING and WAITING until a pass queues no action. Then
                // the grid returns to idle for the next touch.
                if(this.solve()){
                    mGridStatus = GridStatus.STATUS_ACTING;
                }
                else{
                    mGridStatus = GridStatus.STATUS_IDLE;
                }
                break;
            case STATUS_ACTING:
                hasActed = false;
                act();
                mGridStatus = GridStatus.STATUS_WAITING;
                break;
            case STATUS_WAITING:
                // Stays here until the timer registered in act() fires, which spaces the passes
                // 0.11 s apart.
                if(hasActed){
                    mGridStatus = GridStatus.STATUS_SOLVING;
                }
                break;
            case STATUS_GAMEOVERWIN:
                loop = false;
                break;
            case STATUS_GAMEOVERLOSE:
                loop = false;
                break;
        }
        return loop;
    }

    public Rectangle getCellSize(){
        return this.mGridElementCellSize;
    }

    public Point pointForElement(int column, int row){
        return mGridPositions[column][row];
    }

    /**
     * The same element is never added twice to one cell.
     */
    public void putElementOnGrid(int column, int row, GridElement gridElement){
        if(!this.gridElements[column][row].contains(gridElement))
            this.gridElements[column][row].add(gridElement);
    }

    /**
     * Clears the lists first, so any "move" entries left from the touch handling are dropped.
     * Returns true if any cell queued an action.
     */
    private boolean solve() {
        boolean actionToDo = false;

        clearActions();
        for (int i = 0; i < mColumns; ++i) {
            for (int j = 0; j < mRows; ++j) {
                if(solve(gridElements[i][j]))
                    actionToDo = true;
            }
        }
        return actionToDo;
    }

    private void clearActions() {
        mActionsList.get("delayedRemove").clear();
        mActionsList.get("remove").clear();
        mActionsList.get("move").clear();
        mActionsList.get("create").clear();
    }
    
    /**
     * Handles the touched cell at once, outside the pass cycle. If the cell holds several bombs or
     * rockets, the last one in the list is used. A bomb takes precedence over a rocket. Walls and
     * projectiles trigger nothing here.
     */
    private void solveTouch(SmartList<GridElement> elementList){
       Rocket rocket = null;
       Bomb bomb = null;
       
       projectiles.clear();
       
       for(int i = 0; i<elementList.size(); i++){
    	   GridElement gElement = elementList.get(i);
           if(gElement.getClass() == Rocket.class){
        	   rocket = (Rocket)gElement;
           }
           else if(gElement.getClass() == Bomb.class){
        	   bomb = (Bomb)gElement;
           }
           else if(gElement.getClass() == Wall.class){
        	   Wall wall = (Wall)gElement;
           }
           else if(gElement.getClass() == Projectile.class){
        	   projectiles.add((Projectile)gElement);
           }
       }
       
       if(bomb != null){
    	   // The bomb is removed and exploded only when explodeOnHit() returns true. Its four
    	   // projectiles land in the "create" list, which createElements applies right after.
    	   if(bomb.explodeOnHit()){
        	   createExplosion(bomb);
        	   removeElement(bomb);
           }
       }
       else if(rocket != null){
        	rocket.fire();
       }
    }
    
    /**
     * Decides what happens to one cell's contents during a pass. Any cell with two or more
     * elements returns true even when it queues nothing, and a single element returns what
     * solveMove returns.
     */
    private boolean solve(SmartList<GridElement> elementList){
        boolean solved = false;

        if(elementList.size() == 0){
            return false;
        }
        else if(elementList.size() == 1){ // Easy 1 element, remove from grid and move/remove
            solved = solveMove(elementList.get(0));
        }
        else if(elementList.size()>1){ // get rocket and wall in list if exist
            GridElement gElement;
            Bomb bomb = null;
            Wall wall = null;

            projectiles.clear();
            rockets.clear();

            for(int i = 0; i<elementList.size(); i++){
                gElement = elementList.get(i);
                if(gElement.getClass() == Rocket.class){
                    rockets.add((Rocket)gElement);
                }
                else if(gElement.getClass() == Bomb.class){
                    bomb = (Bomb)gElement;
                }
                else if(gElement.getClass() == Wall.class){
                    wall = (Wall)gElement;
                }
                else if(gElement.getClass() == Projectile.class){
                    projectiles.add((Projectile)gElement);
                }
            }

            // A wall absorbs every projectile in its cell, while rockets and bombs sharing the
            // cell are left untouched.
            if(wall != null){ //remove only projectiles if wall
                for(int i = 0; i<projectiles.size(); i++){
                    mActionsList.get("remove").add(projectiles.get(i));
                }
            }
            else if(bomb != null && rockets.size()>0){ //explode bomb
                // Every rocket and projectile here is removed. explodeOnHit() is asked once per
                // rocket and then once per projectile until it first returns true, and after that
                // the bomb is queued for removal only once.
                boolean explode = false;
                for(int i = 0; i<rockets.size(); i++){
                    mActionsList.get("remove").add(rockets.get(i));
                    if(bomb.explodeOnHit() && !explode){
                        mActionsList.get("remove").add(bomb);
                        explode = true;
                    }
                }
                for(int i = 0; i<projectiles.size(); i++){
                    mActionsList.get("remove").add(projectiles.get(i));
                    if(bomb.explodeOnHit() && !explode){
                        mActionsList.get("remove").add(bomb);
                        explode = true;
                    }
                }
                if(explode){
                	
                    createExplosion(bomb);
                }
                // The first rocket always plays its explosion animation, whether or not the bomb
                // went off.
                createExplosionAnimation(rockets.get(0));
            }
            else if (bomb == null && rockets.size() == 0){ //solve projectiles normally
                for(int i = 0; i<projectiles.size(); i++){
                    solveMove(projectiles.get(i));
                }
            }
            else if(bomb != null && rockets.size() == 0){ //solve projectiles on bomb
                boolean explode = false;
                for(int i = 0; i<projectiles.size(); i++){
                    // explodeOnHit() is called once per projectile, and any true result sets off
                    // the bomb after the loop.
                    if(bomb.explodeOnHit()){
                    	explode =  true;
                    }
                    mActionsList.get("remove").add(projectiles.get(i));
                }
                if(explode){
                	mActionsList.get("remove").add(bomb);
                	createExplosion(bomb);
                }
            }
            else if(bomb == null && rockets.size() > 0){ //solve rockets
                for(int i = 0; i<projectiles.size(); i++){
                    mActionsList.get("remove").add(projectiles.get(i));
                }
                // If several idle rockets share the cell, only the last one found is treated as
                // the idle one.
                Rocket idleRocket = null;
                movingRockets.clear();
                for(int i = 0; i<rockets.size(); i++){
                    if(rockets.get(i).mRocketState == Defaults.RocketState.ROCKET_IDLE){
                        idleRocket = rockets.get(i);
                    }
                    else{
                        movingRockets.add(rockets.get(i));
                    }
                }

                boolean createExplosion = false;

                if(idleRocket != null){ // extract the idle rocket and act if only one rocket
                    // Exactly one incoming object makes the idle rocket fire and start moving. For
                    // example, an idle rocket hit by one moving rocket removes the mover, plays
                    // its animation, and launches the idle one.
                    if(movingRockets.size() + projectiles.size() == 1){ // delay destroying if only one moving rocket
                        if(movingRockets.size() == 1){
                            createExplosionAnimation(movingRockets.get(0));
                        }
                        idleRocket.fire();
                        solveMove(idleRocket);
                    }
                    else if(movingRockets.size() + projectiles.size() > 1){
                        mActionsList.get("remove").add(idleRocket);
                        createExplosion = true;
                       }
                }
                else{ // destroy all elements in list
                    createExplosion = true;
                }

                for(int i = 0; i<movingRockets.size(); i++){
                    mActionsList.get("remove").add(movingRockets.get(i));
                }
                if(createExplosion){
                    // Every rocket in the list shares this cell, so rockets.get(0) only supplies
                    // the position, and explode() is called on it.
                    createExplosion(rockets.get(0));
                }
            }
            solved = true;
        }
        return solved;
    }

    /**
     * Looks one cell ahead in the rocket's direction. If that cell holds a wall, the rocket
     * explodes in place and is queued for removal instead of moving.
     */
    private boolean solveRocketPrediction(Rocket rocket) {
        boolean predictCollision = false;
        int tempIndexMod = 1;
        int rIndexX = 0;
        int rIndexY = 0;
        switch (rocket.mElementDirection){
            case DIRECTION_UP:
                rIndexY = -tempIndexMod;
                break;
            case DIRECTION_DOWN:
                rIndexY = tempIndexMod;
                break;
            case DIRECTION_LEFT:
                rIndexX = -tempIndexMod;
                break;
            case DIRECTION_RIGHT:
                rIndexX = tempIndexMod;
                break;
        }
        // Only one offset is ever non-zero, and it is checked only when the neighbour lies inside
        // the grid. For example, a rocket in the last column moving right skips the check, and
        // solveMove then removes it at the border.
        if(rIndexX > 0 && rocket.mColumn + rIndexX < mColumns || rIndexX < 0 && rocket.mColumn + rIndexX >= 0
                || rIndexY > 0 && rocket.mRow + rIndexY < mRows || rIndexY < 0 && rocket.mRow + rIndexY >= 0){
            final SmartList<GridElement> nextList = gridElements[rocket.mColumn + rIndexX][rocket.mRow + rIndexY];
            for (int i = 0; i < nextList.size(); i++)
                if (nextList.get(i).getClass() == Wall.class) {
                    predictCollision = true;
                    break;
                }
        }
        
        if(predictCollision){
        	createExplosion(rocket);
            mActionsList.get("remove").add(rocket);
        }
        return predictCollision;
    }

    /**
     * One projectile is built here. Each setElementDirection call overwrites the last one, so the
     * projectile keeps the final non-ignored direction in the order right, left, up, down.
     */
    private void createExplosionIgnoringOneDirection(int column, int row, ElementDirection ignore){
        Projectile projectile;

        projectile = mProjectilePool.obtainPoolItem();
        projectile.setGridPosition(column, row);
        if(ElementDirection.DIRECTION_RIGHT != ignore)
            projectile.setElementDirection(ElementDirection.DIRECTION_RIGHT);
        if(ElementDirection.DIRECTION_LEFT != ignore)
            projectile.setElementDirection(ElementDirection.DIRECTION_LEFT);
        if(ElementDirection.DIRECTION_UP != ignore)
            projectile.setElementDirection(ElementDirection.DIRECTION_UP);
        if(ElementDirection.DIRECTION_DOWN != ignore)
            projectile.setElementDirection(ElementDirection.DIRECTION_DOWN);

        solveMove(projectile);
        mActionsList.get("create").add(projectile);
    }
    

    /**
     * Spawns four projectiles in the given cell, one per direction. Each is queued for creation
     * and has its first step resolved at once. A projectile pointing at the border, for example
     * left at column 0, goes straight to "remove".
     */
    private void createExplosion(int column, int row){
        Projectile projectile;
        
        projectile = mProjectilePool.obtainPoolItem();
        projectile.setGridPosition(column, row);
        projectile.setElementDirection(ElementDirection.DIRECTION_RIGHT);
        mActionsList.get("create").add(projectile);
        solveMove(projectile);

        projectile = mProjectilePool.obtainPoolItem();
        projectile.setGridPosition(column, row);
        projectile.setElementDirection(ElementDirection.DIRECTION_LEFT);
        mActionsList.get("create").add(projectile);
        solveMove(projectile);

        projectile = mProjectilePool.obtainPoolItem();
        projectile.setGridPosition(column, row);
        projectile.setElementDirection(ElementDirection.DIRECTION_UP);
        mActionsList.get("create").add(projectile);
        solveMove(projectile);

        projectile = mProjectilePool.obtainPoolItem();
        projectile.setGridPosition(column, row);
        projectile.setElementDirection(ElementDirection.DIRECTION_DOWN);
      	mActionsList.get("create").add(projectile);
        solveMove(projectile);

        // Score and combo sound advance once per explosion, not once per projectile.
        scoreExplosion();
        comboSfx();

    }
    
    private void createExplosion(GridElement pGridElement){
        createExplosion(pGridElement.mColumn, pGridElement.mRow);
        pGridElement.explode();
    }
    
    private void createExplosionAnimation(Rocket pRocket){
        pRocket.explode();
    }

    private void createExplosionIgnoringOneDirection(GridElement pGridElement){
        createExplosionIgnoringOneDirection(pGridElement.mColumn, pGridElement.mRow, pGridElement.mElementDirection);
        pGridElement.explode();
    }

    /**
     * Returns false for an element with no direction or for an idle rocket, and these stay put.
     * Otherwise the element is queued to move one cell, or to leave the grid if it already sits on
     * the border it faces, and true is returned.
     */
    private boolean solveMove(GridElement gElement) {
        boolean solved = false;
        if(gElement.mElementDirection == ElementDirection.DIRECTION_NONE){
            return false;
        }
        else if(gElement.getClass() == Rocket.class && ((Rocket)gElement).mRocketState == Defaults.RocketState.ROCKET_IDLE){
            return false;
        }

        // A rocket that predicts a wall ahead is already queued for removal, so the direction
        // handling below is skipped.
        if(gElement.getClass() == Rocket.class) {
            solved = solveRocketPrediction((Rocket) gElement);
        }

        if(!solved){
            solved = true;
            switch(gElement.mElementDirection) {
                case DIRECTION_UP:
                    if (gElement.mRow == 0)
                        addToDelayedRemoveList(gElement);
                    else
                        mActionsList.get("move").add(gElement);
                    break;
                case DIRECTION_DOWN:
                    if (gElement.mRow == mRows - 1)
                        addToDelayedRemoveList(gElement);
                    else
                        mActionsList.get("move").add(gElement);
                    break;
                case DIRECTION_LEFT:
                    if (gElement.mColumn == 0)
                        addToDelayedRemoveList(gElement);
                    else
                        mActionsList.get("move").add(gElement);
                    break;
                case DIRECTION_RIGHT:
                    if (gElement.mColumn == mColumns - 1)
                        addToDelayedRemoveList(gElement);
                    else
                        mActionsList.get("move").add(gElement);
                    break;
            }
        }


        return solved;
    }

    private void addToDelayedRemoveList(GridElement gElement) {
        if(gElement instanceof Projectile || gElement instanceof Rocket){
            // Projectiles and rockets are removed at once instead of moving off screen
            mActionsList.get("remove").add(gElement);
        }
        else{
            // Other element types are animated off screen and destroyed later, through
            // delayedRemoveElement.
            mActionsList.get("delayedRemove").add(gElement);
        }

    }

    /**
     * Lists are applied in a fixed order: delayed removal, removal, move, then create. An element
     * removed in this pass is therefore never moved, and a spawned projectile that is also in
     * "move" is moved before createElement runs on it.
     */
    private void act() {
        SmartList<GridElement> elements;

        elements = mActionsList.get("delayedRemove");
        if(elements != null)
            for (int i = 0; i < elements.size(); ++i) {
                delayedRemoveElement(elements.get(i));
            }
        mActionsList.get("delayedRemove").clear();

        elements = mActionsList.get("remove");
        if(elements != null)
            for (int i = 0; i < elements.size(); ++i) {
                removeElement(elements.get(i));
            }
        mActionsList.get("remove").clear();

        elements = mActionsList.get("move");
        if(elements != null)
            for (int i = 0; i < elements.size(); ++i) {
                moveElement(elements.get(i));
            }
        mActionsList.get("move").clear();

        elements = mActionsList.get("create");
        if(elements != null)
            for (int i = 0; i < elements.size(); ++i) {
                createElement(elements.get(i));
            }
        mActionsList.get("create").clear();

        // The timer sits on whichever scene is current at this moment and removes itself after it
        // fires once.
        GameSceneManager.getInstance().getCurrentScene().registerUpdateHandler(new TimerHandler(0.11f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                hasActed = true; // The next solve pass waits for this delay
                GameSceneManager.getInstance().getCurrentScene().unregisterUpdateHandler(pTimerHandler);
            }
        }));
    }

    /**
     * Destroys the elements whose off-screen animation has finished. Until this is called they
     * remain in elementToDestroy.
     */
    public void destroyRemovedElements(){
    	if(elementToDestroy != null){
	    	for(int i = 0; i< elementToDestroy.size(); i++){
	    		elementToDestroy.get(i).destroy();
	    	}
    	}
    	elementToDestroy.clear();
    }
    
    /**
     * The element leaves its cell list at once, so later passes ignore it. It is handed to
     * elementToDestroy only after one cell's travel time, which lets the off-screen animation play
     * first.
     */
    private void delayedRemoveElement(final GridElement pElement) {
        gridElements[pElement.mColumn][pElement.mRow].remove(pElement);
        pElement.moveOffScreen();
        gameplayScene.registerUpdateHandler(new TimerHandler(Defaults.sCellTravelTime, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				gameplayScene.unregisterUpdateHandler(pTimerHandler);
				elementToDestroy.add(pElement);
			}
		}));    	
    }

    /**
     * Takes the element out of its cell and destroys it immediately. solveTouch also calls this
     * directly for a bomb that goes off.
     */
    public void removeElement(GridElement pElement) {
    	gridElements[pElement.mColumn][pElement.mRow].remove(pElement);
        pElement.destroy();
    }


    /**
     * Removes the element from its old cell, then adds it to whatever column and row it holds
     * after move(), which keeps the cell lists in step with element positions.
     */
    public void moveElement(GridElement pElement) {
        Assert.assertFalse(pElement.mElementDirection == ElementDirection.DIRECTION_NONE);
        gridElements[pElement.mColumn][pElement.mRow].remove(pElement);
        pElement.move();
        gridElements[pElement.mColumn][pElement.mRow].add(pElement);
    }


    public void createElement(GridElement pElement) {
        pElement.putInOwnGrid();
    }

    /**
     * Touches count only while the grid is idle, and a touch on an empty cell does nothing. The
     * combo counter restarts with each accepted touch.
     */
    public void hasTouched(int pColumn, int pRow) {
        if (mGridStatus == Defaults.GridStatus.STATUS_IDLE) {
            comboSfxCounter = 0;
            if(this.gridElements[pColumn][pRow] != null && this.gridElements[pColumn][pRow].size() > 0){
            	solveTouch(gridElements[pColumn][pRow]);
            	createElements();
            	gameplayScene.onElementTouched();
            }
        }
    }
    
    /**
     * Puts the touch's spawned projectiles on the grid at once and sets canSolve, so the next
     * update spends a touch and starts solving.
     */
    private void createElements() {
        SmartList<GridElement> elements;

        elements = mActionsList.get("create");
        if(elements != null) {
            for (int i = 0; i < elements.size(); ++i) {
                createElement(elements.get(i));
            }
        }
        mActionsList.get("create").clear();
        canSolve = true;
    }

    /**
     * Each explosion adds 100 times the multiplier. The multiplier rises by one after every 11
     * explosions: explosions 1 to 11 score 100 each, and the 12th scores 200.
     */
    private void scoreExplosion(){
        mBaseScore += 100*scoreMultiplier;
        scoreMultiplierCounter++;

        if(scoreMultiplierCounter>10) {
            scoreMultiplierCounter = 0;
            scoreMultiplier++;
        }
        gameplayScene.updateScore(mBaseScore);
    }

    /**
     * Uses exact counts, so within one touch's chain the 7th, 15th and 30th explosions each switch
     * the looping combo track once.
     */
    private void comboSfx(){
        comboSfxCounter++;
        if(comboSfxCounter == 30){
            rm.playMusic("combo3",true);
            rm.stopMusic("combo2");
        }
        else if(comboSfxCounter == 15){
            rm.playMusic("combo2",true);
            rm.stopMusic("combo1");
        }
        else if(comboSfxCounter == 7){
            rm.playMusic("combo1",true);
        }
    }

    /**
     * Called at the start of each solving turn, so the multiplier only builds within one touch's
     * chain.
     */
    private void resetScoreMultiplier(){
        scoreMultiplier = 1;
        scoreMultiplierCounter = 0;
        gameplayScene.updateScore(mBaseScore);
    }

    /**
     * Logs one line per row, showing each cell's element count or a blank for an empty cell.
     */
    private void printGrid(){
        Log.d("GRID", "_________GRID_________ touchesleft = "+mTouchesLeft);
        Log.d("GRID", "_________GRID_________ ElementCounter = "+mElementCounter);
        for (int j = 0; j < mLevel.getRows(); ++j) {
            String line = "|";
            for (int i = 0; i < mLevel.getColumns(); ++i) {
                if(gridElements[i][j].size() > 0){
                    line = line.concat(gridElements[i][j].size()+"|");
                }
                else{
                    line = line.concat(" |");
                }
            }
            Log.d("GRID", line);
        }
        Log.d("GRID", "______________________");
    }

    public int getTouchesLeft() {
        // Kids mode always reports 5, whatever value is stored.
        return GameManager.getInstance().isOnKidsMode() ? 5 :  mTouchesLeft;
    }

    public void setTouchesLeft(int pTouchesLeft) {
        // Values above 5 are capped, so setting 8 stores 5.
        this.mTouchesLeft = Math.min(5,pTouchesLeft);
    }
    
    /**
     * Destroys every element in every cell, empties the cells and the action lists, and detaches
     * the projectile sprites from the scene.
     */
    public void cleanGrid(){
        clearActions();
    	for (int i = 0; i < mColumns; ++i) {
            for (int j = 0; j < mRows; ++j) {
            	Iterator<GridElement> gridElementIterator = gridElements[i][j].iterator();
            	while(gridElementIterator.hasNext()){
        			final GridElement gridElement = gridElementIterator.next();
        			gridElement.destroy();
            	}
        		gridElements[i][j].clear();
            }
        }
        getProjectilePool().getProjectileSpriteGroup().detachChildren();
    	getProjectilePool().getProjectileSpriteGroup().detachSelf();
    }

    public GridStatus getGridStatus() {
        return mGridStatus;
    }

    public int getElementCount() {
        return mElementCounter;
    }

    public void setElementCount(int pElementCounter) {
        this.mElementCounter = pElementCounter;
    }

    public int getBaseScore(){
        return mBaseScore;
    }

    public int getMultipliedScore(){
        // Adds a fixed bonus per star to the base score, so a lost game or kids mode adds nothing.
        return mBaseScore + getAssignedStars() * Defaults.STAR_SCORE_MULTIPLIER;
    }

    public int getAssignedStars(){
    	if(GameManager.getInstance().isOnKidsMode() || mGridStatus != GridStatus.STATUS_GAMEOVERWIN){
    		return 0;
    	}
    	else{
    		// The star count depends on touches beyond the level minimum: 0 or fewer earn 3, 1
    		// earns 2, 2 earns 1, and 3 or more earn 0. For example, a minimum of 4 and 5 touches
    		// used gives 2 stars.
    		int deltaTouch = touchCount - mLevel.getMinTouches();
    		if(deltaTouch < 1){
    			return 3;
    		}
    		else if(deltaTouch < 2){
    			return 2;
    		}
    		else if(deltaTouch < 3){
    			return 1;
    		}
    		else{
    			return 0;
    		}
    	}
    }

    public int getElapsedPlayTime(){
        // Returns whole seconds since mStartTimeMillis, truncated. This class never sets that
        // start time itself.
        return (int)(System.currentTimeMillis() - this.mStartTimeMillis)/1000;
    }

    @Override
    protected void finalize(){
        try{
            super.finalize();
        }
        catch (Throwable e){
            e.printStackTrace();
        }
    }
}

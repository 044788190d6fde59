// Stand-in for AndEngine's Entity: position, size, look, children, update handlers and entity modifiers.
// Nothing is drawn. Scale is about the scale centre (default: the top-left corner); rotation is kept but not
// used for geometry. Every list is copied before it is iterated, as callbacks change it on the way.
package org.anddev.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.input.touch.TouchEvent;

public class Entity implements IEntity {
	protected float mX;
	protected float mY;
	protected float mWidth;
	protected float mHeight;
	protected float mRotation;
	protected final ArrayList<Entity> mChildren = new ArrayList<>();
	private final float mInitialX;
	private final float mInitialY;
	private final float mBaseWidth;
	private float mScaleX = 1;
	private float mScaleY = 1;
	private float mScaleCenterX;
	private float mScaleCenterY;
	private float mAlpha = 1;
	private boolean mVisible = true;
	private boolean mIgnoreUpdate;
	private int mZIndex;
	private Entity mParent;
	private Object mUserData;
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<>();

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		this(pX, pY, 0, 0);
	}

	protected Entity(final float pX, final float pY, final float pWidth, final float pHeight) {
		mX = mInitialX = pX;
		mY = mInitialY = pY;
		mWidth = mBaseWidth = pWidth;
		mHeight = pHeight;
	}

	// Geometry

	@Override
	public float getX() {
		return mX;
	}

	@Override
	public float getY() {
		return mY;
	}

	public float getInitialY() {
		return mInitialY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	@Override
	public void setInitialPosition() {
		setPosition(mInitialX, mInitialY);
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public float getBaseWidth() {
		return mBaseWidth;
	}

	public void setSize(final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public void setWidth(final float pWidth) {
		mWidth = pWidth;
	}

	@Override
	public void setScale(final float pScale) {
		mScaleX = mScaleY = pScale;
	}

	public void setScaleX(final float pScaleX) {
		mScaleX = pScaleX;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		mScaleCenterX = pScaleCenterX;
		mScaleCenterY = pScaleCenterY;
	}

	public void setRotation(final float pRotation) {
		mRotation = pRotation;
	}

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
	}

	/** A point in this entity's own coordinates, in the coordinates of the root of its tree (its scene). */
	private float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		final float x = mX + mScaleCenterX + (pX - mScaleCenterX) * mScaleX;
		final float y = mY + mScaleCenterY + (pY - mScaleCenterY) * mScaleY;
		return mParent == null ? new float[] {x, y} : mParent.convertLocalToSceneCoordinates(x, y);
	}

	/** A point in the coordinates of the root of this entity's tree (its scene), in this entity's own coordinates. */
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] point = mParent == null ? new float[] {pX, pY} : mParent.convertSceneToLocalCoordinates(pX, pY);
		point[0] = mScaleCenterX + (point[0] - mX - mScaleCenterX) / mScaleX;
		point[1] = mScaleCenterY + (point[1] - mY - mScaleCenterY) / mScaleY;
		return point;
	}

	// Look

	@Override
	public float getAlpha() {
		return mAlpha;
	}

	@Override
	public void setAlpha(final float pAlpha) {
		mAlpha = pAlpha;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
	}

	public boolean isVisible() {
		return mVisible;
	}

	@Override
	public void setVisible(final boolean pVisible) {
		mVisible = pVisible;
	}

	public int getZIndex() {
		return mZIndex;
	}

	public void setZIndex(final int pZIndex) {
		mZIndex = pZIndex;
	}

	/** Orders the children by z-index (stable); only the draw order depends on it. */
	public void sortChildren() {
		Collections.sort(mChildren, (pA, pB) -> Integer.compare(pA.mZIndex, pB.mZIndex));
	}

	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
	}

	public void setCullingEnabled(final boolean pCullingEnabled) {
	}

	/** True when this entity's bounds lie wholly outside the camera's visible rectangle. */
	public boolean isCulled(final Camera pCamera) {
		final float[] topLeft = convertLocalToSceneCoordinates(0, 0);
		final float[] bottomRight = convertLocalToSceneCoordinates(mWidth, mHeight);
		final float minX = pCamera.getMinX();
		final float minY = pCamera.getMinY();
		return Math.max(topLeft[0], bottomRight[0]) < minX || Math.min(topLeft[0], bottomRight[0]) > minX + pCamera.getWidth()
				|| Math.max(topLeft[1], bottomRight[1]) < minY || Math.min(topLeft[1], bottomRight[1]) > minY + pCamera.getHeight();
	}

	/** Back to the initial position, unscaled, unrotated, opaque, visible and updating. */
	public void reset() {
		setInitialPosition();
		mRotation = 0;
		mScaleX = mScaleY = 1;
		mAlpha = 1;
		mVisible = true;
		mIgnoreUpdate = false;
	}

	// Touch and drawing

	/** Called by a Scene for a touch inside this registered touch area; true consumes the touch. */
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	public void onDraw(final GL10 pGL, final Camera pCamera) {
		if (mVisible) {
			onManagedDraw(pGL, pCamera);
		}
	}

	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
	}

	// Update

	public void setIgnoreUpdate(final boolean pIgnoreUpdate) {
		mIgnoreUpdate = pIgnoreUpdate;
	}

	public void onUpdate(final float pSecondsElapsed) {
		if (!mIgnoreUpdate) {
			onManagedUpdate(pSecondsElapsed);
		}
	}

	/** Updates this entity's update handlers, then its entity modifiers (dropping finished ones), then its children. */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (!mUpdateHandlers.isEmpty()) {
			for (final IUpdateHandler updateHandler : new ArrayList<>(mUpdateHandlers)) {
				updateHandler.onUpdate(pSecondsElapsed);
			}
		}
		if (!mEntityModifiers.isEmpty()) {
			for (final IEntityModifier entityModifier : new ArrayList<>(mEntityModifiers)) {
				entityModifier.onUpdate(pSecondsElapsed, this);
				if (entityModifier.isFinished()) {
					mEntityModifiers.remove(entityModifier);
				}
			}
		}
		if (!mChildren.isEmpty()) {
			for (final Entity child : new ArrayList<>(mChildren)) {
				child.onUpdate(pSecondsElapsed);
			}
		}
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return mUpdateHandlers.remove(pUpdateHandler);
	}

	public void clearUpdateHandlers() {
		mUpdateHandlers.clear();
	}

	@Override
	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		mEntityModifiers.add(pEntityModifier);
	}

	@Override
	public boolean unregisterEntityModifier(final IEntityModifier pEntityModifier) {
		return mEntityModifiers.remove(pEntityModifier);
	}

	@Override
	public void clearEntityModifiers() {
		mEntityModifiers.clear();
	}

	// Tree

	/** Appends pEntity (an Entity) to the children; an entity that already has a parent is moved. */
	@Override
	public void attachChild(final IEntity pEntity) {
		final Entity child = (Entity) pEntity;
		if (child.mParent != null) {
			child.mParent.mChildren.remove(child);
		}
		child.mParent = this;
		mChildren.add(child);
	}

	/** Removes pEntity if it is a child (then calls its onDetached()); anything else is ignored. */
	@Override
	public boolean detachChild(final IEntity pEntity) {
		if (pEntity == null || !mChildren.remove(pEntity)) {
			return false;
		}
		((Entity) pEntity).mParent = null;
		((Entity) pEntity).onDetached();
		return true;
	}

	public void detachChildren() {
		for (final Entity child : new ArrayList<>(mChildren)) {
			detachChild(child);
		}
	}

	public boolean detachSelf() {
		return mParent != null && mParent.detachChild(this);
	}

	public void onDetached() {
	}

	@Override
	public IEntity getParent() {
		return mParent;
	}

	public boolean hasParent() {
		return mParent != null;
	}

	public void callOnChildren(final IEntityCallable pEntityCallable) {
		for (final Entity child : new ArrayList<>(mChildren)) {
			pEntityCallable.call(child);
		}
	}

	public void setUserData(final Object pUserData) {
		mUserData = pUserData;
	}

	@Override
	public Object getUserData() {
		return mUserData;
	}
}

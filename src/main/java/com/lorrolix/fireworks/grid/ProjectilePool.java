/*
 * Pools Projectile objects on AndEngine's GenericPool. Each new projectile shares the pool's
 * texture region and grid. Recycling stops its updates and resets it, and obtaining it turns
 * updates back on. The pool also owns one sprite batch with capacity 180 and z-index 100, which it
 * hands to callers for drawing projectiles.
 */
package com.lorrolix.fireworks.grid;

import com.lorrolix.fireworks.ResourceManager;

import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.sprite.batch.SpriteGroup;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.pool.GenericPool;

public class ProjectilePool extends GenericPool<Projectile> {
	private Grid mGrid;
	private TiledTextureRegion mProjectileTextureRegion;
	private SpriteGroup mProjectileSpriteGroup;
	
	public ProjectilePool(final Grid pGrid) {
		// Starts with no items and allocates ten more whenever the pool runs dry.
		super(0, 10);
		this.mGrid = pGrid;
		this.mProjectileTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("projetil");
		this.mProjectileSpriteGroup = new SpriteGroup(this.mProjectileTextureRegion.getTexture(), 180);
		this.mProjectileSpriteGroup.attachChild(new TiledSprite(0, 0, mProjectileTextureRegion));
		this.mProjectileSpriteGroup.detachChildren();
		this.mProjectileSpriteGroup.setZIndex(100);
	}

	public SpriteGroup getProjectileSpriteGroup() {
		return this.mProjectileSpriteGroup;
	}

	@Override
	protected Projectile onAllocatePoolItem() {
		return new Projectile(mProjectileTextureRegion, mGrid);
	}
	
	@Override
	protected void onHandleRecycleItem(final Projectile pBullet) {
		pBullet.setIgnoreUpdate(true);
		pBullet.reset();
	}

	@Override
	protected void onHandleObtainItem(final Projectile pBullet) {
		pBullet.setIgnoreUpdate(false);
	}
}

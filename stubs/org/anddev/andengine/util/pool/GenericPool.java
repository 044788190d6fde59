// Stand-in for AndEngine's GenericPool: hands out free items, allocating pGrowth more when none is left.
package org.anddev.andengine.util.pool;

import java.util.ArrayList;

public abstract class GenericPool<T> {
	private final ArrayList<T> mAvailableItems = new ArrayList<>();
	private final int mGrowth;

	public GenericPool(final int pInitialSize, final int pGrowth) {
		mGrowth = pGrowth;
		batchAllocatePoolItems(pInitialSize);
	}

	protected abstract T onAllocatePoolItem();

	protected void onHandleObtainItem(final T pItem) {
	}

	protected void onHandleRecycleItem(final T pItem) {
	}

	public void batchAllocatePoolItems(final int pCount) {
		for (int i = 0; i < pCount; i++) {
			mAvailableItems.add(onAllocatePoolItem());
		}
	}

	public T obtainPoolItem() {
		if (mAvailableItems.isEmpty()) {
			batchAllocatePoolItems(Math.max(1, mGrowth));
		}
		final T item = mAvailableItems.remove(mAvailableItems.size() - 1);
		onHandleObtainItem(item);
		return item;
	}

	public void recyclePoolItem(final T pItem) {
		// This stub accepts a null item and adds it to the pool, whereas AndEngine's GenericPool
		// throws IllegalArgumentException when recycling null.
		onHandleRecycleItem(pItem);
		mAvailableItems.add(pItem);
	}
}

/*
 * Base for the game's listener of billing answers. ResponseHandler calls the package-private post
 * methods on whatever thread ran the request, and each wraps the call in a Runnable posted to
 * mHandler. As a result, the abstract callbacks run on the handler's thread, in the order they
 * were posted.
 */
package com.bestcoolfungamesfreegameappcreation.fireworks.inapp;

import android.app.Activity;
import android.os.Handler;

/** Receives the Market's answers, always on the Handler given to the constructor. */
public abstract class PurchaseObserver {
	private final Handler mHandler;

	/** pActivity is the buying activity; no checkout screen is started from it here. */
	public PurchaseObserver(Activity pActivity, Handler pHandler) {
		mHandler = pHandler;
	}

	public abstract void onBillingSupported(boolean pSupported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState pPurchaseState, String pItemId,
			int pQuantity, long pPurchaseTime, String pDeveloperPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase pRequest,
			Consts.ResponseCode pResponseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions pRequest,
			Consts.ResponseCode pResponseCode);

	/**
	 * The arguments are final so the Runnable can carry them to the handler's thread; nothing runs
	 * until that thread's Looper picks the Runnable up.
	 */
	void postPurchaseStateChange(final Consts.PurchaseState pPurchaseState, final String pItemId,
			final int pQuantity, final long pPurchaseTime, final String pDeveloperPayload) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onPurchaseStateChange(pPurchaseState, pItemId, pQuantity, pPurchaseTime, pDeveloperPayload);
			}
		});
	}

	void postRequestPurchaseResponse(final BillingService.RequestPurchase pRequest,
			final Consts.ResponseCode pResponseCode) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onRequestPurchaseResponse(pRequest, pResponseCode);
			}
		});
	}
}

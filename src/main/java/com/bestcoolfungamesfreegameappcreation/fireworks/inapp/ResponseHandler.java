/*
 * Holds one static observer and forwards billing answers to it. register replaces any earlier
 * observer, and unregister clears it only when given that same instance, so a stale observer
 * cannot remove a newer one. Answers that arrive while no observer is registered are dropped.
 */
package com.bestcoolfungamesfreegameappcreation.fireworks.inapp;

/** Passes the Market's answers on to the registered observer. */
public class ResponseHandler {
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver pObserver) {
		sPurchaseObserver = pObserver;
	}

	public static synchronized void unregister(PurchaseObserver pObserver) {
		if (sPurchaseObserver == pObserver) {
			sPurchaseObserver = null;
		}
	}

	static synchronized void responseCodeReceived(BillingService.RequestPurchase pRequest,
			Consts.ResponseCode pResponseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postRequestPurchaseResponse(pRequest, pResponseCode);
		}
	}

	static synchronized void purchaseResponse(Consts.PurchaseState pPurchaseState, String pItemId,
			int pQuantity, long pPurchaseTime, String pDeveloperPayload) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postPurchaseStateChange(pPurchaseState, pItemId, pQuantity, pPurchaseTime,
					pDeveloperPayload);
		}
	}
}

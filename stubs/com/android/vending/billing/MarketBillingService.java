// Stand-in for the Android Market (Google Play) billing service: every purchase request is answered
// "user canceled" (not paid) unless a test calls setConfirmPurchases(true).
package com.android.vending.billing;

import android.os.Bundle;

public class MarketBillingService extends IMarketBillingService.Stub {
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int PURCHASED = 0;

	private static volatile boolean sConfirmPurchases = false;

	/** For tests only: makes the Market confirm (true) or cancel (false, the default) purchases. */
	public static void setConfirmPurchases(boolean pConfirm) {
		sConfirmPurchases = pConfirm;
	}

	@Override
	public Bundle sendBillingRequest(Bundle pRequest) {
		Bundle response = new Bundle();
		if (sConfirmPurchases && "REQUEST_PURCHASE".equals(pRequest.getString("BILLING_REQUEST"))) {
			response.putInt("RESPONSE_CODE", RESULT_OK);
			response.putInt("PURCHASE_STATE", PURCHASED);
			response.putLong("PURCHASE_TIME", System.currentTimeMillis());
		} else {
			response.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
		}
		return response;
	}
}

/*
 * Sends in-app purchase requests to the Market's billing service over a bound connection.
 * requestPurchase sends at once when a binder is held. Otherwise it starts a single bind, guarded
 * by mBinding, and queues the request; onServiceConnected publishes the binder to GameManager and
 * then drains the queue. Each request builds a Bundle, calls sendBillingRequest, and reports its
 * response code and any purchase state through ResponseHandler's static methods. setContext must
 * come before the first request, because binding and the package name both read mContext.
 */
package com.bestcoolfungamesfreegameappcreation.fireworks.inapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.bestcoolfungamesfreegameappcreation.fireworks.inapp.Consts.PurchaseState;
import com.bestcoolfungamesfreegameappcreation.fireworks.inapp.Consts.ResponseCode;
import com.lorrolix.fireworks.GameManager;

import java.util.LinkedList;

/**
 * Binds to the Market's billing service and sends it purchase requests; requests made before the
 * binding is up wait and are sent once the service is connected. Answers go to ResponseHandler.
 */
public class BillingService implements ServiceConnection {
	private static final String TAG = "Billing";

	private Context mContext;
	private IMarketBillingService mService;
	/**
	 * True from a successful bindService call until onServiceConnected, so a second bind is not
	 * started while one is pending.
	 */
	private boolean mBinding;
	/**
	 * Requests waiting for the binder, sent in FIFO order; like mService and mBinding, it is only
	 * touched under this object's lock.
	 */
	private final LinkedList<RequestPurchase> mPendingRequests = new LinkedList<RequestPurchase>();

	public void setContext(Context pContext) {
		mContext = pContext;
	}

	/** Returns false when the Market can't be reached. */
	public synchronized boolean requestPurchase(String pItemId, String pDeveloperPayload) {
		RequestPurchase request = new RequestPurchase(pItemId, pDeveloperPayload);
		if (mService != null) {
			request.run(mService);
			return true;
		}
		// With no binder and no bind in flight, a new bind is tried; if that fails the request is
		// dropped and the caller gets false, while a bind already pending just queues it.
		if (!mBinding && !bindToMarketBillingService()) {
			return false;
		}
		mPendingRequests.add(request);
		return true;
	}

	private boolean bindToMarketBillingService() {
		try {
			Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE);
			// bindService only reports whether the bind was started; the binder arrives later in
			// onServiceConnected. A SecurityException leaves mBinding false (it is false whenever
			// this is called), so the method returns false.
			mBinding = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
			if (!mBinding) {
				Log.e(TAG, "Could not bind to the MarketBillingService.");
			}
		} catch (SecurityException e) {
			Log.e(TAG, "Security exception: " + e);
		}
		return mBinding;
	}

	@Override
	public synchronized void onServiceConnected(ComponentName pName, IBinder pService) {
		mService = IMarketBillingService.Stub.asInterface(pService);
		// Clearing mBinding lets a later request start a fresh bind after onServiceDisconnected
		// sets mService to null.
		mBinding = false;
		GameManager.getInstance().setMarketBillingService(mService);
		// Queued requests run on the callback's thread while the lock is held, so a
		// requestPurchase from another thread waits until the queue is empty.
		while (!mPendingRequests.isEmpty()) {
			mPendingRequests.removeFirst().run(mService);
		}
	}

	@Override
	public synchronized void onServiceDisconnected(ComponentName pName) {
		mService = null;
		GameManager.getInstance().setMarketBillingService(null);
	}

	private Bundle makeRequestBundle(String pMethod) {
		Bundle request = new Bundle();
		request.putString(Consts.BILLING_REQUEST, pMethod);
		request.putInt(Consts.BILLING_REQUEST_API_VERSION, Consts.API_VERSION);
		request.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, mContext.getPackageName());
		return request;
	}

	/** A purchase request for one item. */
	public class RequestPurchase {
		public final String mProductId;
		public final String mDeveloperPayload;

		RequestPurchase(String pProductId, String pDeveloperPayload) {
			mProductId = pProductId;
			mDeveloperPayload = pDeveloperPayload;
		}

		void run(IMarketBillingService pService) {
			Bundle request = makeRequestBundle(Consts.REQUEST_PURCHASE);
			request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
			request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
			Bundle response = null;
			// Starts as RESULT_SERVICE_UNAVAILABLE so that a null binder or a RemoteException is
			// still reported, with that code.
			ResponseCode code = ResponseCode.RESULT_SERVICE_UNAVAILABLE;
			// A binding without a billing binder behind it (no Market installed) leaves pService null
			if (pService != null) {
				try {
					response = pService.sendBillingRequest(request);
					code = ResponseCode.valueOf(response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE));
				} catch (RemoteException e) {
					Log.e(TAG, "Billing request failed: " + e);
				}
			}
			// The response code is always reported first, and the purchase state follows only for
			// RESULT_OK with a PURCHASE_STATE key, quantity fixed at 1. RESULT_OK can only come
			// from a non-null response, so response is safe to read there. Example: RESPONSE_CODE
			// 0 and PURCHASE_STATE 1 give RESULT_OK, then CANCELED.
			ResponseHandler.responseCodeReceived(this, code);
			if (code == ResponseCode.RESULT_OK && response.containsKey(Consts.BILLING_RESPONSE_PURCHASE_STATE)) {
				ResponseHandler.purchaseResponse(
						PurchaseState.valueOf(response.getInt(Consts.BILLING_RESPONSE_PURCHASE_STATE)), mProductId,
						1, response.getLong(Consts.BILLING_RESPONSE_PURCHASE_TIME), mDeveloperPayload);
			}
		}
	}

	/** A request to restore earlier purchases (not sent by this game). */
	public class RestoreTransactions {
	}
}

package com.bestcoolfungamesfreegameappcreation.fireworks.inapp;

/** Keys and codes of the Market's billing requests and answers. */
public class Consts {
	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	/** The Market app's package; it makes the bind intent explicit enough for newer systems. */
	public static final String MARKET_PACKAGE = "com.android.vending";
	public static final int API_VERSION = 1;

	public static final String REQUEST_PURCHASE = "REQUEST_PURCHASE";

	// Request keys
	public static final String BILLING_REQUEST = "BILLING_REQUEST";
	public static final String BILLING_REQUEST_API_VERSION = "API_VERSION";
	public static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
	public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
	public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";

	// Answer keys
	public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
	public static final String BILLING_RESPONSE_PURCHASE_STATE = "PURCHASE_STATE";
	public static final String BILLING_RESPONSE_PURCHASE_TIME = "PURCHASE_TIME";

	/** Purchase states as the Market numbers them. */
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED;

		public static PurchaseState valueOf(int pIndex) {
			return values()[pIndex];
		}
	}

	/** Answer codes as the Market numbers them. */
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

		public static ResponseCode valueOf(int pIndex) {
			return values()[pIndex];
		}
	}
}

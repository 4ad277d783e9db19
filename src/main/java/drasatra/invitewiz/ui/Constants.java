/*
 * String keys and action names for talking to the store's in-app billing service. They cover the
 * request method names and Bundle keys sent to the service, the keys read from its response
 * Bundle, and the broadcast actions and extras it sends back. Each value must match the service's
 * own string exactly, so renaming a value breaks the exchange even though the code still compiles.
 */
package drasatra.invitewiz.ui;

/**
 * Names and keys of the store's in-app billing service (version 2 of its public reference).
 */
public final class Constants
{
	/**
	 * The Intent action used to bind to the billing service.
	 */
	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";

	// Methods of a billing request
	public static final String CHECK_BILLING_SUPPORTED = "CHECK_BILLING_SUPPORTED";
	public static final String REQUEST_PURCHASE = "REQUEST_PURCHASE";
	public static final String GET_PURCHASE_INFORMATION = "GET_PURCHASE_INFORMATION";
	public static final String CONFIRM_NOTIFICATIONS = "CONFIRM_NOTIFICATIONS";
	public static final String RESTORE_TRANSACTIONS = "RESTORE_TRANSACTIONS";

	// Keys of the request Bundle
	public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
	/**
	 * The request Bundle's keys are read by the service, so only their values, not the constant
	 * names, matter on the wire.
	 */
	public static final String BILLING_REQUEST_API_VERSION = "API_VERSION";
	public static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
	public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
	public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	public static final String BILLING_REQUEST_NONCE = "NONCE";
	public static final String BILLING_REQUEST_NOTIFY_IDS = "NOTIFY_IDS";

	// Keys of the response Bundle
	public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
	/**
	 * Holds the PendingIntent that is launched to show the purchase screen.
	 */
	public static final String BILLING_RESPONSE_PURCHASE_INTENT = "PURCHASE_INTENT";
	public static final String BILLING_RESPONSE_REQUEST_ID = "REQUEST_ID";

	/** The request id of a response that has none. */
	public static final long lastSentTime = -1;

	// Broadcasts of the store and their extras
	public static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
	/**
	 * Carries INAPP_REQUEST_ID and INAPP_RESPONSE_CODE as extras.
	 */
	public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
	/**
	 * Carries INAPP_SIGNED_DATA and INAPP_SIGNATURE as extras.
	 */
	public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
	public static final String NOTIFICATION_ID = "notification_id";
	public static final String INAPP_SIGNED_DATA = "inapp_signed_data";
	public static final String INAPP_SIGNATURE = "inapp_signature";
	public static final String INAPP_REQUEST_ID = "request_id";
	public static final String INAPP_RESPONSE_CODE = "response_code";
}

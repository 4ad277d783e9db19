/*
 * Routes billing events from BillingService and the request classes to one registered InviteAction
 * listener, and turns state changes for one fixed product id into a stored invite count, analytics
 * events and a broadcast. A RESULT_OK purchase response sets the "invitewiz.p16" flag. A later
 * PURCHASED state change reports a completed purchase flow only while that flag is set, and every
 * state change clears it. The listener is set and removed under the class lock, but the notify
 * methods read it without locking.
 */
package drasatra.invitewiz.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Dispatches billing results to the registered listener and records purchase
 * state changes.
 */
public class BillingDispatcher
{
	/**
	 * Holds at most one listener; setListener replaces any earlier one without telling it.
	 */
	private static InviteAction listener;

	public synchronized static void setListener(InviteAction l)
	{
		listener = l;
	}

	public synchronized static void removeListener(InviteAction l)
	{
		// Clears the listener only when the same instance is passed, so an older listener removing
		// itself after a newer one registered leaves the newer one in place.
		if (listener == l)
		{
			listener = null;
		}
	}

	public static void notifyBillingSupported(boolean supported)
	{
		if (listener != null)
		{
			listener.setActive(supported);
		}
	}

	public static void notifyPurchaseIntent(PendingIntent pendingIntent, Intent intent)
	{
		if (listener != null)
		{
			listener.startPendingIntent(pendingIntent, intent);
		}
	}

	public static void onPurchaseStateChanged(Context context, PurchaseState purchaseState, String productId, String label)
	{
		// Purchase list might contain multiple entries, ignore all but ours.
		if (productId == null || !productId.equals("j4df85gz1k9"))
		{
			// Records for any other product id end here, so they touch neither the count nor
			// analytics nor the listener.
			return;
		}

		String action = null;
		int invites = 0;
		// 1 for a purchase, -1 for a refund, 0 otherwise.
		int change = 0;
		// Any state other than these three leaves action null and invites 0, and that 0 count is
		// still saved and tracked below.
		switch (purchaseState)
		{
			case PURCHASED:
				action = Analytics.LABEL_PURCHASED;
				// PURCHASED reads entry 0 of InviteUtils.table, while CANCELED and REFUNDED both
				// read entry 2, so those two store the same count.
				invites = InviteUtils.unscrambleCount(InviteUtils.table[0]);
				change = 1;
				break;

			case CANCELED:
				action = Analytics.LABEL_CANCELED;
				invites = InviteUtils.unscrambleCount(InviteUtils.table[2]);
				change = 0;
				break;

			case REFUNDED:
				action = Analytics.LABEL_REFUNDED;
				invites = InviteUtils.unscrambleCount(InviteUtils.table[2]);
				change = -1;
				break;
		}

		// Writes the count both to storage and to InviteConfig.inviteCount, so running code and
		// later starts see the same value.
		InviteStore2.saveCount(context, invites);
		InviteConfig.inviteCount = invites;
		Analytics.trackEvent2(Analytics.BILLING_CATEGORY, Analytics.ACTION_PURCHASE_STATE, action, null);

		// The completed flow and the purchase are tracked only when onPurchaseResponse set the
		// flag first; a PURCHASED record arriving with the flag cleared counts only as a state
		// change.
		if (change == 1 && PrefsHelper.getBoolean(context, "invitewiz.p16", false))
		{
			Analytics.trackEvent2(Analytics.BILLING_CATEGORY, Analytics.ACTION_PURCHASE_FLOW, Analytics.LABEL_FLOW_COMPLETED, null);
			Analytics.trackPurchase(label, 1L);
		}

		// Track refunds
		if (change == -1)
		{
			// A refund is tracked under the label with "R" appended and a quantity of -1, e.g.
			// label "x" becomes "xR".
			Analytics.trackPurchase(label + "R", -1L);
		}

		// Cleared after every state change, so one RESULT_OK response covers only the next state
		// change for this product.
		PrefsHelper.saveBoolean(context, "invitewiz.p16", false);

		context.sendBroadcast(new Intent("invitewiz.a10"));

		// Notify listeners
		if (listener != null)
		{
			listener.execute();
		}
	}

	/**
	 * Only a request for the fixed product id changes the count and analytics; the listener hears
	 * every response, including those for other products or a null request.
	 */
	public static void onPurchaseResponse(Context context, RequestPurchaseRequest request, BillingResult response)
	{
		if (request != null && "j4df85gz1k9".equals(request.productId))
		{
			// On RESULT_OK, and only when InviteUtils.isAllowed passes, entry 1 of the table is
			// stored as the count before any state change arrives.
			if (response == BillingResult.RESULT_OK && InviteUtils.isAllowed(3, 2, context, true))
			{

				int invites = InviteUtils.unscrambleCount(InviteUtils.table[1]);
				InviteStore2.saveCount(context, invites);
				InviteConfig.inviteCount = invites;
				PrefsHelper.saveBoolean(context, "invitewiz.p16", true);

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				// "invitewiz.p13" counts OK responses across runs, and the flow-started event
				// fires only when it moves from 0 to 1: stored 0 gives 1 and is tracked, while
				// stored 1 gives 2 and is not.
				int newCount = prefs.getInt("invitewiz.p13", 0) + 1;
				if (newCount == 1)
				{
					// Only counted the first time.
					Analytics.trackEvent2(Analytics.BILLING_CATEGORY, Analytics.ACTION_PURCHASE_FLOW, Analytics.LABEL_FLOW_STARTED,
							null);
				}
				PrefsHelper.saveInt(context, "invitewiz.p13", newCount);
			}

			String action = null;
			// Codes not listed leave action null, which is still passed to trackEvent2.
			switch (response)
			{
				case RESULT_OK:
					action = Analytics.LABEL_RESULT_OK;
					break;

				case RESULT_DEVELOPER_ERROR:
					action = Analytics.LABEL_DEVELOPER_ERROR;
					break;

				case RESULT_BILLING_UNAVAILABLE:
					action = Analytics.LABEL_BILLING_UNAVAILABLE;
					break;

				case RESULT_ITEM_UNAVAILABLE:
					action = Analytics.LABEL_ITEM_UNAVAILABLE;
					break;

				case RESULT_USER_CANCELED:
					action = Analytics.LABEL_USER_CANCELED;
					break;

				case RESULT_SERVICE_UNAVAILABLE:
					action = Analytics.LABEL_SERVICE_UNAVAILABLE;
					break;

				case RESULT_ERROR:
					action = Analytics.LABEL_ERROR;
					break;
			}

			Analytics.trackEvent2(Analytics.BILLING_CATEGORY, Analytics.ACTION_PURCHASE_RESPONSE, action, null);
		}

		if (listener != null)
		{
			listener.handleResult(response);
		}
	}

	public static void notifyListenerReady()
	{
		if (listener != null)
		{
			InviteAction current = listener;
		}
	}

	/** Logging tag. */
	@SuppressWarnings("unused")
	private static final String TAG = BillingDispatcher.class.getSimpleName();
}

/*
 * An Android service that binds to the store's billing service, holds BillingRequests until
 * connected, and handles the commands BillingReceiver starts it with. For state-change commands,
 * PurchaseVerifier checks and parses the data, each record goes to BillingDispatcher, and
 * notification ids are confirmed back. Response codes are matched by request id against the static
 * pendingRequests map. While disconnected, requests wait in pendingRequestQueue;
 * onServiceConnected sends them in order and stops the service for the highest start id once the
 * queue is empty. An unbind asked for before connecting is deferred through unbindPending.
 */
package drasatra.invitewiz.ui;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IMarketBillingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This {@link Service} connects to the remote billing service and
 * executes the {@link BillingRequest}s.
 */
public class BillingService extends Service implements ServiceConnection
{
	/** The service connection to the remote MarketBillingService. */
	IMarketBillingService billingService;

	/** The list of requests that are pending while we are connecting the service. */
	LinkedList pendingRequestQueue = new LinkedList();

	/** The list of requests "in flight" awaiting a response. */
	static HashMap pendingRequests = new HashMap();

	/**
	 * Lets code that creates this object directly give it a base context, which bindService and
	 * the other Context calls here need.
	 */
	public final void attachToContext(Context c)
	{
		attachBaseContext(c);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null refuses binding, so commands arrive only through startService.
		return null;
	}

	/**
	 * Handles the commands started by the billing receiver. The parameters are
	 * from the command extras.
	 */
	@Override
	public void onStart(Intent intent, int startId)
	{
		if (intent != null)
		{
			String action = intent.getAction();
			// Expects a string array under NOTIFICATION_ID, which is passed on to the confirm
			// request as is, null included.
			if ("invitewiz.a9".equals(action))
			{
				// Get the notification Id from the intent
				String[] notifyId = intent.getStringArrayExtra(Constants.NOTIFICATION_ID);
				confirmNotifications(startId, notifyId);
			}
			else if ("invitwiz.a8".equals(action))
			{
				String notificationId = intent.getStringExtra(Constants.NOTIFICATION_ID);
				String[] notifyIds = new String[] { notificationId };

				// Get purchase information from MarketBilling service
				long startTime = System.currentTimeMillis();
				new GetPurchaseInformationRequest(this, startId, notifyIds).runRequest();
			}
			else if (Constants.ACTION_PURCHASE_STATE_CHANGED.equals(action))
			{
				String signedData = intent.getStringExtra(Constants.INAPP_SIGNED_DATA);
				String signature = intent.getStringExtra(Constants.INAPP_SIGNATURE);
				// A null result means the signature, nonce or JSON check failed; then no record is
				// dispatched and nothing is confirmed.
				ArrayList purchases = PurchaseVerifier.verifyAndParsePurchases(signedData, signature);

				// No purchases mean failure and wrong signatures.
				if (purchases == null)
				{
					return;
				}

				// Now see if this purchase info has a notificationId
				ArrayList notifyIds = new ArrayList();
				for (Iterator pi = purchases.iterator(); pi.hasNext(); )
				{
					PurchaseRecord purchase = (PurchaseRecord) pi.next();
					// Records without a notification id are still dispatched but are never
					// confirmed.
					if (purchase.notificationId != null)
					{
						notifyIds.add(purchase.notificationId);
					}

					PurchaseState purchaseState = purchase.state;
					String productId = purchase.productId;
					String label = purchase.label;
					long time = purchase.time;
					String extra = purchase.extra;

					// Every record is dispatched, including those for other products, which
					// BillingDispatcher ignores.
					BillingDispatcher.onPurchaseStateChanged(this, purchaseState, productId, label);
				}

				// A confirm request is sent only when at least one id was found, and it carries
				// this command's startId.
				if (!notifyIds.isEmpty())
				{
					String[] notificationArray = (String[]) notifyIds.toArray(new String[notifyIds.size()]);
					confirmNotifications(startId, notificationArray);
				}
			}
			else if (Constants.ACTION_RESPONSE_CODE.equals(action))
			{
				long requestId = intent.getLongExtra(Constants.INAPP_REQUEST_ID, -1);
				int responseCodeIndex = intent.getIntExtra(Constants.INAPP_RESPONSE_CODE,
						BillingResult.RESULT_ERROR.ordinal());
				BillingResult responseCode = BillingResult.fromCode(responseCodeIndex);
				// The long id is boxed to a Long key, matching how sendRequest stored it; an
				// unknown id, such as the receiver's default -1, finds no request.
				BillingRequest request = (BillingRequest) pendingRequests.get(requestId);
				if (request != null)
				{
					request.onResponseCode(responseCode);
				}
				// Each response removes its entry, so a repeated response for the same id finds
				// nothing.
				pendingRequests.remove(requestId);
			}
		}
	}

	@Override
	public void onDestroy()
	{
		// Make sure we do not leave any open connections
		unbindMarketService();
		// Unbinding before super.onDestroy avoids leaving the remote connection open after this
		// service ends.
		super.onDestroy();
	}

	/**
	 * Called when this service is connected to the remote service.
	 */
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		billingService = IMarketBillingService.Stub.asInterface(service);

		// Run pending requests until there are no pending request left.
		int maxStartId = -1;
		BillingRequest request;
		while (true)
		{
			request = (BillingRequest) pendingRequestQueue.peek();
			if (request == null)
			{
				if (maxStartId >= 0)
				{
					stopSelf(maxStartId);
				}
				break;
			}

			// The head is only peeked and is removed after a successful send, so a failed request
			// stays first for the next connection.
			if (request.sendRequest())
			{
				// Remove the request
				pendingRequestQueue.remove();

				if (maxStartId < request.getStartId())
				{
					maxStartId = request.getStartId();
				}
			}
			else
			{
				// Send request has failed, wait for the service to be connected.
				bindToMarketService();
				break;
			}
		}

		// An unbind was requested before the connection was made.
		if (unbindPending)
		{
			unbindMarketService();
		}
	}

	/**
	 * Called when this service is disconnected from the remote service.
	 */
	public void onServiceDisconnected(ComponentName name)
	{
		// With the binder cleared, the next sendRequest fails and runRequest binds again.
		billingService = null;
	}

	/**
	 * Binds to the MarketBillingService.
	 *
	 * @return false if the binding failed.
	 */
	final boolean bindToMarketService()
	{
		try
		{
			// From Android 5 on, a service intent must name its package: the store's.
			Intent intent = new Intent(Constants.MARKET_BILLING_SERVICE_ACTION).setPackage("com.android.vending");
			// BIND_AUTO_CREATE starts the remote service if needed; a SecurityException is treated
			// the same as a refused bind.
			if (bindService(intent, this, Context.BIND_AUTO_CREATE))
			{
				return true;
			}
		}
		catch (SecurityException e)
		{
		}
		return false;
	}

	/**
	 * Set when an unbind is requested with no binder; onServiceConnected reads it to unbind right
	 * after connecting.
	 */
	private boolean unbindPending = false;

	/**
	 * Unbinds from the MarketBillingService, or marks the unbind as pending if
	 * the service is not connected yet.
	 */
	public final void unbindMarketService()
	{
		try
		{
			if (billingService != null)
			{
				// An IllegalArgumentException from unbindService, as for a connection that is not
				// bound, is swallowed.
				unbindService(this);
			}
			else
			{
				unbindPending = true;
			}
		}
		catch (IllegalArgumentException e)
		{
		}
	}

	/**
	 * Checks whether billing is supported.
	 * @return false if we couldn't bind.
	 */
	public final boolean checkBillingSupported()
	{
		long startTime = System.currentTimeMillis();
		// Returns runRequest's result: true if sent or queued, false only when binding also
		// failed.
		return new CheckBillingSupportedRequest(this).runRequest();
	}

	/**
	 * Requests a purchase.
	 * @param productId the id of the item to purchase.
	 * @return false if we couldn't bind
	 */
	public final boolean requestPurchase(String productId)
	{
		long startTime = System.currentTimeMillis();
		// Uses start id -1, so sending this never stops the service.
		return new RequestPurchaseRequest(this, productId).runRequest();
	}

	/**
	 * Requests restoring the transactions.
	 * @return false if we couldn't bind
	 */
	public final boolean restoreTransactions()
	{
		long startTime = System.currentTimeMillis();
		return new RestoreTransactionsRequest(this).runRequest();
	}

	/**
	 * Confirms the given notifications.
	 * @param startId the startId from the onStart for which we received the command
	 * @param notifyIds the notification ids to confirm
	 * @return false if we couldn't bind
	 */
	private boolean confirmNotifications(int startId, String[] notifyIds)
	{
		long startTime = System.currentTimeMillis();
		// Passes the command's startId, so the service can stop once this confirmation goes out
		// from the queue.
		return new ConfirmNotificationsRequest(this, startId, notifyIds).runRequest();
	}

}

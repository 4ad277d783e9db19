/*
 * Base for requests sent over the binder held in BillingService.billingService. runRequest tries
 * to send at once; if that fails, it binds and queues itself in the service's pendingRequestQueue,
 * which onServiceConnected drains. A sent request with a non-negative id is kept in
 * BillingService.pendingRequests until its response code comes back through onResponseCode.
 * Subclasses build and send the bundle in performRequest and may override the two callbacks.
 */
package drasatra.invitewiz.ui;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * BillingRequest defines the interface to all requests that can be made to
 * MarketBillingService. It provides the common interface and functionality for
 * sending requests to MarketBillingService.
 *
 * Derived classes provide the bulk of the implementation by building the
 * specific request that will be sent to MarketBillingService.
 */
abstract class BillingRequest
{
	/**
	 * Set from performRequest on every send; a negative value means the request is not kept for a
	 * later response code.
	 */
	protected long requestId;
	final BillingService service;
	/**
	 * Passed to stopSelf by onServiceConnected; -1 never raises the stop id there.
	 */
	private final int startId;

	protected abstract long performRequest() throws RemoteException;

	protected void onRemoteException(RemoteException e)
	{
		// Dropping the binder marks the service as disconnected, so the next runRequest binds
		// again instead of reusing it.
		service.billingService = null;
	}

	protected void onResponseCode(BillingResult result)
	{
	}

	protected final Bundle makeRequestBundle(String method)
	{
		Bundle request = new Bundle();
		request.putString(Constants.BILLING_REQUEST_METHOD, method);
		// Every request carries API version 1 and this app's package name on top of its method.
		request.putInt(Constants.BILLING_REQUEST_API_VERSION, 1);
		request.putString(Constants.BILLING_REQUEST_PACKAGE_NAME, service.getPackageName());
		return request;
	}

	protected static long extractRequestId(Bundle response)
	{
		if (response != null)
		{
			// Falls back to Constants.lastSentTime when the bundle is null or has no request id.
			return response.getLong(Constants.BILLING_RESPONSE_REQUEST_ID, Constants.lastSentTime);
		}
		else
		{
			return Constants.lastSentTime;
		}
	}

	protected static void checkResponseCode(Bundle response)
	{
		if (response != null)
		{
			int index = response.getInt(Constants.BILLING_RESPONSE_RESPONSE_CODE);
			BillingResult result = BillingResult.fromCode(index);
		}
	}

	/**
	 * @param service the billing service
	 * @param startId the ID of the service startId from which this request originated. The
	 * service is stopped after the pending requests have been sent.
	 */
	public BillingRequest(BillingService service, int startId)
	{
		this.service = service;
		this.startId = startId;
	}

	public final int getStartId()
	{
		return startId;
	}

	/**
	 * Run this request. Connects to the MarketBillingService if necessary.
	 *
	 * @return true if the request was sent or queued
	 */
	public final boolean runRequest()
	{
		// Sending comes first, and binding is tried only when the send failed, either because
		// there is no binder or because the call threw RemoteException.
		if (sendRequest())
		{
			return true;
		}
		else if (service.bindToMarketService())
		{
			/*
			 * The request is queued and sent once the service is connected.
			 */
			service.pendingRequestQueue.add(this);
			return true;
		}
		else
		{
			// Binding failed as well, so the request is neither sent nor queued.
			return false;
		}
	}

	/**
	 * Sends the request if we are connected to the MarketBillingService.
	 *
	 * @return false if there was an error sending the request
	 */
	public final boolean sendRequest()
	{
		if (service.billingService != null)
		{
			try
			{
				// A RemoteException goes to onRemoteException and makes this return false; any
				// other exception from performRequest propagates to the caller.
				requestId = performRequest();
				if (requestId >= 0)
				{
					// Add this request to the pending requests.
					BillingService.pendingRequests.put(requestId, this);
				}
				// Returns true even when the id is negative and nothing was stored for a response.
				return true;
			}
			catch (RemoteException e)
			{
				onRemoteException(e);
			}
		}
		return false;
	}
}

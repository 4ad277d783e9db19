/*
 * Asks the remote billing service to start buying one product id and hands the returned
 * PendingIntent to BillingDispatcher so the listener can launch it. The response code arrives
 * later through BillingService and goes back to BillingDispatcher.onPurchaseResponse together with
 * this request. There, productId decides whether the invite count changes.
 */
package drasatra.invitewiz.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

final class RequestPurchaseRequest extends BillingRequest
{
	public final String developerPayload;
	/**
	 * Read by BillingDispatcher.onPurchaseResponse to match the fixed product id.
	 */
	public final String productId;
	final BillingService service5;

	public RequestPurchaseRequest(BillingService service, String productId)
	{
		// A startId of -1 means that the service is not stopped after
		// executing this request.
		super(service, -1);

		this.service5 = service;
		this.productId = productId;
		// This constructor always leaves the payload null, so the payload extra is never added.
		this.developerPayload = null;
	}

	@Override
	protected long performRequest() throws RemoteException
	{
		Bundle request = makeRequestBundle(Constants.REQUEST_PURCHASE);
		request.putString(Constants.BILLING_REQUEST_ITEM_ID, productId);
		if (developerPayload != null)
		{
			request.putString(Constants.BILLING_REQUEST_DEVELOPER_PAYLOAD, developerPayload);
		}

		Bundle response = service5.billingService.sendBillingRequest(request);
		PendingIntent pendingIntent = (PendingIntent) response.getParcelable(Constants.BILLING_RESPONSE_PURCHASE_INTENT);
		// Without a PendingIntent the listener is not told, and lastSentTime is returned as the
		// id.
		if (pendingIntent == null)
		{
			return Constants.lastSentTime;
		}
		else
		{
			// An empty Intent goes along with the PendingIntent to the listener.
			Intent intent = new Intent();
			BillingDispatcher.notifyPurchaseIntent(pendingIntent, intent);
			return extractRequestId(response);
		}
	}

	@Override
	protected void onResponseCode(BillingResult responseCode)
	{
		// The service doubles as the Context that BillingDispatcher uses for storage and
		// broadcasts.
		BillingDispatcher.onPurchaseResponse(service5, this, responseCode);
	}
}

/*
 * Requests purchase information for notification ids. It registers a fresh nonce that
 * PurchaseVerifier later requires to appear in the signed reply.
 */
package drasatra.invitewiz.ui;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * A request for the purchase information of the given notifications.
 */
final class GetPurchaseInformationRequest extends BillingRequest
{
	final String[] notificationIds;
	/**
	 * Kept on the instance so onRemoteException can withdraw the nonce from this attempt.
	 */
	long nonce;
	final BillingService service4;

	public GetPurchaseInformationRequest(BillingService service, int startId,
			String[] notifyIds)
	{
		super(service, startId);

		this.service4 = service;
		notificationIds = notifyIds;
	}

	@Override
	protected long performRequest() throws RemoteException
	{
		// Registered before the call, so the nonce is already accepted when the signed data
		// arrives.
		nonce = PurchaseVerifier.generateNonce();
		Bundle request = makeRequestBundle(Constants.GET_PURCHASE_INFORMATION);
		request.putLong(Constants.BILLING_REQUEST_NONCE, nonce);
		request.putStringArray(Constants.BILLING_REQUEST_NOTIFY_IDS, notificationIds);
		Bundle response = service4.billingService.sendBillingRequest(request);
		checkResponseCode(response);

		return extractRequestId(response);
	}

	@Override
	protected void onRemoteException(RemoteException e)
	{
		super.onRemoteException(e);
		// A failed call brings back no signed data for this nonce, so it is removed from the
		// accepted set.
		PurchaseVerifier.removeNonce(nonce);
	}
}

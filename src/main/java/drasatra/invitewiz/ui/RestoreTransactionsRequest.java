/*
 * Asks the remote service to send all of the user's transactions again. Like
 * GetPurchaseInformationRequest, it registers a nonce so the signed replies pass PurchaseVerifier.
 * Its start id is -1, so sending it never stops BillingService.
 */
package drasatra.invitewiz.ui;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * A request to restore all the transactions for the current user.
 */
final class RestoreTransactionsRequest extends BillingRequest
{
	long nonce;
	final BillingService service6;

	public RestoreTransactionsRequest(BillingService service)
	{
		// A startId of -1 means that the service is not stopped after
		// executing this request.
		super(service, -1);

		this.service6 = service;
	}

	@Override
	protected long performRequest() throws RemoteException
	{
		// A new nonce is registered on every send attempt.
		nonce = PurchaseVerifier.generateNonce();
		Bundle request = makeRequestBundle(Constants.RESTORE_TRANSACTIONS);
		request.putLong(Constants.BILLING_REQUEST_NONCE, nonce);
		Bundle response = service6.billingService.sendBillingRequest(request);
		checkResponseCode(response);
		return extractRequestId(response);
	}

	@Override
	protected void onRemoteException(RemoteException e)
	{
		super.onRemoteException(e);
		// The failed call returns no signed data for this nonce, so it is withdrawn.
		PurchaseVerifier.removeNonce(nonce);
	}

	@Override
	protected void onResponseCode(BillingResult responseCode)
	{
		BillingService service = service6;
		BillingDispatcher.notifyListenerReady();
	}
}

/*
 * Asks the remote billing service whether billing is supported and reports the answer to
 * BillingDispatcher straight from the reply bundle, without waiting for a later response code.
 */
package drasatra.invitewiz.ui;

import android.os.Bundle;
import android.os.RemoteException;

final class CheckBillingSupportedRequest extends BillingRequest
{
	final BillingService service2;

	public CheckBillingSupportedRequest(BillingService service)
	{
		// A startId of -1 means that the service is not stopped after
		// executing this request.
		super(service, -1);

		this.service2 = service;
	}

	@Override
	protected long performRequest() throws RemoteException
	{
		Bundle request = makeRequestBundle(Constants.CHECK_BILLING_SUPPORTED);
		Bundle response = service2.billingService.sendBillingRequest(request);

		// Compares the reply code with RESULT_OK's ordinal, so BillingResult's declaration order
		// must match the remote codes.
		BillingDispatcher.notifyBillingSupported(response.getInt(Constants.BILLING_RESPONSE_RESPONSE_CODE) == BillingResult.RESULT_OK.ordinal());
		// The result is the value sendRequest keeps in pendingRequests when it is not negative.
		return Constants.lastSentTime;
	}
}

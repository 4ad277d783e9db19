/*
 * Sends notification ids back to the remote billing service with the CONFIRM_NOTIFICATIONS method
 * and returns the request id from the reply. It keeps the command's startId, so BillingService can
 * stop after sending it.
 */
package drasatra.invitewiz.ui;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * A request to acknowledge the receipt of notifications.
 */
final class ConfirmNotificationsRequest extends BillingRequest
{
	final String[] notificationIds;
	final BillingService service3;

	public ConfirmNotificationsRequest(BillingService service, int startId,
			String[] notifyIds)
	{
		super(service, startId);

		this.service3 = service;
		notificationIds = notifyIds;
	}

	@Override
	protected long performRequest() throws RemoteException
	{
		Bundle request = makeRequestBundle(Constants.CONFIRM_NOTIFICATIONS);
		// The array goes out as given, and may be null when the "invitewiz.a9" command carried
		// none.
		request.putStringArray(Constants.BILLING_REQUEST_NOTIFY_IDS, notificationIds);
		Bundle response = service3.billingService.sendBillingRequest(request);
		checkResponseCode(response);
		return extractRequestId(response);
	}
}

/*
 * Forwards three kinds of billing broadcast to BillingService by starting it with a new explicit
 * intent that carries only the extras the service reads. Purchase state changes keep their action,
 * signed data and signature. Notifications are re-sent under the action "invitwiz.a8" with their
 * id, and response codes keep the request id and code. Any other action is ignored.
 */
package drasatra.invitewiz.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives billing broadcasts and forwards them to {@link BillingService} for handling.
 */
public class BillingReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (Constants.ACTION_PURCHASE_STATE_CHANGED.equals(action))
		{
			String signedData = intent.getStringExtra(Constants.INAPP_SIGNED_DATA);
			String signature = intent.getStringExtra(Constants.INAPP_SIGNATURE);

			Intent inner = new Intent(Constants.ACTION_PURCHASE_STATE_CHANGED);
			inner.setClass(context, BillingService.class);
			inner.putExtra(Constants.INAPP_SIGNED_DATA, signedData);
			inner.putExtra(Constants.INAPP_SIGNATURE, signature);

			// The work runs in BillingService rather than here, because onReceive must return
			// quickly.
			context.startService(inner);
		}
		else if (Constants.ACTION_NOTIFY.equals(action))
		{
			String notificationId = intent.getStringExtra(Constants.NOTIFICATION_ID);

			// This action string must stay identical, spelling included, to the one
			// BillingService.onStart compares against, or notifications are silently dropped.
			Intent inner = new Intent("invitwiz.a8");
			inner.setClass(context, BillingService.class);
			inner.putExtra(Constants.NOTIFICATION_ID, notificationId);

			context.startService(inner);
		}
		else if (Constants.ACTION_RESPONSE_CODE.equals(action))
		{
			// A missing request id becomes -1 and a missing code becomes RESULT_ERROR's ordinal,
			// so the service sees an error for a request it cannot match.
			long requestId = intent.getLongExtra(Constants.INAPP_REQUEST_ID, -1);
			int responseCodeIndex = intent.getIntExtra(Constants.INAPP_RESPONSE_CODE,
					BillingResult.RESULT_ERROR.ordinal());

			Intent inner = new Intent(Constants.ACTION_RESPONSE_CODE);
			inner.setClass(context, BillingService.class);
			inner.putExtra(Constants.INAPP_REQUEST_ID, requestId);
			inner.putExtra(Constants.INAPP_RESPONSE_CODE, responseCodeIndex);

			context.startService(inner);
		}
	}
}

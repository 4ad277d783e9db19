/*
 * Collects the SMS parts of one delivery broadcast, joins their bodies per originating address,
 * and starts InviteIntentService once for each address with that address under k15, the joined
 * text under k16 and the k22 flag. Senders are kept in the order they first appear, so the service
 * starts follow that order.
 */
package drasatra.invitewiz.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands each incoming SMS to {@link InviteIntentService}, which matches it to the invited
 * attendees. The parts of a long message arrive together and are joined per sender.
 */
public class SmsReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null)
		{
			return;
		}

		// Keyed by originating address. For example, two parts from one number and one part from
		// another give two entries: the first holds both bodies joined in arrival order, the
		// second holds the single body.
		LinkedHashMap bodies = new LinkedHashMap();
		for (int i = 0; i < messages.length; i++)
		{
			if (messages[i] == null)
			{
				continue;
			}

			String number = messages[i].getOriginatingAddress();
			StringBuilder body = (StringBuilder)bodies.get(number);
			if (body == null)
			{
				body = new StringBuilder();
				bodies.put(number, body);
			}

			String part = messages[i].getMessageBody();
			// A part without a body adds no text, but its sender still has an entry and still gets
			// a service start, possibly with empty text.
			if (part != null)
			{
				body.append(part);
			}
		}

		// The broadcast is never aborted, so the SMS also reaches the messaging app, which alerts
		// the user itself: k22 tells the reply notification so.
		boolean acknowledged = !getAbortBroadcast();

		Iterator entries = bodies.entrySet().iterator();
		while (entries.hasNext())
		{
			Map.Entry entry = (Map.Entry)entries.next();

			Intent service = new Intent(context, InviteIntentService.class);
			service.putExtra("invitewiz.k15", (String)entry.getKey());
			service.putExtra("invitewiz.k16", entry.getValue().toString());
			service.putExtra("invitewiz.k22", acknowledged);

			WakefulIntentService.startWakefulService(context, service);
		}
	}
}

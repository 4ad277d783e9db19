/*
 * A WakefulIntentService that drains the xa queue in one pass. It snapshots every row with c105 =
 * 4, ordered by _id, sends each through SmsManager, and writes the outcome to the xa row, the
 * attendee row and the per-part status log. After the loop it runs SendStatusLog's expiry and
 * purge. Then it broadcasts invitewiz.a11 once per distinct campaign, so listeners can refresh.
 */
package drasatra.invitewiz.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * The sender: sends every queued message (xa c105 = 4) by SMS to its c107 number. A message that
 * went out becomes 1, or 2 when it had been tried before; one that failed becomes 3 and waits for
 * "resend pending". Started through InviteMessageBuilder.startSending.
 */
public class RetryService extends WakefulIntentService
{
	public RetryService()
	{
		super("RetryService");
	}

	@Override
	protected void processIntent(Intent intent)
	{
		// The queue is read whole before sending, because each send moves its row out of the query.
		Cursor cursor = InviteStore.queryTable(this, "xa", PROJECTION, "c105 = ?", new String[] { "4" }, "_id");
		// The arrays are sized to the row count, and the loop below also stops early if the cursor
		// runs out, leaving any later slots at zero or null.
		int count = cursor.getCount();
		long[] ids = new long[count];
		long[] campaignIds = new long[count];
		long[] attendeeIds = new long[count];
		int[] attempts = new int[count];
		String[] texts = new String[count];
		String[] numbers = new String[count];

		for (int i = 0; i < count && cursor.moveToNext(); i++)
		{
			ids[i] = cursor.getLong(0);
			campaignIds[i] = cursor.getLong(1);
			attendeeIds[i] = cursor.getLong(2);
			attempts[i] = cursor.getInt(3);
			texts[i] = cursor.getString(4);
			numbers[i] = cursor.getString(5);
		}

		cursor.close();

		SmsManager manager = SmsManager.getDefault();
		ArrayList campaigns = new ArrayList();

		for (int i = 0; i < count; i++)
		{
			long id = ids[i];
			boolean sent = send(manager, id, numbers[i], texts[i]);
			long now = System.currentTimeMillis();

			ContentValues values = new ContentValues();
			// Worked example: a first send that succeeds has attempts 0, so c105 becomes 1 and
			// c103 becomes 1. A later success with attempts 2 gives c105 2 and c103 3. Any failure
			// gives c105 3.
			values.put("c105", sent ? ((attempts[i] > 0) ? 2 : 1) : 3);
			values.put("c103", attempts[i] + 1);
			values.put("c106", now);
			InviteStore.updateRows(this, "xa", values, "_id = ?", new String[] { String.valueOf(id) });

			// The attendee row shows the state of its last message.
			values.clear();
			values.put("c306", sent ? 2 : 3);
			values.put("c307", now);
			InviteStore.updateItem(this, attendeeIds[i], values);

			// Re-reads the row after the update so the broadcast carries its new state. A null
			// result skips the broadcast.
			ExtendedInvite message = InviteStore.getMessage(this, id, false);
			if (message != null)
			{
				InviteMessageBuilder.broadcastMessageChanged(this, message);
			}

			// campaigns holds boxed Longs, and contains compares them with Long.equals, so each
			// campaign id is added once and gets exactly one a11 broadcast.
			if (!campaigns.contains(campaignIds[i]))
			{
				campaigns.add(campaignIds[i]);
			}
		}

		// Log housekeeping runs once per batch, after every send in it has been recorded.
		SendStatusLog.expireStale(this);
		SendStatusLog.purgeOld(this);

		for (int i = 0; i < campaigns.size(); i++)
		{
			Intent changed = new Intent("invitewiz.a11");
			changed.putExtra("invitewiz.k1", ((Long)campaigns.get(i)).longValue());
			sendBroadcast(changed);
		}
	}

	/**
	 * Hands the text to the SMS service, in parts when it is too long for one, and logs each
	 * part's result under the message id. Returns false when the service refused it.
	 */
	private boolean send(SmsManager manager, long id, String number, String text)
	{
		// parts starts at 1 so that a failure thrown by divideMessage still logs one status row.
		// Math.max keeps it at least 1 if the split comes back empty.
		int parts = 1;
		int status = Activity.RESULT_OK;

		try
		{
			ArrayList<String> divided = manager.divideMessage(text);
			parts = Math.max(1, divided.size());
			if (divided.size() > 1)
			{
				// The sent and delivery PendingIntents are null, so only an exception thrown here
				// counts as a failure.
				manager.sendMultipartTextMessage(number, null, divided, null, null);
			}
			else
			{
				manager.sendTextMessage(number, null, text, null, null);
			}
		}
		catch (Exception e)
		{
			status = SmsManager.RESULT_ERROR_GENERIC_FAILURE;
		}

		// Every part gets the same status. For example, a three-part text whose multipart send
		// threw writes RESULT_ERROR_GENERIC_FAILURE for parts 0, 1 and 2.
		for (int part = 0; part < parts; part++)
		{
			SendStatusLog.recordStatus(this, status, id, part);
		}

		return status == Activity.RESULT_OK;
	}

	private static final String[] PROJECTION =
	{
		"_id",
		"c101",
		"c102",
		"c103",
		"c104",
		"c107"
	};
}

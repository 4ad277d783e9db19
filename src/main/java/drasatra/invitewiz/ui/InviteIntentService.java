/*
 * Matches an incoming SMS reply against stored invitation rows and records it as an attendee's
 * response. processIntent builds an SmsInfo from the intent extras and runs dispatchInvite inside
 * one database transaction, collecting an InviteResult per recorded row. It then broadcasts the
 * updated counts and shows a notification for the first result. dispatchInvite tries a
 * campaign-specific lookup first, then a search of unanswered rows for kind 4, and otherwise uses
 * dispatchByType. recordInvite logs the message, rewrites the attendee row and moves the event's
 * counters. processInvite runs the same matching in test mode, where recordInvite only updates
 * info.handled and writes nothing.
 */
package drasatra.invitewiz.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class InviteIntentService extends WakefulIntentService
{
	private static final String TAG = InviteIntentService.class.getSimpleName();

	public InviteIntentService()
	{
		super("Service2");

		// Asks IntentService-style handling to redeliver the intent if the process dies before
		// processing returns.
		setIntentRedelivery(true);
	}

	@Override
	public final void processIntent(Intent intent)
	{
		String number = intent.getStringExtra("invitewiz.k15");
		String body = intent.getStringExtra("invitewiz.k16");
		// A missing extra counts as not acknowledged.
		boolean acknowledged = intent.getBooleanExtra("invitewiz.k22", false);

		SmsInfo info = new SmsInfo(number, body, this);
		info.getContacts(this);

		// With no contact for the sender, nothing is matched, so no transaction is opened and no
		// broadcast or notification is sent.
		if (info.contacts.size() == 0)
		{
			return;
		}

		ArrayList results = new ArrayList();

		SQLiteDatabase database = InviteStore.getDatabase(this);
		// The xd insert, the xc update and the campaign counter updates for every matched row
		// commit together; an exception skips setTransactionSuccessful, so endTransaction rolls
		// all of them back.
		database.beginTransaction();

		try
		{
			dispatchInvite(database, this, info, false, results);
			database.setTransactionSuccessful();
		}
		finally
		{
			database.endTransaction();
		}

		if (results.size() > 0)
		{
			broadcastResults(this, results);

			// Several rows may be recorded, but only the first result's event drives the
			// notification.
			InviteResult result = (InviteResult)results.get(0);
			NotificationHelper.showReceivedNotification(this, result.eventId, result.name, acknowledged);
		}
	}

	/**
	 * Flattens the results into parallel arrays, so index i of every extra describes result i.
	 */
	private static void broadcastResults(Context context, ArrayList results)
	{
		int resultCount = results.size();

		long[] events = new long[resultCount];
		long[] attendees = new long[resultCount];
		int[] accepted = new int[resultCount];
		int[] declined = new int[resultCount];
		int[] maybe = new int[resultCount];
		int[] noReply = new int[resultCount];
		int[] version = new int[resultCount];

		for (int i = 0; i < resultCount; i++)
		{
			InviteResult result = (InviteResult)results.get(i);

			events[i] = result.eventId;
			attendees[i] = result.attendeeId;
			accepted[i] = result.accepted;
			declined[i] = result.declined;
			maybe[i] = result.maybe;
			noReply[i] = result.noReply;
			version[i] = result.version;
		}

		Intent intent = new Intent("invitewiz.a7");
		intent.putExtra("invitewiz.k1", events);
		intent.putExtra("invitewiz.k2", attendees);
		intent.putExtra("invitewiz.k18", accepted);
		intent.putExtra("invitewiz.k19", declined);
		intent.putExtra("invitewiz.k20", maybe);
		intent.putExtra("invitewiz.k21", noReply);
		intent.putExtra("invitewiz.k32", version);

		context.sendBroadcast(intent);
	}

	/**
	 * Runs the matching in test mode, with no transaction and no result list, so the caller can
	 * read info.handled afterwards without any row changing.
	 */
	public static void processInvite(Context context, SmsInfo info)
	{
		SQLiteDatabase db = InviteStore.getDatabase(context);
		dispatchInvite(db, context, info, true, null);
	}

	private static void dispatchInvite(SQLiteDatabase db, Context context, SmsInfo info, boolean testMode, ArrayList matches)
	{
		// A positive campaignId is looked up first, and a match there wins. An unknown
		// campaign, or no matching contact row, reparses info and falls through to the general
		// search.
		byCampaign: if (info.campaignId > 0L)
		{
			EventRecord invite = InviteStore.loadCampaign(db, info.campaignId);
			if (invite == null)
			{
				info.reparse(context);

				break byCampaign;
			}

			// Every contact with a row in this campaign is recorded, not only the first one found.
			ArrayList contacts = info.getContacts(context);
			Cursor cursor;
			boolean found = false;

			String[] args = new String[2];
			for (int i = 0; i < contacts.size(); i++)
			{
				args[0] = String.valueOf(info.campaignId);
				args[1] = String.valueOf(contacts.get(i));
				cursor = db.query("xc", PROJECTION,
					"c301 = ? AND c302 = ?", args, null, null, null);

				if (cursor.moveToFirst())
				{
					long uid = cursor.getLong(0);
					int targetKind = cursor.getInt(1);
					int originalKind = cursor.getInt(2);

					// Priority 1 makes recordInvite mark the message handled whatever its retries
					// value.
					info.priority = 1;
					recordInvite(db, invite, uid, targetKind, originalKind, info, testMode, matches);

					found = true;
				}

				cursor.close();
			}

			if (found)
			{
				return;
			}

			// No contact matched in the campaign, so info is reparsed before the general search
			// below.
			info.reparse(context);
		}

		// Once the hint has been shown and the skip-replies preference is on, only campaign
		// matches are recorded.
		if (InviteHintPrefs.isHintShown(context) && PrefsHelper.isPrefEnabled(context, R.string.prefSkipReplies, PrefKeys.skipRepliesDefault))
		{
			return;
		}

		// Kind 4 only matches rows with c309 = 0, and every such row is recorded rather than a
		// single chosen one.
		if (info.kind == 4)
		{
			if (!PrefsHelper.isPrefEnabled(context, R.string.prefMatchAllPending, PrefKeys.matchAllPendingDefault))
			{
				return;
			}

			ArrayList contacts = info.getContacts(context);
			int contactCount = contacts.size();

			if (contactCount == 0)
			{
				return;
			}

			long wallTime = System.currentTimeMillis();
			// The query keeps events whose c203 is later than now, or whose c202 is at or after
			// today's midnight with c203 equal to c202.
			long midnight = DateFormats.startOfToday();

			Cursor cursor;
			if (contactCount == 1)
			{
				String sql =
					"SELECT xc.c301, xc._id, xc.c309, xc.c315, xc.c312, xc.c318 " +
						"FROM xc, xb " +
						"WHERE c302 = ?  AND c308 = 1 AND c309 = 0 AND c314 = 0 AND c313 = 0 " +
						"AND xb._id = c301 AND (c203 > ? OR (c202 >= ? AND c203 = c202))";

				String[] args = {
					String.valueOf(contacts.get(0)),
					String.valueOf(wallTime),
					String.valueOf(midnight)
				};

				cursor = db.rawQuery(sql, args);
			}
			else
			{
				StringBuilder builder = new StringBuilder(
					"SELECT xc.c301, xc._id, xc.c309, xc.c315, xc.c312, xc.c318 FROM xc, xb");

				appendInClause(builder, contacts);
				builder.append(" AND c308 = 1 AND c309 = 0 AND c314 = 0 AND c313 = 0 " +
					"AND xb._id = c301 AND (c203 > ? OR (c202 >= ? AND c203 = c202))");

				String[] args = {
					String.valueOf(wallTime),
					String.valueOf(midnight)
				};

				cursor = db.rawQuery(builder.toString(), args);
			}

			int count = cursor.getCount();
			// With more than one candidate, retries becomes 2, so recordInvite does not mark the
			// message handled unless priority is 1.
			if (count > 1)
			{
				info.retries = 2;
			}

			while (cursor.moveToNext())
			{
				long campaignId = cursor.getLong(0);
				long rowId = cursor.getLong(1);
				int targetKind = cursor.getInt(2);
				cursor.getInt(3);
				cursor.getInt(4);
				int originalKind = cursor.getInt(5);

				EventRecord invite = InviteStore.loadCampaign(db, campaignId);
				recordInvite(db, invite, rowId, targetKind, originalKind, info, testMode, matches);
			}

			cursor.close();
		}
		else
		{
			dispatchByType(db, context, info, testMode, matches);
		}
	}

	/**
	 * Finds the sender's rows with c308 = 1 and c313 = 0 in current events, ordered by c307, and
	 * records at most one of them.
	 */
	private static void dispatchByType(SQLiteDatabase db, Context context, SmsInfo info, boolean testMode, ArrayList matches)
	{
		ArrayList contacts = info.getContacts(context);
		int contactCount = contacts.size();
		if (contactCount == 0)
		{
			return;
		}

		long wallTime = System.currentTimeMillis();
		long midnight = DateFormats.startOfToday();

		Cursor cursor;
		if (contactCount == 1)
		{
			String sql =
				"SELECT xc.c301, xc._id, xc.c309, xc.c315, xc.c312, xc.c318 " +
					"FROM xc, xb " +
					"WHERE c302 = ?  AND c308 = 1 AND c313 = 0 " +
					"AND xb._id = c301 AND (c203 > ? OR (c202 >= ? AND c203 = c202)) " +
					"ORDER BY xc.c307";

			String[] args = {
				String.valueOf(contacts.get(0)),
				String.valueOf(wallTime),
				String.valueOf(midnight)
			};

			cursor = db.rawQuery(sql, args);
		}
		else
		{
			StringBuilder builder = new StringBuilder(
				"SELECT xc.c301, xc._id, xc.c309, xc.c315, xc.c312, xc.c318 FROM xc, xb");

			appendInClause(builder, contacts);
			builder.append(" AND c308 = 1 AND c313 = 0 " +
				"AND xb._id = c301 AND (c203 > ? OR (c202 >= ? AND c203 = c202)) " +
				"ORDER BY xc.c307");

			String[] args = {
				String.valueOf(wallTime),
				String.valueOf(midnight)
			};

			cursor = db.rawQuery(builder.toString(), args);
		}

		// The array is sized from the cursor, and count tracks how many slots were filled.
		InviteDetails[] details = new InviteDetails[cursor.getCount()];
		int count = 0;

		while (cursor.moveToNext())
		{
			InviteDetails entry = new InviteDetails();
			entry.eventId = cursor.getLong(0);
			entry.id = cursor.getLong(1);
			entry.response = cursor.getInt(2);
			entry.mode = cursor.getInt(3);
			entry.manualResponse = (cursor.getInt(4) == 1);
			entry.guests = cursor.getInt(5);

			details[count] = entry;
			count++;
		}

		cursor.close();
		if (count == 0)
		{
			return;
		}

		if (count > 1)
		{
			info.retries = 2;
		}

		long campaignId;
		int targetKind;
		int originalKind;

		boolean processed = false;

		// assume count > 0 at this point
		for (int i = 0; i < count; i++)
		{
			InviteDetails entry = details[i];
			// First pass: the first row whose response is 0 or 4, or whose mode is 1, wins.
			if ((entry.response == 0) || (entry.response == 4) || (entry.mode == 1))
			{
				campaignId = entry.eventId;
				targetKind = entry.response;
				originalKind = entry.guests;

				EventRecord invite = InviteStore.loadCampaign(db, campaignId);
				recordInvite(db, invite, entry.id, targetKind, originalKind, info, testMode, matches);

				processed = true;
				break;
			}
		}

		// Second pass. A row with response 3 is taken directly unless info.kind is 3. Any other
		// row is skipped, but it is remembered when its response is 1 or 2, it is not manual and
		// it differs from info.kind. The last remembered row is recorded at the final index.
		// Example: rows [response 1 not manual, response 2 manual] with kind 2 remember row 0 and
		// record it when the second row is reached.
		if (!processed)
		{
			InviteDetails canceledInvites = null;

			boolean ignoreCanceled = PrefsHelper.isPrefEnabled(context, R.string.prefIgnoreCanceled, PrefKeys.ignoreCanceledDefault);

			for (int i = 0; i < count; i++)
			{
				InviteDetails entry = details[i];
				if ((entry.response != 3) || (info.kind == 3))
				{
					if (ignoreCanceled)
					{
						entry = null;
					}
					else
					{
						if (((entry.response == 1) || (entry.response == 2)) &&
							!entry.manualResponse && (entry.response != info.kind))
						{
							canceledInvites = entry;
						}

						// the remembered candidate is only used after the last row
						if ((i != count - 1) || (canceledInvites == null))
						{
							entry = null;
						}
						else
						{
							entry = canceledInvites;
						}
					}
				}

				if (entry != null)
				{
					campaignId = entry.eventId;
					targetKind = entry.response;
					originalKind = entry.guests;

					EventRecord invite = InviteStore.loadCampaign(db, campaignId);
					recordInvite(db, invite, entry.id, targetKind, originalKind, info, testMode, matches);

					break;
				}
			}
		}
	}

	/**
	 * Callers use this only for two or more contacts. The values are written into the SQL text
	 * unbound, and the caller's next fragment starts with " AND", so it relies on this WHERE.
	 */
	private static void appendInClause(StringBuilder builder, ArrayList contacts)
	{
		builder.append(" WHERE c302 IN (");

		int count = contacts.size();
		for (int i = 0; i < count; i++)
		{
			if (i > 0)
			{
				builder.append(",");
			}

			builder.append(contacts.get(i));
		}

		builder.append(")");
	}

	private static void recordInvite(SQLiteDatabase db, EventRecord invite, long rowId, int targetKind, int originalKind,
		SmsInfo info, boolean testMode, ArrayList matches)
	{
		// A message counts as handled with priority 1, or when it is recognized and has no retries
		// pending.
		if (info.priority == 1)
		{
			info.handled = true;
		}
		else if (info.isRecognized() && (info.retries == 0))
		{
			info.handled = true;
		}

		if (!testMode)
		{
			ContentValues values = new ContentValues();

			long wallTime = System.currentTimeMillis();
			// Extra guests carry over only for kinds 1 and 3. Example: kind 1 with originalKind 2
			// gives duplicates 2, while kind 2 gives 0.
			int duplicates = ((info.kind != 1) && (info.kind != 3)) ? 0 : originalKind;

			values.put("c401", invite.id);
			values.put("c402", rowId);
			values.put("c403", info.body);
			values.put("c404", wallTime);
			values.put("c405", info.sender);

			db.insert("xd", null, values);

			values.clear();
			values.put("c309", info.kind);
			values.put("c310", wallTime);
			values.put("c311", info.text);
			values.put("c315", info.retries);
			values.put("c312", 0);
			values.put("c313", info.priority);

			values.put("c316", 1);
			values.put("c318", duplicates);

			String[] args = {
				String.valueOf(rowId)
			};

			InviteStore.updateRowsIn(db, "xc", values, "_id = ?", args);

			// Moves the attendee and its extra guests between buckets. Example: targetKind 0 with
			// originalKind 2 and kind 1 with duplicates 2 take 3 from bucket 0 and add 3 to bucket
			// 1.
			invite.addCount(targetKind, -(1 + originalKind));
			invite.addCount(info.kind, 1 + duplicates);

			// The version counter only rises when a row with response 0 gets its first reply.
			if (targetKind == 0)
			{
				invite.version++;
			}

			InviteStore.updateCampaignCounters(db, invite, values, args);

			if (matches != null)
			{
				InviteResult result = new InviteResult();
				result.eventId = invite.id;
				result.attendeeId = rowId;
				result.name = invite.name;
				result.accepted = invite.accepted;
				result.declined = invite.declined;
				result.maybe = invite.maybe;
				result.noReply = invite.noReply;
				result.version = invite.version;

				matches.add(result);
			}
		}
	}

	/**
	 * Column order matches the cursor indexes 0, 1 and 2 read in the campaign lookup.
	 */
	private static final String[] PROJECTION =
	{
		"_id",
		"c309",
		"c318"
	};
}

/*
 * Static methods get the shared database through getDatabase, then read rows into record objects
 * or write ContentValues back. Writes that touch several rows or tables run in one transaction, so
 * a thrown SQLException rolls all of them back. Campaign counters in xb come from the attendee
 * rows: createCampaign seeds them from the record, and changeItem shifts them on every manual edit
 * and then broadcasts them. Cursors read here are closed in finally blocks. Those returned by
 * queryTable, queryTableGrouped and rawQuery belong to the caller, who must close them.
 */
package drasatra.invitewiz.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The one data-access class: every screen and service reads and writes tables xa-xj through the
 * one DatabaseHelper kept here, so a service transaction and a screen query share one database.
 */
public final class InviteStore
{
	/**
	 * Created on first use and replaced when a different application context arrives; read and
	 * written only under the class lock.
	 */
	private static DatabaseHelper helper;
	private static Context helperContext;

	/**
	 * getItem reads these by index, so order matters. The list skips c308, c313, c314 and c317,
	 * which makes index 8 c309, not c308.
	 */
	private static final String[] ITEM_COLUMNS =
	{
		"_id", "c301", "c302", "c303", "c304", "c305", "c306", "c307", "c309", "c310", "c311", "c312", "c315",
		"c316", "c318"
	};

	/**
	 * Prefixed with xa so they stay unambiguous when getMessage joins xc; getMessage reads them as
	 * indices 0 to 7.
	 */
	private static final String MESSAGE_COLUMNS = "xa._id, xa.c101, xa.c102, xa.c103, xa.c104, xa.c105, xa.c106, xa.c107";

	public static SQLiteDatabase getDatabase(Context context)
	{
		Context application = context.getApplicationContext();
		synchronized (InviteStore.class)
		{
			// A new application object gets its own helper.
			if (helper == null || helperContext != application)
			{
				helper = new DatabaseHelper(application);
				helperContext = application;
			}
			// getWritableDatabase is called on each request, so every caller gets the database
			// from the same helper.
			return helper.getWritableDatabase();
		}
	}

	/**
	 * The caller must close the returned cursor.
	 */
	public static Cursor queryTable(Context context, String tables, String[] columns, String where, String[] args,
		String orderBy)
	{
		return getDatabase(context).query(tables, columns, where, args, null, null, orderBy);
	}

	public static Cursor queryTableGrouped(Context context, String table, String[] columns, String where,
		String[] args, String groupBy, String orderBy)
	{
		return getDatabase(context).query(table, columns, where, args, groupBy, null, orderBy);
	}

	public static Cursor rawQuery(Context context, String sql, String[] args)
	{
		return getDatabase(context).rawQuery(sql, args);
	}

	public static int updateRows(Context context, String table, ContentValues values, String where, String[] args)
	{
		return updateRowsIn(getDatabase(context), table, values, where, args);
	}

	/**
	 * Takes the database itself so code already inside a transaction writes on the same
	 * connection.
	 */
	public static int updateRowsIn(SQLiteDatabase db, String table, ContentValues values, String where, String[] args)
	{
		return db.update(table, values, where, args);
	}

	public static int deleteRows(Context context, String table, String where, String[] args)
	{
		return getDatabase(context).delete(table, where, args);
	}

	/**
	 * NULL reads as 0.
	 */
	public static long readLongAt(Cursor cursor, int column)
	{
		// A NULL timestamp column gives 0, not an exception or a stale value.
		return cursor.isNull(column) ? 0L : cursor.getLong(column);
	}

	/**
	 * Same result as readLongAt.
	 */
	public static long readValue(Cursor cursor, int column)
	{
		return readLongAt(cursor, column);
	}

	// ---- campaigns (xb)

	/**
	 * Saves the filled record as a new campaign with one attendee (xc) and one message (xa) per
	 * contact. saveResult tells SaveInviteTask the outcome: 0 saved, 2 saved but some messages
	 * could not be queued (no number), 1 nothing saved (an SQLException left the transaction).
	 */
	public static void createCampaign(Context context, EventRecord invite, Contact[] contacts, boolean share)
	{
		// Set before any work, so if an exception leaves this method the caller still sees 1.
		invite.saveResult = 1;
		SQLiteDatabase db = getDatabase(context);
		long now = System.currentTimeMillis();
		boolean unqueued = false;

		// Campaign, attendees and messages commit together or not at all; endTransaction without
		// setTransactionSuccessful rolls back.
		db.beginTransaction();
		try
		{
			ContentValues values = new ContentValues();
			values.put("c201", invite.name);
			values.put("c202", invite.startTime);
			values.put("c203", invite.endTime);
			values.put("c204", invite.allDay ? 1 : 0);
			values.put("c205", invite.hasEnd ? 1 : 0);
			values.put("c206", invite.title);
			values.put("c207", invite.location);
			values.put("c208", now);
			values.put("c209", now);
			values.put("c210", invite.kind);
			values.put("c211", invite.askForReplies ? 1 : 0);
			values.put("c212", invite.appendFooter ? 1 : 0);
			// The counters and c218 are written as the record holds them; nothing here counts the
			// contacts.
			putCounters(values, invite);
			values.put("c218", invite.total);
			// insertOrThrow raises on failure instead of returning -1, which skips
			// setTransactionSuccessful and rolls back.
			invite.id = db.insertOrThrow("xb", null, values);

			// Built after the insert, because the text may carry the campaign id.
			InviteMessageBuilder.buildInviteMessage(context, invite);
			// owner stays null when the placeholder preference is off.
			boolean fill = (invite.placeholders != null) && invite.placeholders.anyPlaceholder;

			// A null contacts array saves a campaign with no attendees or messages and saveResult
			// 0.
			int count = (contacts != null) ? contacts.length : 0;
			for (int i = 0; i < count; i++)
			{
				Contact contact = contacts[i];

				values.clear();
				values.put("c301", invite.id);
				values.put("c302", contact.rowId);
				values.put("c303", contact.displayName);
				values.put("c304", contact.photoId);
				values.put("c305", contact.lookupKey);
				values.put("c306", -1);
				values.put("c307", 0);
				values.put("c308", 1);
				values.put("c309", 0);
				values.put("c312", 0);
				values.put("c313", 0);
				values.put("c314", 0);
				values.put("c315", 0);
				values.put("c316", 0);
				// The first-name length is stored, not the name; getLongestNameLengths takes MAX
				// over this column.
				values.put("c317", contact.firstName.length());
				values.put("c318", 0);
				// The new attendee id links its message row through c102.
				long itemId = db.insertOrThrow("xc", null, values);

				String text = invite.messageText;
				// Each contact gets its own copy of the text with its display name and row id; the
				// shared messageText is not changed.
				if (fill)
				{
					text = InviteMessageBuilder.replacePlaceholders(context, text, invite.placeholders, contact.displayName,
						contact.rowId, null, null);
				}

				boolean queued = share && !TextUtils.isEmpty(contact.number);
				// Example: share on, three contacts, one with an empty number. Two messages get
				// c105 4 and one gets 0, so unqueued becomes true and saveResult 2. With share off
				// every message gets 0 and saveResult stays 0.
				unqueued |= share && !queued;

				values.clear();
				values.put("c101", invite.id);
				values.put("c102", itemId);
				values.put("c103", 0);
				values.put("c104", text);
				// 4 is the state markAttemptPending also sets to queue a message for the sender.
				values.put("c105", queued ? 4 : 0);
				values.put("c106", now);
				values.put("c107", contact.number);
				db.insertOrThrow("xa", null, values);
			}

			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}

		// Reached only when the transaction finished without an exception.
		invite.saveResult = unqueued ? 2 : 0;
	}

	public static EventRecord getCampaign(Context context, long campaignId)
	{
		return loadCampaign(getDatabase(context), campaignId);
	}

	/**
	 * Reads the columns of QueryHandler.projection, in QueryWorker's way. null if there is no such
	 * campaign.
	 */
	public static EventRecord loadCampaign(SQLiteDatabase db, long campaignId)
	{
		String[] args = {
			String.valueOf(campaignId)
		};
		// Columns are read by index below, so this depends on the order of
		// QueryHandler.projection.
		Cursor cursor = db.query("xb", QueryHandler.projection, "_id = ?", args, null, null, null);
		try
		{
			if (!cursor.moveToFirst())
			{
				return null;
			}

			EventRecord record = new EventRecord();
			record.id = cursor.getLong(0);
			record.name = cursor.getString(1);
			record.startTime = cursor.getLong(2);
			record.endTime = cursor.getLong(3);
			record.allDay = cursor.getInt(4) == 1;
			// c205 is set when the campaign has an end of its own.
			record.spansDays = cursor.getInt(5) == 1;
			record.hasEnd = record.spansDays;
			record.title = cursor.getString(6);
			// readValue turns NULL into 0 for these two timestamps.
			record.column208 = readValue(cursor, 7);
			record.column209 = readValue(cursor, 8);
			record.pending = cursor.getInt(9);
			record.accepted = cursor.getInt(10);
			record.declined = cursor.getInt(11);
			record.maybe = cursor.getInt(12);
			record.noReply = cursor.getInt(13);
			record.version = cursor.getInt(14);
			return record;
		}
		finally
		{
			cursor.close();
		}
	}

	/**
	 * Writes the record's counters. values and args are scratch: on entry they may still hold the
	 * caller's attendee update.
	 */
	public static void updateCampaignCounters(SQLiteDatabase db, EventRecord invite, ContentValues values, String[] args)
	{
		// Cleared first, so leftover attendee keys from the caller are not written into xb.
		values.clear();
		putCounters(values, invite);
		// Overwrites args[0] with the campaign id; the caller's array no longer holds its earlier
		// value.
		args[0] = String.valueOf(invite.id);
		db.update("xb", values, "_id = ?", args);
	}

	private static void putCounters(ContentValues values, EventRecord invite)
	{
		values.put("c213", invite.pending);
		values.put("c214", invite.accepted);
		values.put("c215", invite.declined);
		values.put("c216", invite.maybe);
		values.put("c217", invite.noReply);
		values.put("c219", invite.version);
	}

	public static int countCampaigns(Context context)
	{
		// queryNumEntries returns a long; it is cast to int.
		return (int)DatabaseUtils.queryNumEntries(getDatabase(context), "xb");
	}

	// ---- attendees (xc)

	public static InviteDetails getItem(Context context, long itemId)
	{
		String[] args = {
			String.valueOf(itemId)
		};
		// An unknown id gives null; the fields are read by index in ITEM_COLUMNS order.
		Cursor cursor = getDatabase(context).query("xc", ITEM_COLUMNS, "_id = ?", args, null, null, null);
		try
		{
			if (!cursor.moveToFirst())
			{
				return null;
			}

			InviteDetails details = new InviteDetails();
			details.id = cursor.getLong(0);
			details.eventId = cursor.getLong(1);
			details.phoneId = readLongAt(cursor, 2);
			details.name = cursor.getString(3);
			details.photoId = readLongAt(cursor, 4);
			details.lookupKey = cursor.getString(5);
			details.count = cursor.getInt(6);
			details.updatedAt = readLongAt(cursor, 7);
			details.response = cursor.getInt(8);
			details.createdAt = readLongAt(cursor, 9);
			details.note = cursor.getString(10);
			details.manualResponse = cursor.getInt(11) == 1;
			details.mode = cursor.getInt(12);
			details.unread = cursor.getInt(13) == 1;
			details.guests = cursor.getInt(14);
			return details;
		}
		finally
		{
			cursor.close();
		}
	}

	public static void updateItem(Context context, long itemId, ContentValues values)
	{
		// Writes the values as given; the campaign counters are not adjusted, unlike the set and
		// clear methods below.
		updateRows(context, "xc", values, "_id = ?", new String[] { String.valueOf(itemId) });
	}

	/**
	 * A response entered by hand. c312 = 1 marks it as such: the detail screen words its time
	 * differently, and a later SMS reply does not override it in the fallback match.
	 */
	public static void setItemAction(Context context, long itemId, int action, int guests, String note)
	{
		ContentValues values = new ContentValues();
		values.put("c309", action);
		values.put("c318", guests);
		values.put("c311", note);
		values.put("c310", System.currentTimeMillis());
		values.put("c312", 1);
		values.put("c315", 0);
		// Passes the new response and guests so changeItem moves the counters to match.
		changeItem(context, itemId, values, action, guests, false);
	}

	public static void setItemCount(Context context, long itemId, int guests)
	{
		ContentValues values = new ContentValues();
		values.put("c318", guests);
		// -1: the response itself stays.
		changeItem(context, itemId, values, -1, guests, false);
	}

	/**
	 * Removes the response: the attendee is back to no reply.
	 */
	public static void clearItemAction(Context context, long itemId)
	{
		ContentValues values = new ContentValues();
		values.put("c309", 0);
		values.put("c318", 0);
		values.putNull("c310");
		values.putNull("c311");
		values.put("c312", 0);
		values.put("c315", 0);
		// The response becomes 0 with no guests, so the counters move as for a switch to no reply.
		changeItem(context, itemId, values, 0, 0, false);
	}

	/**
	 * Deletes the attendee with its messages (xa) and replies (xd).
	 */
	public static void deleteItem(Context context, long itemId)
	{
		// null values and delete true: the attendee's rows go and its count leaves the campaign.
		changeItem(context, itemId, null, 0, 0, true);
	}

	/**
	 * Applies one attendee write and moves the campaign counters by the rule of
	 * InviteIntentService.recordInvite: each attendee counts 1 + its guests in the bucket of its
	 * response, and version counts the attendees that replied. newKind -1 keeps the response.
	 */
	private static void changeItem(Context context, long itemId, ContentValues values, int newKind, int newGuests,
		boolean delete)
	{
		SQLiteDatabase db = getDatabase(context);
		String[] args = {
			String.valueOf(itemId)
		};
		EventRecord invite;

		db.beginTransaction();
		try
		{
			// The old response and guests must be read before the write, because the counter
			// change is new minus old.
			Cursor cursor = db.query("xc", new String[] { "c301", "c309", "c318" }, "_id = ?", args, null, null, null);
			long campaignId;
			int oldKind;
			int oldGuests;
			try
			{
				if (!cursor.moveToFirst())
				{
					// No such attendee: the transaction ends without success, nothing changes and
					// nothing is broadcast.
					return;
				}
				campaignId = cursor.getLong(0);
				oldKind = cursor.getInt(1);
				oldGuests = cursor.getInt(2);
			}
			finally
			{
				cursor.close();
			}

			if (delete)
			{
				// The attendee's messages and replies go first, all keyed on the attendee id held
				// in args.
				db.delete("xa", "c102 = ?", args);
				db.delete("xd", "c402 = ?", args);
				db.delete("xc", "_id = ?", args);
			}
			else
			{
				db.update("xc", values, "_id = ?", args);
			}

			if (newKind == -1)
			{
				newKind = oldKind;
			}

			// Read inside the transaction, so the counters changed are the current ones and the
			// write cannot lose another update.
			invite = loadCampaign(db, campaignId);
			if (invite != null)
			{
				// Example: no reply with 0 guests changed to response 1 with 2 guests gives
				// addCount(0, -1), then addCount(1, 3).
				invite.addCount(oldKind, -(1 + oldGuests));
				if (delete)
				{
					invite.pending--;
				}
				else
				{
					invite.addCount(newKind, 1 + newGuests);
				}

				// version moves only when an attendee crosses between no reply and a reply; a
				// change from one reply to another leaves it alone.
				if (oldKind == 0 && !delete && newKind != 0)
				{
					invite.version++;
				}
				else if (oldKind != 0 && (delete || newKind == 0))
				{
					invite.version--;
				}

				// Reuses args; its attendee id is replaced by the campaign id, which is safe
				// because no later step here needs it.
				updateCampaignCounters(db, invite, new ContentValues(), args);
			}

			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}

		// Sent after endTransaction, and only when nothing threw, so receivers that query the
		// database see the new counters.
		if (invite != null)
		{
			broadcastCounters(context, invite, itemId);
		}
	}

	/**
	 * The same a7 broadcast that InviteIntentService sends, for one attendee.
	 */
	private static void broadcastCounters(Context context, EventRecord invite, long itemId)
	{
		// Every extra is a one-element array, matching the batch form of the same broadcast.
		Intent intent = new Intent("invitewiz.a7");
		intent.putExtra("invitewiz.k1", new long[] { invite.id });
		intent.putExtra("invitewiz.k2", new long[] { itemId });
		intent.putExtra("invitewiz.k18", new int[] { invite.accepted });
		intent.putExtra("invitewiz.k19", new int[] { invite.declined });
		intent.putExtra("invitewiz.k20", new int[] { invite.maybe });
		intent.putExtra("invitewiz.k21", new int[] { invite.noReply });
		intent.putExtra("invitewiz.k32", new int[] { invite.version });

		context.sendBroadcast(intent);
	}

	/**
	 * Attendees of one campaign with the given response, by name.
	 */
	public static ArrayList<InviteDetails> getItemsByAction(Context context, long campaignId, int level, int limit)
	{
		String[] args = {
			String.valueOf(campaignId), String.valueOf(level)
		};
		// limit is passed as a string LIMIT clause; names are sorted with the localized collation.
		Cursor cursor = getDatabase(context).query("xc", new String[] { "c303", "c318" }, "c301 = ? AND c309 = ?",
			args, null, null, "c303 COLLATE LOCALIZED ASC", String.valueOf(limit));

		ArrayList<InviteDetails> items = new ArrayList<InviteDetails>();
		try
		{
			while (cursor.moveToNext())
			{
				InviteDetails details = new InviteDetails();
				details.name = cursor.getString(0);
				details.guests = cursor.getInt(1);
				items.add(details);
			}
		}
		finally
		{
			cursor.close();
		}
		return items;
	}

	/**
	 * Over the attendees whose response is selected (s0..s4 stand for c309 1, 3, 2, 4, 0): [0] the
	 * longest name (c303), [1] the longest short name (c317). The preview pads placeholders with
	 * them.
	 */
	public static int[] getLongestNameLengths(Context context, long eventId, boolean s0, boolean s1, boolean s2,
		boolean s3, boolean s4)
	{
		int[] result = new int[2];
		ArrayList<String> args = new ArrayList<String>();
		String where = responseFilter(eventId, new boolean[] { s0, s1, s2, s3, s4 }, args);
		// Only the event id was added, meaning no response is selected; returning zeros avoids an
		// empty IN () clause.
		if (args.size() == 1)
		{
			return result;
		}

		// Without GROUP BY the aggregate query gives one row for all matching attendees.
		Cursor cursor = getDatabase(context).query("xc", new String[] { "MAX(LENGTH(c303))", "MAX(c317)" },
			where, args.toArray(new String[args.size()]), null, null, null);
		try
		{
			if (cursor.moveToFirst())
			{
				result[0] = cursor.getInt(0);
				result[1] = cursor.getInt(1);
			}
		}
		finally
		{
			cursor.close();
		}
		return result;
	}

	/**
	 * The attendees of an event whose response is selected (selected[i] stands for c309 1, 3, 2, 4,
	 * 0), as a where clause; its values, the event id first, are added to args.
	 */
	static String responseFilter(long eventId, boolean[] selected, ArrayList<String> args)
	{
		// Position i in selected maps to codes[i], which is why the order is 1, 3, 2, 4, 0 and not
		// numeric.
		int[] codes = { 1, 3, 2, 4, 0 };
		args.add(String.valueOf(eventId));
		StringBuilder where = new StringBuilder("c301 = ? AND c309 IN (");
		for (int i = 0; i < codes.length; i++)
		{
			if (selected[i])
			{
				where.append(args.size() > 1 ? ",?" : "?");
				args.add(String.valueOf(codes[i]));
			}
		}
		return where.append(")").toString();
	}

	/**
	 * Number of attendees (rows, not people) per response code c309. Codes without rows are absent.
	 */
	public static HashMap<Integer, Integer> getItemCountsByAction(Context context, long eventId)
	{
		String[] args = {
			String.valueOf(eventId)
		};
		// Grouped on c309, so each row is one response code and its attendee count; guests are not
		// included.
		Cursor cursor = getDatabase(context).query("xc", new String[] { "c309", "COUNT(*)" }, "c301 = ?", args,
			"c309", null, null);

		HashMap<Integer, Integer> counts = new HashMap<Integer, Integer>();
		try
		{
			while (cursor.moveToNext())
			{
				counts.put(Integer.valueOf(cursor.getInt(0)), Integer.valueOf(cursor.getInt(1)));
			}
		}
		finally
		{
			cursor.close();
		}
		return counts;
	}

	/**
	 * The attendee's newest message, or 0 if it has none.
	 */
	public static long getLatestAttemptId(Context context, long itemId)
	{
		String[] args = {
			String.valueOf(itemId)
		};
		// Newest by c106; _id breaks ties between messages with the same time.
		Cursor cursor = getDatabase(context).query("xa", new String[] { "_id" }, "c102 = ?", args, null, null,
			"c106 DESC, _id DESC", "1");
		try
		{
			return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
		}
		finally
		{
			cursor.close();
		}
	}

	// ---- messages (xa) and replies (xd)

	/**
	 * withName also reads the attendee's name (xc.c303, into phone) for the detail screen; without
	 * it only the message row is read, which is enough for the a4 broadcast.
	 */
	public static ExtendedInvite getMessage(Context context, long messageId, boolean withName)
	{
		String[] args = {
			String.valueOf(messageId)
		};
		// With the join, a message whose attendee row is gone gives no row, so the method returns
		// null.
		String sql = withName
			? "SELECT " + MESSAGE_COLUMNS + ", xc.c303 FROM xa, xc WHERE xa._id = ? AND xa.c102 = xc._id"
			: "SELECT " + MESSAGE_COLUMNS + " FROM xa WHERE xa._id = ?";
		Cursor cursor = getDatabase(context).rawQuery(sql, args);
		try
		{
			if (!cursor.moveToFirst())
			{
				return null;
			}

			ExtendedInvite message = new ExtendedInvite();
			message.id = cursor.getLong(0);
			message.eventId = cursor.getLong(1);
			message.itemId = cursor.getLong(2);
			message.count = cursor.getInt(3);
			message.title = cursor.getString(4);
			message.sendState = cursor.getInt(5);
			message.createdAt = readLongAt(cursor, 6);
			message.number = cursor.getString(7);
			if (withName)
			{
				// Index 8 exists only in the joined query.
				message.contactName = cursor.getString(8);
			}
			return message;
		}
		finally
		{
			cursor.close();
		}
	}

	/**
	 * Queues one message for the sender again, and tells the open screens.
	 */
	public static void markAttemptPending(Context context, long messageId, long itemId)
	{
		ContentValues values = new ContentValues();
		values.put("c105", 4);
		values.put("c106", System.currentTimeMillis());
		// Both the message id and attendee id must match, so a message of another attendee is not
		// changed.
		updateRows(context, "xa", values, "_id = ? AND c102 = ?",
			new String[] { String.valueOf(messageId), String.valueOf(itemId) });

		// Read back after the update so the broadcast carries the new state and time; nothing is
		// sent if the row is gone.
		ExtendedInvite message = getMessage(context, messageId, false);
		if (message != null)
		{
			InviteMessageBuilder.broadcastMessageChanged(context, message);
		}
	}

	public static int deleteAttemptsByStatus(Context context, long campaignId, int status)
	{
		// Returns the number of messages deleted.
		return deleteRows(context, "xa", "c101 = ? AND c105 = ?",
			new String[] { String.valueOf(campaignId), String.valueOf(status) });
	}

	/**
	 * A SimpleInvite is a reply (xd), anything else a message (xa).
	 */
	public static void deleteDelivery(Context context, BaseInvite invite)
	{
		// The record's type picks the table; the id is used as it is.
		String table = (invite instanceof SimpleInvite) ? "xd" : "xa";
		deleteRows(context, table, "_id = ?", new String[] { String.valueOf(invite.id) });
	}

	public static SimpleInvite getRequest(Context context, long requestId)
	{
		String[] args = {
			String.valueOf(requestId)
		};
		// Joined to xc for the name, so a reply whose attendee is gone gives null.
		Cursor cursor = getDatabase(context).rawQuery(
			"SELECT xd._id, xd.c401, xd.c402, xc.c303, xd.c403, xd.c404, xd.c405 FROM xd, xc "
				+ "WHERE xd._id = ? AND xd.c402 = xc._id", args);
		try
		{
			if (!cursor.moveToFirst())
			{
				return null;
			}

			SimpleInvite request = new SimpleInvite();
			request.id = cursor.getLong(0);
			request.eventId = cursor.getLong(1);
			request.itemId = cursor.getLong(2);
			request.contactName = cursor.getString(3);
			request.title = cursor.getString(4);
			request.createdAt = readLongAt(cursor, 5);
			request.number = cursor.getString(6);
			return request;
		}
		finally
		{
			cursor.close();
		}
	}

	public static int deleteRequest(Context context, long campaignId)
	{
		return deleteRows(context, "xd", "c401 = ?", new String[] { String.valueOf(campaignId) });
	}

	// ---- templates (xi, members in xj)

	/**
	 * Ids and names only, by name. Empty if there are none.
	 */
	public static InviteTemplate[] getAllTemplates(Context context)
	{
		Cursor cursor = getDatabase(context).query("xi", new String[] { "_id", "c901" }, null, null, null, null,
			"c901 COLLATE LOCALIZED ASC");
		try
		{
			// Sized from getCount and filled in cursor order, one entry per row.
			InviteTemplate[] groups = new InviteTemplate[cursor.getCount()];
			for (int i = 0; cursor.moveToNext(); i++)
			{
				groups[i] = new InviteTemplate();
				groups[i].id = cursor.getLong(0);
				groups[i].name = cursor.getString(1);
			}
			return groups;
		}
		finally
		{
			cursor.close();
		}
	}

	/**
	 * The whole template; members holds a ContactRef per xj row. null if there is no such template.
	 */
	public static InviteTemplate getTemplate(Context context, long groupId)
	{
		SQLiteDatabase db = getDatabase(context);
		String[] args = {
			String.valueOf(groupId)
		};
		InviteTemplate group = null;

		// Read by index, so this depends on the order of Table9Columns.columns.
		Cursor cursor = db.query("xi", Table9Columns.columns, "_id = ?", args, null, null, null);
		try
		{
			if (!cursor.moveToFirst())
			{
				return null;
			}

			group = new InviteTemplate();
			group.id = cursor.getLong(0);
			group.name = cursor.getString(1);
			group.summary = cursor.getString(2);
			group.allDay = cursor.getInt(3) == 1;
			group.startTime = cursor.getLong(4);
			group.endTime = cursor.getLong(5);
			group.updatedAt = cursor.getLong(6);
			group.location = cursor.getString(7);
			group.notes = cursor.getString(8);
			group.status = cursor.getInt(9);
			group.appendFooter = cursor.getInt(10) == 1;
			group.hasEnd = cursor.getInt(11) == 1;
			group.sendOnSave = cursor.getInt(12) == 1;
			group.askForReplies = cursor.getInt(13) == 1;
		}
		finally
		{
			cursor.close();
		}

		// Members are read into members, while saveTemplate writes from entries.
		group.members = new ArrayList();
		// Ordered by _id, so members come back in the order they were saved.
		cursor = db.query("xj", Table10Columns.summaryColumns, "c1001 = ?", args, null, null, "_id");
		try
		{
			while (cursor.moveToNext())
			{
				group.members.add(new ContactRef(cursor.getLong(0), cursor.getString(1)));
			}
		}
		finally
		{
			cursor.close();
		}
		return group;
	}

	/**
	 * Saves a template under group.name, replacing one of the same name; its members are the
	 * entries (rowId and lookup key source of each Contact). Sets group.id.
	 */
	public static void saveTemplate(Context context, InviteTemplate group)
	{
		SQLiteDatabase db = getDatabase(context);
		db.beginTransaction();
		try
		{
			// Deleting and inserting in one transaction means a failed save leaves the old
			// template of that name in place.
			deleteTemplateIn(db, group.name);

			ContentValues values = new ContentValues();
			values.put("c901", group.name);
			values.put("c902", group.summary);
			values.put("c903", group.allDay ? 1 : 0);
			values.put("c904", group.startTime);
			values.put("c905", group.endTime);
			values.put("c906", group.updatedAt);
			values.put("c907", group.location);
			values.put("c908", group.notes);
			values.put("c909", group.status);
			values.put("c910", group.appendFooter ? 1 : 0);
			values.put("c911", group.hasEnd ? 1 : 0);
			values.put("c912", group.sendOnSave ? 1 : 0);
			values.put("c913", group.askForReplies ? 1 : 0);
			// group.id is set here even if a later insert throws and the transaction rolls back.
			group.id = db.insertOrThrow("xi", null, values);

			// null entries saves a template with no members.
			int count = (group.entries != null) ? group.entries.length : 0;
			for (int i = 0; i < count; i++)
			{
				values.clear();
				values.put("c1001", group.id);
				values.put("c1002", group.entries[i].rowId);
				values.put("c1003", group.entries[i].lookupKey);
				db.insertOrThrow("xj", null, values);
			}

			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * false if no template had that name.
	 */
	public static boolean deleteTemplate(Context context, String name)
	{
		SQLiteDatabase db = getDatabase(context);
		db.beginTransaction();
		try
		{
			// Counts only xi rows, so a name with no template gives false even though the member
			// delete ran.
			boolean deleted = deleteTemplateIn(db, name) > 0;
			db.setTransactionSuccessful();
			return deleted;
		}
		finally
		{
			db.endTransaction();
		}
	}

	private static int deleteTemplateIn(SQLiteDatabase db, String name)
	{
		String[] args = {
			name
		};
		// Members go first, because the subquery finds their template ids through the xi rows
		// deleted next.
		db.delete("xj", "c1001 IN (SELECT _id FROM xi WHERE c901 = ?)", args);
		return db.delete("xi", "c901 = ?", args);
	}

	// ---- recipient lists (xf, members in xg)

	public static void deleteRecipientList(Context context, long listId)
	{
		SQLiteDatabase db = getDatabase(context);
		String[] args = {
			String.valueOf(listId)
		};
		db.beginTransaction();
		try
		{
			// The members and the list are removed together in one transaction.
			db.delete("xg", "c701 = ?", args);
			db.delete("xf", "_id = ?", args);
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	// ---- status log (xh)

	/**
	 * The row for uid and event as Limits (id = _id, key = uid), or null.
	 */
	public static Limits getStat(Context context, long uid, int event)
	{
		String[] args = {
			String.valueOf(uid), String.valueOf(event)
		};
		// Only the first matching row is read, its first two columns in Table8Columns.columns
		// order.
		Cursor cursor = getDatabase(context).query("xh", Table8Columns.columns, "c801 = ? AND c802 = ?", args, null,
			null, null);
		try
		{
			if (!cursor.moveToFirst())
			{
				return null;
			}

			Limits stat = new Limits();
			stat.id = cursor.getLong(0);
			stat.key = cursor.getLong(1);
			return stat;
		}
		finally
		{
			cursor.close();
		}
	}

	public static void insertStat(Context context, long uid, int event, int status)
	{
		ContentValues values = new ContentValues();
		values.put("c801", uid);
		values.put("c802", event);
		values.put("c803", status);
		values.put("c804", System.currentTimeMillis());
		values.put("c805", SystemClock.elapsedRealtime());
		values.put("c806", 0);
		// insert, unlike insertOrThrow, returns -1 on failure instead of throwing, and the result
		// is not checked.
		getDatabase(context).insert("xh", null, values);
	}
}

/*
 * Keeps the xh table of per-message, per-part send statuses. recordStatus inserts or updates one
 * row per uid and event. The two maintenance passes judge a row's age by its stored wall-clock
 * stamp (c804) and elapsed-realtime stamp (c805). expireStale marks old rows with unusual status
 * codes once, through c806, and purgeOld deletes any row older than two days.
 */
package drasatra.invitewiz.ui;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;

public class SendStatusLog
{
	private static final String TAG = SendStatusLog.class.getSimpleName();

	public static void recordStatus(Context context, int status, long uid, int event)
	{
		// The first status for a uid and event inserts a row. Later statuses update that row.
		Limits stat = InviteStore.getStat(context, uid, event);
		// The insert path returns at once, so the update below only ever touches an existing row
		// found by getStat.
		if (stat == null)
		{
			InviteStore.insertStat(context, uid, event, status);

			return;
		}

		// log text is built but not used
		InviteUtils.unscramble("dw&(~'U\"vw");
		new StringBuilder(String.valueOf(stat.key)).append(":").append(status).toString();
		DebugLog.logChange();

		ContentValues values = new ContentValues();
		values.put("c803", status);
		// Both wall and elapsed time are stored so the age checks in expireStale and purgeOld can
		// use either clock.
		values.put("c804", System.currentTimeMillis());
		values.put("c805", SystemClock.elapsedRealtime());
		// Resetting c806 to 0 lets expireStale flag this row again.
		values.put("c806", 0);

		String[] args = {
			String.valueOf(stat.id)
		};

		// The row is matched by its own _id from getStat, not by uid and event again.
		InviteStore.updateRows(context, "xh", values, "_id = ?", args);
	}

	public static void expireStale(Context context)
	{
		long wallTime = System.currentTimeMillis();
		long monoTime = SystemClock.elapsedRealtime();

		// Stale means c805 is more than 5 hours before now. It also means c805 is ahead of the
		// current elapsed time while c804 is more than 5 hours old.
		long maxDelta = 5 * AlarmManager.INTERVAL_HOUR;

		// Example: with elapsed time 20h and wall time W, a row qualifies if c805 is below 15h. It
		// also qualifies if c805 is above 20h, meaning the elapsed clock restarted at a reboot
		// after stamping, and c804 is below W minus 5h.
		String[] args = {
			String.valueOf(monoTime - maxDelta),
			String.valueOf(monoTime),
			String.valueOf(wallTime - maxDelta)
		};

		// Only rows with c803 below -1 or above 4, and with c806 still 0, qualify.
		Cursor cursor = InviteStore.queryTable(context, "xh", PROJECTION,
			"(c805 < ? OR (c805 > ? AND c804 < ?)) AND (c803 < -1 OR c803 > 4) AND c806 = 0", args, null);
		// A null cursor skips both the scan and the marking update.
		if (cursor != null)
		{
			boolean found = false;
			while (cursor.moveToNext())
			{
				cursor.getInt(0);
				InviteUtils.unscramble("dw&(~'U\"vw");

				found = true;

				DebugLog.logStale();
			}

			cursor.close();
			// The same condition and args set c806 to 1, so those rows do not qualify again.
			if (found)
			{
				ContentValues values = new ContentValues();
				values.put("c806", 1);

				InviteStore.updateRows(context, "xh", values,
					"(c805 < ? OR (c805 > ? AND c804 < ?)) AND (c803 < -1 OR c803 > 4) AND c806 = 0", args);
			}
		}
	}

	public static void purgeOld(Context context)
	{
		long wallTime = System.currentTimeMillis();
		long monoTime = SystemClock.elapsedRealtime();

		// The same two-clock age test with a 2-day limit. It ignores c803 and c806, and delete
		// errors are swallowed.
		long maxDelta = 2 * AlarmManager.INTERVAL_DAY;

		String[] args = {
			String.valueOf(monoTime - maxDelta),
			String.valueOf(monoTime),
			String.valueOf(wallTime - maxDelta)
		};

		try
		{
			// Uses the same argument layout as expireStale. A row stamped before a reboot is
			// deleted once its wall time is 2 days old.
			InviteStore.deleteRows(context, "xh", "(c805 < ? OR (c805 > ? AND c804 < ?))", args);
		}
		catch (Exception ignored)
		{
		}
	}

	private static final String[] PROJECTION =
	{
		"c803"
	};
}

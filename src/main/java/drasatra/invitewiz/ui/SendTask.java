/*
 * Behind a spinner, an AsyncTask turns one message text into an xa row for each xc attendee of
 * activity.eventId that passes the filters. InviteStore.responseFilter builds the WHERE clause and
 * its args from the five reply filters. For each attendee the text is personalised only if the
 * template has placeholders, and the number comes from earlier messages or the contacts provider.
 * onPostExecute alerts on -1; otherwise it starts the sender when confirmed and closes the screen.
 */
package drasatra.invitewiz.ui;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Writes InviteActivity4's text, placeholders filled per attendee, as one message (xa row) to each
 * attendee of the event whose reply matches the chosen filters. With the send box checked the
 * messages are queued for the sender (c105 4); unchecked they stay unsent (c105 0), like a campaign
 * saved without sharing, until "send unsent". The result is the number of messages, -1 on
 * SQLException.
 */
final class SendTask extends AsyncTask<Void, Void, Integer> {
	final InviteActivity4 activity;
	private String template;
	private boolean[] selected;
	private boolean confirmed;
	private ProgressDialog progressDialog;

	SendTask(InviteActivity4 activity, String template, boolean s0, boolean s1, boolean s2,
			boolean s3, boolean s4, boolean confirmed) {
		this.activity = activity;
		this.template = template;
		// The five filter flags keep their argument order, s0 at index 0, for responseFilter.
		this.selected = new boolean[] { s0, s1, s2, s3, s4 };
		this.confirmed = confirmed;
	}

	@Override
	protected final void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(activity.getText(confirmed ? R.string.sendButtonChecked
				: R.string.sendButtonUnchecked));
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	@Override
	protected final Integer doInBackground(Void... params) {
		int count = 0;
		try {
			ArrayList<String> args = new ArrayList<String>();
			// responseFilter fills args, which then become the selection arguments of the xc
			// query.
			String where = InviteStore.responseFilter(activity.eventId, selected, args);

			PlaceholderFlags flags = InviteMessageBuilder.detectPlaceholders(template);
			SQLiteDatabase db = InviteStore.getDatabase(activity);
			Cursor cursor = InviteStore.queryTable(activity, "xc", PROJECTION, where,
					args.toArray(new String[args.size()]), null);
			while (cursor.moveToNext()) {
				long attendeeId = cursor.getLong(0);
				long phoneId = cursor.getLong(1);
				String text = template;
				// detectPlaceholders runs once per template. Rows are rewritten only when it found
				// any; otherwise every attendee gets the same text.
				if (flags.anyPlaceholder) {
					text = InviteMessageBuilder.replacePlaceholders(activity, template, flags,
							cursor.getString(2), phoneId, null, null);
				}

				String number = findNumber(attendeeId, phoneId, cursor.getString(3));
				boolean hasNumber = (number != null) && (number.length() > 0);

				ContentValues values = new ContentValues();
				values.put("c101", activity.eventId);
				values.put("c102", attendeeId);
				// c103 starts at 0 attempts, so RetryService marks a first success as c105 1.
				values.put("c103", 0);
				values.put("c104", text);
				// Without a number the message can only wait unsent.
				values.put("c105", (confirmed && hasNumber) ? 4 : 0);
				values.put("c106", System.currentTimeMillis());
				values.put("c107", number);
				// Rows are inserted one at a time through the database handle, and count grows
				// once per attendee row read.
				db.insert("xa", null, values);
				count++;
			}
			cursor.close();
		} catch (SQLException e) {
			return -1;
		}
		return count;
	}

	/**
	 * The number of the attendee's latest message, else the number of its phone entry.
	 */
	private String findNumber(long attendeeId, long phoneId, String lookupKey) {
		String number = null;
		String[] args = { String.valueOf(attendeeId) };
		// Sorted newest first by _id, so moveToFirst takes the number of the attendee's most
		// recent message that has one. The query skips null and empty numbers.
		Cursor cursor = InviteStore.queryTable(activity, "xa", NUMBER_PROJECTION,
				"c102 = ? AND c107 IS NOT NULL AND c107 != ''", args, "_id DESC");
		if (cursor.moveToFirst()) {
			number = cursor.getString(0);
		}
		cursor.close();

		// The contacts provider is asked only when no earlier message had a number, using the
		// phone-data id and lookup key from the xc row. A null entry leaves the number null, and
		// the message is then stored with c105 0.
		if (number == null) {
			PhoneEntry entry = ContactQuery.getInstance().getContact(activity.getContentResolver(),
					phoneId, lookupKey);
			if (entry != null) {
				number = entry.number;
			}
		}
		return number;
	}

	@Override
	protected final void onPostExecute(Integer result) {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		// On an error the screen stays open with its text, so the send can be tried again.
		if (result < 0) {
			DialogHelper.showAlert(activity, R.string.database_error, null);
			return;
		}
		// Only a confirmed send starts the sender. Rows stored with c105 0 are left for a later
		// send.
		if (confirmed) {
			InviteMessageBuilder.startSending(activity);
		}
		activity.finish();
	}

	private static final String[] PROJECTION = { "_id", "c302", "c303", "c305" };

	private static final String[] NUMBER_PROJECTION = { "c107" };
}

/*
 * Background task started by markRead. doInBackground writes 0 to c316 for the invite's row
 * through InviteStore.updateItem, off the UI thread. The id is captured at construction, and
 * nothing is reported back to the activity.
 */
package drasatra.invitewiz.ui;

import android.content.ContentValues;
import android.os.AsyncTask;

final class MarkReadTask extends AsyncTask<Void, Void, Void> {
	final InviteDetailActivity2 activity;
	private long inviteId;
	
	MarkReadTask(final InviteDetailActivity2 activity, final long inviteId) {
		this.activity = activity;
		this.inviteId = inviteId;
	}
	
	@Override
	protected final Void doInBackground(final Void... ignored) {
		final InviteDetailActivity2 activity = this.activity;
		final ContentValues values = new ContentValues();
		values.put("c316", 0);
		InviteStore.updateItem(activity, this.inviteId, values);
		return null;
	}
}

/*
 * Receives the result of the asynchronous contact query and installs the cursor in the list
 * adapter. The activity is held only through a weak reference. If it is gone or finishing, the
 * cursor is closed here because nothing else will own it. Otherwise the saved list position and
 * focus are restored once and then cleared, so a later query does not jump back to them, and the
 * parent host is told that the list has changed.
 */
package drasatra.invitewiz.ui;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

import java.lang.ref.WeakReference;

final class ContactQueryHandler extends AsyncQueryHandler {

	private final WeakReference activityRef;

	final InviteListActivity owner;

	public ContactQueryHandler(InviteListActivity owner, Context context) {
		super(context.getContentResolver());
		this.owner = owner;
		activityRef = new WeakReference((InviteListActivity) context);
	}

	@Override
	protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
		InviteListActivity activity = (InviteListActivity) activityRef.get();
		boolean done;
		if (activity == null || activity.isFinishing()) {
			cursor.close();
			done = false;
		} else {
			done = true;
		}
		if (done) {
			activity.adapter.setSelectionMode(false);
			// From here the adapter owns the cursor, and the selection mode is turned off so that
			// a truly empty result shows the empty view.
			activity.adapter.changeCursor(cursor);
			if (activity.listState != null) {
				activity.getListView().onRestoreInstanceState(activity.listState);
				if (activity.hadFocus) {
					activity.getListView().requestFocus();
				}
				activity.hadFocus = false;
				activity.listState = null;
			}
			owner.parentHost.onListUpdated();
		}
	}

}

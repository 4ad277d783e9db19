/*
 * Refreshes the list when any id in the broadcast's long array equals the shown event's id. The
 * loop stops at the first match, so one broadcast causes at most one refresh even if the id
 * appears more than once.
 */
package drasatra.invitewiz.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Reloads the list if it contains one of the given IDs. */
final class MultiIdReceiver extends BroadcastReceiver {
    final InviteListActivity2 owner;

    MultiIdReceiver(final InviteListActivity2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        for (final long id : intent.getExtras().getLongArray("invitewiz.k1")) {
            if (owner.getEventId() == id) {
                owner.loader.refresh(id);
                break;
            }
        }
    }
}

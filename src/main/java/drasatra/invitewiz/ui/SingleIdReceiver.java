package drasatra.invitewiz.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Reloads the list if its supplied ID is the same as the event being shown. */
final class SingleIdReceiver extends BroadcastReceiver {
    final InviteListActivity2 owner;

    SingleIdReceiver(final InviteListActivity2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final long id = intent.getExtras().getLong("invitewiz.k1");
        // A refresh runs only when the broadcast id is the event being shown.
        if (owner.getEventId() == id) {
            owner.loader.refresh(id);
        }
    }
}

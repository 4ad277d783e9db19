/*
 * Refreshes the list for the shown event when the broadcast's id matches and the last group is
 * both expanded and at index 0. For example, if the last group has id 1, its index is 0, so the
 * loader refreshes only while that group is expanded. With no groups nothing happens.
 */
package drasatra.invitewiz.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Reloads the list if the last group has status 0 and is expanded. */
final class LastGroupReceiver extends BroadcastReceiver {
    final InviteListActivity2 owner;

    LastGroupReceiver(final InviteListActivity2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final Bundle extras = intent.getExtras();
        // The intent must carry extras, because getExtras is used without a null check.
        final long id = extras.getLong("invitewiz.k1");
        if (owner.getEventId() == id) {
            boolean expandLastGroup = false;
            final int groupCount = owner.adapter.getGroupCount();
            if (groupCount > 0) {
                final int statusId = (int) owner.adapter.getGroupId(groupCount - 1) - 1;
                if (statusId == 0 && owner.getExpandableListView().isGroupExpanded(groupCount - 1)) {
                    expandLastGroup = true;
                }
            }
            if (expandLastGroup) {
                owner.loader.refresh(id);
            }
        }
    }
}

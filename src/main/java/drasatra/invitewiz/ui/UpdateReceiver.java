/*
 * Receives the update broadcast that InviteActivity4 registers for and, if the long-array extra
 * contains the activity's event id, refreshes the filter dialog counts once.
 */
package drasatra.invitewiz.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class UpdateReceiver extends BroadcastReceiver {

    final InviteActivity4 owner;
    
    UpdateReceiver(InviteActivity4 owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        long[] ids = extras.getLongArray("invitewiz.k1");
        int count = ids.length;
        int index = 0;
        // Stops at the first match; an empty array refreshes nothing.
        do {
            if (index >= count) {
                break;
            }
            
            long eventId = ids[index];
            if (owner.eventId == eventId) {
                owner.refreshCounts();
                break;
            }
            
            ++index;
        } while (true);
    }
}

/*
 * Handles the "invitewiz.a7" broadcasts that InviteDetailActivity2 registers while resumed. It
 * scans the "invitewiz.k2" long array for the activity's inviteId. On a match it reloads the
 * invite, marks it read when still unread and rebinds both views.
 */
package drasatra.invitewiz.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class InviteUpdateReceiver extends BroadcastReceiver {
	final InviteDetailActivity2 activity;
	
	InviteUpdateReceiver(final InviteDetailActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final Bundle extras = intent.getExtras();
		final long[] inviteIds = extras.getLongArray("invitewiz.k2");
		for (final long id : inviteIds) {
			if (this.activity.inviteId == id) {
				final InviteDetails invite = InviteStore.getItem(this.activity, id);
				// A null lookup keeps the old invite on screen. The loop stops at the first match
				// either way.
				if (invite != null) {
					this.activity.invite = invite;
					this.activity.markRead();
					this.activity.bindInviteInfo();
					this.activity.bindActionRows();
				}
				break;
			}
		}
	}
}

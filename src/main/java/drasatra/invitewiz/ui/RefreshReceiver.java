/*
 * Receiver the detail screen registers while resumed; it redraws only for the invite it holds.
 */
package drasatra.invitewiz.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver {

	final InviteDetailActivity owner;

	RefreshReceiver(InviteDetailActivity activity) {
		owner = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		long invokeId = intent.getExtras().getLong("invitewiz.k10");
		// Ignored when no invite is loaded or the id in invitewiz.k10 differs.
		if (owner.invite == null || owner.invite.id != invokeId) return;
		owner.refreshView();
	}

}

/*
 * Dialog button handler that finishes the editor activity directly, without starting any save.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
	final InviteEditor activity;

	ExitClickListener(InviteEditor activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}

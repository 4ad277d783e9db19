/*
 * Holds the InviteEditor and finishes it on any button press, so unsaved edits are lost and no
 * result is set here.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

/**
 * Discard dialog's exit button closes the editor without saving.
 */
final class DiscardInviteListener implements DialogInterface.OnClickListener {
	final InviteEditor activity;

	DiscardInviteListener(InviteEditor activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}

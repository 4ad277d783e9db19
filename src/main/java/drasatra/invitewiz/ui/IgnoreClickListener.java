/*
 * Cancel button of the discard dialog; the click does nothing, and the dialog closes itself,
 * leaving the editor as it was.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class IgnoreClickListener implements DialogInterface.OnClickListener {
	final InviteEditor activity;

	IgnoreClickListener(InviteEditor activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}

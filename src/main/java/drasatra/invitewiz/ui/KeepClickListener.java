/*
 * Cancel button of the delete-template dialog; the click does nothing, so the template is kept.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class KeepClickListener implements DialogInterface.OnClickListener {
	final InviteEditor activity;

	KeepClickListener(InviteEditor activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}

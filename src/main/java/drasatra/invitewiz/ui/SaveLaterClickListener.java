/*
 * Yes button of the save-for-later dialog: saves the invite through the editor with the SMS view
 * off.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class SaveLaterClickListener implements DialogInterface.OnClickListener {
	final InviteEditor activity;

	SaveLaterClickListener(InviteEditor activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.saveInvite(false);
	}
}

/*
 * Neutral OK button of the no-templates dialog; the click does nothing, and the dialog closes
 * itself.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class SkipClickListener implements DialogInterface.OnClickListener {
	final InviteEditor activity;

	SkipClickListener(InviteEditor activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}

/*
 * Dialog button handler whose click does nothing; the AlertDialog dismisses itself afterwards, so
 * it only closes the template-name dialog.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final InviteEditor activity;

	CancelClickListener(InviteEditor activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}

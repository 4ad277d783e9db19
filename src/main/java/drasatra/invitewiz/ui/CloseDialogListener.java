/*
 * Cancel handler for the title dialog; its empty body leaves only AlertDialog's own dismissal.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {

	final InviteDetailActivity owner;

	CloseDialogListener(InviteDetailActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}

/*
 * Cancel handler for the delete confirmation; its empty body leaves only AlertDialog's own
 * dismissal.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	final InviteDetailActivity owner;

	DismissDialogListener(InviteDetailActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}

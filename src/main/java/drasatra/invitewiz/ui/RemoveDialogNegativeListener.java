/*
 * Cancel handler for the delete confirmation (dialog 3). It does nothing, so the invite is kept
 * and the activity stays open.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class RemoveDialogNegativeListener implements DialogInterface.OnClickListener {
	final InviteDetailActivity2 activity;
	
	RemoveDialogNegativeListener(final InviteDetailActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface unused, 
			final int ignored) {
		// do nothing
	}
}

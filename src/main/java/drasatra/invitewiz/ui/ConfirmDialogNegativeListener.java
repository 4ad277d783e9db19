/*
 * Cancel handler for the remove-response confirmation (dialog 2). It performs no action, so the
 * stored response stays as it is.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class ConfirmDialogNegativeListener implements DialogInterface.OnClickListener {
	final InviteDetailActivity2 activity;
	
	ConfirmDialogNegativeListener(final InviteDetailActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface unused,
			final int ignored) {
		// do nothing
	}
}

/*
 * Cancel handler for the respond dialog (dialog 1). It does nothing, so the invite's response,
 * guests and note stay as stored.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class GuestDialogNegativeListener implements DialogInterface.OnClickListener {
	final InviteDetailActivity2 activity;
	
	GuestDialogNegativeListener(final InviteDetailActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface unused,
			final int ignored) {
		// do nothing
	}
}

/*
 * Negative-button handler for the clear-response confirmation that InviteDetailActivity2 builds as
 * dialog 4. It performs no action beyond the dialog's own dismissal.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class AlertNegativeListener implements DialogInterface.OnClickListener {
	final InviteDetailActivity2 activity;
	
	AlertNegativeListener(final InviteDetailActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface unused, final int ignored) {
		// do nothing
	}
}

/*
 * Handles the delete button of dialog 3. It removes the invite through InviteStore. Only after a
 * successful delete does it show a toast, call NotificationHelper.startSender with false and
 * finish the activity.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;
import android.database.SQLException;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final InviteDetailActivity2 activity;

	ConfirmDeleteListener(final InviteDetailActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, 
			final int whichButton) {
		boolean success = false;
		try {
			InviteStore.deleteItem(this.activity, 
				this.activity.invite.id);
			success = true;
		} catch (SQLException e) {
			DialogHelper.showAlert(this.activity, R.string.database_error, null);
		}
		if (success) {
			InviteUtils.showToast(this.activity, R.string.invite_deleted);
			NotificationHelper.startSender(this.activity, false);
			this.activity.finish();
		} 
	}
}

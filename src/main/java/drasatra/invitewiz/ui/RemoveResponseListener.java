/*
 * Runs the removal on the UI thread inside the click, using the id of the activity's current
 * invite.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;
import android.database.SQLException;

/**
 * Confirms removing the response: clears the stored action and closes. A database error shows an
 * alert and the screen stays.
 */
final class RemoveResponseListener implements DialogInterface.OnClickListener {
	final InviteDetailActivity2 activity;

	RemoveResponseListener(final InviteDetailActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, 
			final int whichButton) {
		boolean success = false;
		try {
			InviteStore.clearItemAction(this.activity, 
				this.activity.invite.id);
			success = true;
		} catch (SQLException e) {
			DialogHelper.showAlert(this.activity, R.string.database_error, null);
		}
		// finish() is reached only when clearItemAction returned normally. Exceptions other than
		// SQLException are not caught here and leave onClick.
		if (success) {
			this.activity.finish();
		} 
	}
}

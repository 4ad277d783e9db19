/*
 * Handles the positive button of the clear-response confirmation (dialog 4). It writes 0 to c315
 * for the invite's row. After a successful write it sets invite.mode to 0 and rebinds both the
 * status panel and the action list.
 */
package drasatra.invitewiz.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.SQLException;

final class ClearResponseListener implements DialogInterface.OnClickListener {
	final InviteDetailActivity2 activity;
	
	ClearResponseListener(final InviteDetailActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, 
			final int whichButton) {
		boolean success = false;
		try {
			final ContentValues values = new ContentValues();
			values.put("c315", 0);
			InviteStore.updateItem(this.activity, this.activity.invite.id, 
					values);
			success = true;
		} catch (SQLException e) {
			DialogHelper.showAlert(this.activity, R.string.database_error, null);
		}
		// Setting mode to 0 before rebinding hides the response row and drops the clear-response
		// action, since both appear only when mode is above 0.
		if (success) {
			this.activity.invite.mode = 0;
			this.activity.bindInviteInfo();
			this.activity.bindActionRows();
		} 
	}
}

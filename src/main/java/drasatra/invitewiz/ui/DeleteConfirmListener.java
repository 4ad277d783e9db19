/*
 * Positive button of the delete confirmation. Deletes the invite's delivery, then toasts and
 * closes the screen, or shows an alert if the store throws SQLException.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;
import android.database.SQLException;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

	final InviteDetailActivity owner;

	DeleteConfirmListener(InviteDetailActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only SQLException is caught; it leaves the screen open with the invite still shown.
		boolean isRemoved = true;
		try {
			InviteStore.deleteDelivery(owner, owner.invite);
		} catch (SQLException ex) {
			DialogHelper.showAlert(owner, R.string.deleteFailed, null);
			isRemoved = false;
		}

		if (isRemoved) {
			InviteUtils.showShortToast(owner, R.string.deleted);
			// This runs while the deleted invite is still held, because clearPendingNotice reads
			// its sendState.
			owner.clearPendingNotice();
			owner.finish();
		}
	}

}

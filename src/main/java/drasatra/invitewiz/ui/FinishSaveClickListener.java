/*
 * Passes the alert's button press to SaveInviteTask.finishWithResult, whichever button was
 * pressed.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

/**
 * Save-failed alert button returns RESULT_OK with the id and closes the editor.
 */
final class FinishSaveClickListener implements DialogInterface.OnClickListener {
	/**
	 * The task owns the result data, so finishing goes through it rather than the activity.
	 */
	final SaveInviteTask task;
	
	FinishSaveClickListener(SaveInviteTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		task.finishWithResult();
	}
}

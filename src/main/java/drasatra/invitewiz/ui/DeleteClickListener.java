/*
 * Delete-template confirm button: when the editor has a loaded template name, starts a background
 * task to delete it; otherwise does nothing.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class DeleteClickListener implements DialogInterface.OnClickListener {
	final InviteEditor activity;

	DeleteClickListener(InviteEditor activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.templateName != null)
			new DeleteInviteTask(activity, activity.templateName).execute();
	}
}

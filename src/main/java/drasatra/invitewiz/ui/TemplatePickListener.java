/*
 * Passes the chosen list position, unchanged, as the index for a new LoadTemplateTask on the
 * editor; each click starts its own task.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

/**
 * A template list choice loads the group at the chosen index in the background.
 */
final class TemplatePickListener implements DialogInterface.OnClickListener {
	final InviteEditor activity;

	TemplatePickListener(InviteEditor activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new LoadTemplateTask(activity, which).execute();
	}
}

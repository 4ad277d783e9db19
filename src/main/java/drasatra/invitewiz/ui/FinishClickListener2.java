package drasatra.invitewiz.ui;

import android.content.DialogInterface;

/**
 * Discard dialog's exit button closes the editor without saving.
 */
final class FinishClickListener2 implements DialogInterface.OnClickListener {
	final InviteEditor activity;

	FinishClickListener2(InviteEditor activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}

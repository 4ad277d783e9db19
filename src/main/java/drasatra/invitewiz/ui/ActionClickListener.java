/*
 * Click handler for one detail-screen action row. The action id fixed at construction picks the
 * switch branch. Each branch reads the owner's current invite when clicked, then updates the store
 * and closes the screen, starts another activity, or opens a managed dialog.
 */
package drasatra.invitewiz.ui;

import android.content.Intent;
import android.view.View;

final class ActionClickListener implements View.OnClickListener {

	final InviteDetailActivity owner;

	private int actionId = 0;

	/**
	 * These are the ids refreshView gives the rows; an id matching no case does nothing on click.
	 */
	static final int BUTTON_SEND_AGAIN = 26;
	static final int BUTTON_SEND_AGAIN_EARLY = 27;
	static final int BUTTON_RESCHEDULE = 30;
	static final int BUTTON_UPDATE_TITLE = 28;
	static final int BUTTON_CALL_NUMBER = 24;
	static final int BUTTON_DELETE_MESSAGE = 31;

	ActionClickListener(InviteDetailActivity activity, int actionId) {
		owner = activity;
		this.actionId = actionId;
	}

	@Override
	public final void onClick(View v) {
		Intent intent;
		switch (actionId) {
			case BUTTON_SEND_AGAIN:
			case BUTTON_SEND_AGAIN_EARLY:
				// Both send-again variants mark a pending attempt using the invite's itemId. The
				// toast always reports a count of 1.
				InviteStore.markAttemptPending(owner, owner.invite.id, owner.invite.itemId);
				InviteUtils.showShortToast(owner, "1 " + owner.getResources().getString(R.string.pendingCount));
				owner.clearPendingNotice();
				// Sending starts only after the attempt is marked pending and the notice cleared;
				// the screen then closes.
				InviteMessageBuilder.startSending(owner);
				owner.finish();
				break;

			case BUTTON_RESCHEDULE:
				// The item id goes under invitewiz.k2 and the screen title under invitewiz.k3.
				intent = new Intent(owner, InviteDetailActivity2.class);
				intent.putExtra("invitewiz.k2", owner.invite.itemId);
				intent.putExtra("invitewiz.k3", owner.inviteName);
				owner.startActivity(intent);
				break;

			case BUTTON_UPDATE_TITLE:
				owner.showDialog(InviteDetailActivity.DIALOG_UPDATE_TITLE);
				break;

			case BUTTON_CALL_NUMBER:
				// Dials the number field, the value shown in the call row's label.
				InviteUtils.dialNumber(owner, owner.invite.number);
				break;

			case BUTTON_DELETE_MESSAGE:
				owner.showDialog(InviteDetailActivity.DIALOG_CONFIRM_DELETE);
				break;
		}
	}
}

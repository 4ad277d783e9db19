/*
 * Each listener is bound to one action id when it is built. A click dispatches on that id, either
 * to a numbered dialog of InviteDetailActivity2 or to an InviteUtils intent that uses the number
 * held in nameView's tag.
 */
package drasatra.invitewiz.ui;

import android.view.View;

/**
 * Turns the action ids from bindActionRows into dialogs or intents. Ids 19 and 20 share the
 * respond dialog, and unknown ids do nothing.
 */
final class AttendeeActionListener implements View.OnClickListener {
	final InviteDetailActivity2 activity;
	/**
	 * The action is fixed at construction, so each row needs its own listener.
	 */
	private int action;
	
	AttendeeActionListener(final InviteDetailActivity2 activity,
			final int action) {
		this.activity = activity;
		this.action = action;
	}
	
	@Override
	public final void onClick(final View v) {
		switch (action) {
		case 22:
			this.activity.showDialog(4);
			break;
		case 19:
		case 20:
			this.activity.showDialog(1);
			break;
		case 21:
			this.activity.showDialog(2);
			break;
		case 53:
			// The attendee list goes by SMS to the number in nameView's tag only when feature 0 is
			// supported; otherwise dialog 7 is shown.
			if (InviteDetailActivity2.isFeatureSupported(this.activity, 0)) {
				final InviteMessageBuilder builder = new InviteMessageBuilder();
				// The SMS text is built from the invite's eventId when the click happens, not when
				// the listener is built.
				final String msg = builder.buildDetailText(this.activity,
					this.activity.invite.eventId);
				InviteUtils.sendSms(this.activity, this.activity.nameView.getTag(),
					msg);
			} else {
				this.activity.showDialog(7);
			}
			break;
		case 24:
			// The call and message actions pass nameView's tag as the number, so the tag must be
			// set before these rows can be used.
			InviteUtils.dialNumber(this.activity, this.activity.nameView.getTag());
			break;
		case 23:
			InviteUtils.composeMessage(this.activity, this.activity.nameView.getTag());
			break;
		case 25:
			this.activity.showDialog(3);
			break;
		case 52:
			// The guest choice dialog needs feature 3; without it dialog 6 is shown instead.
			if (InviteDetailActivity2.isFeatureSupported(this.activity, 3)) {
				this.activity.showDialog(5);
			} else {
				this.activity.showDialog(6);
			}
			break;
		}
	} 
}

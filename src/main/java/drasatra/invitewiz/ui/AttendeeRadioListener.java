/*
 * Forwards every selection change in the respond dialog's radio group to updateGuestCount, which
 * enables, resets or hides the guest field.
 */
package drasatra.invitewiz.ui;

import android.widget.RadioGroup;

final class AttendeeRadioListener implements RadioGroup.OnCheckedChangeListener {
	final InviteDetailActivity2 activity;
	
	AttendeeRadioListener(final InviteDetailActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
		this.activity.updateGuestCount(group);
	}
}

/*
 * OK handler for the custom guest-count input. It hides the keyboard through the field's window
 * token before saving. A successful save finishes the activity through saveGuestCount.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * OK for the custom guest count. The number is parsed with InviteUtils.parseIntSafe and stored
 * through saveGuestCount.
 */
final class GuestCountOkListener implements DialogInterface.OnClickListener {
	final InviteDetailActivity2 activity;
	private final EditText guestInput; 
	
	GuestCountOkListener(final InviteDetailActivity2 activity, 
			final EditText guestInput) {
		this.activity = activity;
		this.guestInput = guestInput;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(
			Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.guestInput.getWindowToken(), 0);
		// Whatever parseIntSafe returns for empty or non-numeric text is passed on unchanged. This
		// path has no range check, unlike ApplyGuestsClickListener, which turns negative counts
		// into 0.
		final int additional = InviteUtils.parseIntSafe(
			this.guestInput.getText().toString());
		this.activity.saveGuestCount(additional);
	}
}

/*
 * Cancel handler for the custom guest-count input opened by ChoiceItemClickListener. It only hides
 * the soft keyboard forced open there, using the input field's window token, and saves no count.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class GuestCountCancelListener implements DialogInterface.OnClickListener {
	final InviteDetailActivity2 activity;
	private final EditText guestInput;
	
	GuestCountCancelListener(final InviteDetailActivity2 activity,
			final EditText guestInput) {
		this.activity = activity;
		this.guestInput = guestInput;
	}
	
	@Override
	 public final void onClick(final DialogInterface dialog, final int which) {
		// close input method
		final InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(
			Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.guestInput.getWindowToken(), 0);
	}
}

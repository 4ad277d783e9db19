/*
 * Handles taps in the guest-choice list (dialog 5). A preset item saves its index as the count
 * right away. The last item opens a second dialog instead, whose OK and Cancel listeners share the
 * same EditText, so either button can hide the keyboard this class forces open.
 */
package drasatra.invitewiz.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The last entry of the guest choice list opens a numeric input filled with the current guests.
 * Every other index goes straight to saveGuestCount as the value to store.
 */
final class ChoiceItemClickListener implements DialogInterface.OnClickListener {
	final InviteDetailActivity2 activity;
	
	ChoiceItemClickListener(final InviteDetailActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The array is read again on each click, so the special index follows the resource's
		// length. With four entries, index 3 opens the input and indices 0 to 2 are saved as
		// counts 0 to 2.
		final String[] plusOneChoices = this.activity.getResources().getStringArray(
			R.array.guest_choices);
		if (which == plusOneChoices.length - 1) {
			final EditText additions = new EditText(this.activity);
			additions.setText(String.valueOf(this.activity.invite.guests));
			additions.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Preselecting the current count lets the first typed digit replace it.
			additions.selectAll();
			final InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
			// The keyboard is forced open here, so both buttons of the following dialog must hide
			// it again.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			new AlertDialog.Builder(this.activity)
				.setTitle("Additional Guests")
				.setView(additions)
				.setPositiveButton("Ok",
					new GuestCountOkListener(this.activity, additions))
				.setNegativeButton("Cancel",
					new GuestCountCancelListener(this.activity, additions))
				.show();
		} else {
			this.activity.saveGuestCount(which);
		}
	}
}

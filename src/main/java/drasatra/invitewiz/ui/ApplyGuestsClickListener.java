/*
 * Handles the positive button of the respond dialog (dialog 1). It reads the checked radio, the
 * guest count and the note from the view that onCreateDialog inflated, and turns the radio into an
 * action code. It then writes the response through InviteStore.setItemAction. The activity
 * finishes only when that write succeeds.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;
import android.database.SQLException;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

final class ApplyGuestsClickListener implements DialogInterface.OnClickListener {
	final InviteDetailActivity2 activity;
	private final View dialogView;
	
	ApplyGuestsClickListener(final InviteDetailActivity2 activity, 
			final View dialogView) {
		this.activity = activity;
		this.dialogView = dialogView;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, 
			final int whichButton) {
		boolean success = false;
		final RadioGroup radios = dialogView.findViewById(
			R.id.response_group);
		final EditText additional = dialogView.findViewById(
			R.id.guest_count);
		final EditText note = dialogView.findViewById(
			R.id.note);
		// An action of 0 means no radio was checked, and in that case nothing is stored.
		int action = 0;
		
		// The radio ids map to codes 1 accept, 2 decline and 3 maybe, the same codes whose labels
		// bindInviteInfo picks for invite.response.
		final int checkedId = radios.getCheckedRadioButtonId();
		if (checkedId == R.id.radio_accept) {
			action = 1;
		}
		if (checkedId == R.id.radio_maybe) {
			action = 3;
		}
		if (checkedId == R.id.radio_decline) {
			action = 2;
		}
		final int additions = InviteUtils.parseIntSafe(
			additional.getText().toString());
		// Guests are kept only for accept or maybe and only when non-negative. For example,
		// decline with "3" typed stores 0, and maybe with "-2" also stores 0.
		final int acceptedGuests;
		if ((additions >= 0) && (action == 1 || action == 3)) {
			acceptedGuests = additions;
		} else {
			acceptedGuests = 0;
		}
		
		if (action != 0) {                
			final long inviteId = this.activity.invite.id;
			try {	                            
				InviteStore.setItemAction(this.activity, inviteId,
					action, acceptedGuests, note.getText().toString());
				success = true;
			} catch (SQLException e) {
				DialogHelper.showAlert(this.activity, R.string.database_error, null);
			}
			if (success) {
				this.activity.finish();
			}
		}
	}
}

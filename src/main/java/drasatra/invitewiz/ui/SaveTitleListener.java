/*
 * Save button of the title dialog. Reads the EditText in the dialog view, writes the title to the
 * store, then updates the in-memory invite and the name view.
 */
package drasatra.invitewiz.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class SaveTitleListener implements DialogInterface.OnClickListener {

	final InviteDetailActivity owner;
	private final View sharedView;
	
	SaveTitleListener(InviteDetailActivity activity, View dialogView) {
		owner = activity;
		sharedView = dialogView;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		((InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(sharedView.getWindowToken(), 0);
		String title = ((EditText) sharedView.findViewById(R.id.titleEdit)).getText().toString();
		try {
			ContentValues cv = new ContentValues();
			cv.put("c104", title);
			// Sets column c104 of table xa for the row whose _id is the invite id.
			InviteStore.updateRows(owner, "xa", cv, "_id = ?", new String[] { String.valueOf(owner.invite.id) });
			// Memory and view change only after the update returns, so any exception leaves them
			// matching the stored title.
			owner.invite.title = title;
			owner.nameText.setText(title);
			InviteUtils.showShortToast(owner, R.string.titleSaved);
		}
		catch (Exception ex) {
			DialogHelper.showAlert(owner, R.string.titleSaveFailed, null);
		}
	}

}

/*
 * Handles OK in the template-name dialog. It hides the keyboard, reads the trimmed name from the
 * dialog's input field and, when that name is non-empty, fills a new EventRecord from the editor's
 * form. SaveTemplateTask then stores it in the background under that name, together with the share
 * checkbox state.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class SaveNameClickListener implements DialogInterface.OnClickListener {
	final InviteEditor activity;
	private final View dialogView;

	SaveNameClickListener(InviteEditor activity, View dialogView) {
		this.activity = activity;
		this.dialogView = dialogView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
        EditText input1 = dialogView.findViewById(R.id.input_name);
        String name = input1.getText().toString().trim();
        // A blank or whitespace-only name only shows a toast and starts no save.
        if (name.length() == 0) {
        	InviteUtils.showShortToast(activity, R.string.invitation_search_text);
        } else {
            EventRecord q = new EventRecord();
            activity.fillInvite(q);
            boolean draft = activity.shareCheck.isChecked();
            new SaveTemplateTask(activity, name, q, draft).execute();
        }
	}
}

/*
 * Saves the editor's current record and contact list as an InviteTemplate in the background. The
 * constructor captures the name, record and draft flag. doInBackground copies the fields into a
 * new template and calls InviteStore.saveTemplate. onPostExecute then either records the name on
 * the editor or shows an alert.
 */
package drasatra.invitewiz.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Saves the form and its contacts as a template under the given name, replacing a template of the
 * same name. LoadTemplateTask reads the fields back the same way.
 */
final class SaveTemplateTask extends AsyncTask<Void, Void, Boolean> {
	final InviteEditor activity;
	private ProgressDialog progressDialog;
	private String inviteName;
	private EventRecord invite;
	private boolean draft;

	SaveTemplateTask(InviteEditor activity, String name, EventRecord invite, boolean draft) {
		this.activity = activity;
		this.inviteName = name;
		this.invite = invite;
		this.draft = draft;
	}

	@Override
	protected final void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(activity.getText(R.string.prepare_save_progress));
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	@Override
	protected final Boolean doInBackground(Void... params) {
		InviteTemplate group = new InviteTemplate();
		group.name = inviteName;
		group.summary = invite.name;
		group.location = invite.title;
		group.notes = invite.location;
		group.allDay = invite.allDay;
		group.startTime = invite.startTime;
		group.endTime = invite.endTime;
		group.updatedAt = System.currentTimeMillis();
		group.status = invite.kind;
		group.askForReplies = invite.askForReplies;
		group.appendFooter = invite.appendFooter;
		group.hasEnd = invite.hasEnd;
		// The draft argument is stored in the template's sendOnSave field.
		group.sendOnSave = draft;
		// entries refers to the editor's own contacts array.
		group.entries = activity.contacts;
		try {
			InviteStore.saveTemplate(activity, group);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected final void onPostExecute(Boolean saved) {
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		// The saved template counts as loaded, so delete offers it and a new save suggests its name.
		if (saved) {
			activity.templateName = inviteName;
		} else {
			DialogHelper.showAlert(activity, R.string.invitation_save_error, null);
		}
	}
}

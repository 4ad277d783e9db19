package drasatra.invitewiz.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Deletes a stored template off the UI thread while a non-cancelable spinner blocks the screen.
 */
final class DeleteInviteTask extends
		AsyncTask<Void, Void, DeleteResult> {
	final InviteEditor activity;
	private ProgressDialog progressDialog;
	private String inviteName;

	DeleteInviteTask(InviteEditor activity, String name) {
		this.activity = activity;
		this.inviteName = name;
	}

	@Override
	protected final void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(activity.getText(R.string.Reloading));
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	@Override
	protected final DeleteResult doInBackground(Void... params) {
		// Any exception leaves Failed. A false from deleteTemplate means there was nothing to delete.
		DeleteResult result = DeleteResult.Failed;
		try {
			boolean deleted = InviteStore.deleteTemplate(activity, inviteName);
			result = deleted ? DeleteResult.Deleted
					: DeleteResult.NothingToDelete;
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	protected final void onPostExecute(DeleteResult result) {
		InviteEditor editor = this.activity;
		// Dismiss errors are ignored so the result below is still applied.
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		switch (result) {
		case Deleted:
			this.activity.templateName = null;
			InviteUtils.showShortToast(editor, R.string.invitation_removed);
			break;
		// Both success cases clear templateName so the delete item hides. Failed keeps it, so
		// deletion can be tried again.
		case NothingToDelete:
			this.activity.templateName = null;
			break;
		case Failed:
			DialogHelper.showAlert(editor, R.string.failed_to_load, null);
			break;
		default:
			break;
		}
	}
}

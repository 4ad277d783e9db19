/*
 * Runs the save as an AsyncTask. onPreExecute shows a non-cancellable spinner. doInBackground
 * builds an EventRecord from the editor form with fresh counters and passes it, with the contacts,
 * to InviteStore.createCampaign. onPostExecute branches on the record's saveResult. startDay is
 * captured on the worker thread and read later by finishWithResult on the UI thread.
 */
package drasatra.invitewiz.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Saves the form as a new invite in the background. On success it closes the editor and returns
 * the invite's start day (Julian, as the launcher's list scrolls to it) under invitewiz.k7.
 */
final class SaveInviteTask extends AsyncTask<Void, Void, EventRecord> {
	final InviteEditor activity;
	private ProgressDialog progressDialog;
	/**
	 * Also passed to createCampaign, and it picks the analytics label in onPostExecute.
	 */
	private boolean sendOnSave;
	private int startDay;

	SaveInviteTask(InviteEditor activity, boolean sendOnSave) {
		this.activity = activity;
		this.sendOnSave = sendOnSave;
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
	protected final EventRecord doInBackground(Void... params) {
		EventRecord result = new EventRecord();
		// fillInvite is called on the worker thread, while the non-cancellable spinner covers the
		// form.
		activity.fillInvite(result);
		// Taken from startDay as filled from the form. finishWithResult returns it to the caller.
		startDay = result.startDay;
		// A new invite starts with total 1, every contact pending and no replies. For example, 4
		// contacts give pending 4.
		result.total = 1;
		result.pending = activity.contacts != null ? activity.contacts.length
				: 0;
		result.accepted = 0;
		result.declined = 0;
		result.maybe = 0;
		result.noReply = 0;
		result.version = 0;
		// The catch leaves the record as it is. onPostExecute learns the outcome only from
		// saveResult.
		try {
			InviteStore.createCampaign(activity, result, activity.contacts, sendOnSave);
		} catch (SQLException e) {
		}
		return result;
	}

	@Override
	protected final void onPostExecute(EventRecord result) {
		try {
			// dismiss can throw when the activity's window is already gone. The exception is
			// ignored so the result is still handled.
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		// saveResult 0 is success. 2 shows an alert whose button still finishes with the result.
		// Any other value shows an error and keeps the editor open.
		if (result.saveResult == 0) {
			Toast.makeText(this.activity, R.string.created_invitation, Toast.LENGTH_SHORT).show();
			// The label tells a save that also sends apart from a plain create. The value is the
			// pending count, which is the number of contacts.
			String action = sendOnSave ? Analytics.resendLabel : Analytics.createLabel;
			Analytics.trackEvent2(Analytics.category, Analytics.saveAction, 
					action, new Long(result.pending));
			
			ReflectionHelper.isSupported();
			finishWithResult();
		} else if (result.saveResult == 2) {
			DialogInterface.OnClickListener listener = new FinishSaveClickListener(this);
			DialogHelper.showAlert(this.activity, R.string.saving_failed_message, listener);
		} else {
			DialogHelper.showAlert(this.activity, R.string.invitation_save_error, null);
		}
	}
	
	final void finishWithResult() {
		// With sharing on, the invite selection opens before the editor finishes.
		if (sendOnSave) {
			InviteMessageBuilder.startSending(activity);
		}
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra("invitewiz.k7", startDay));
		activity.finish();
	}
}

/*
 * Loads a picked template off the UI thread and fills the editor form with it. doInBackground
 * fetches the template list if it is absent, reads the full template by id and resolves its
 * members into Contact entries through the editor's contactLoader. onPostExecute then writes each
 * field into the form's views. It ends with setContacts and the two updates that depend on the
 * contacts. Any failure yields null, and the form keeps its current values.
 */
package drasatra.invitewiz.ui;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Loads the template at the index picked in the list dialog and fills the whole form from it. A
 * spinner blocks input meanwhile.
 */
final class LoadTemplateTask extends AsyncTask<Void, Void, InviteTemplate> {
	final InviteEditor activity;
	private ProgressDialog progressDialog;
	private int contactIndex;

	LoadTemplateTask(InviteEditor activity, int which) {
		this.activity = activity;
		this.contactIndex = which;
	}

	@Override
	protected final void onPreExecute() {
		// The dialog cannot be cancelled, so the user cannot edit the form while the background
		// work may replace its fields.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(activity.getText(R.string.loading_contacts));
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	@Override
	protected final InviteTemplate doInBackground(Void... params) {
		InviteTemplate result = null;
		try {
			Context context = activity;
			// The list is normally set before the dialog opens and is fetched here only when
			// absent. An index past its end returns null and leaves the form untouched.
			if (activity.templates == null) {
				// Stores the fetched list on the activity, so later loads reuse it.
				activity.templates = InviteStore.getAllTemplates(context);
			}
			if ((null != activity.templates)
					&& (activity.templates.length > contactIndex)) {
				InviteTemplate source = activity.templates[contactIndex];
				result = InviteStore.getTemplate(context, source.id);
				// A template with no members skips resolving, and its entries stay as the store
				// returned them.
				boolean hasEntries = result.members.size() > 0;
				if (hasEntries) {
					boolean inviteEnabled = PickerPrefs
							.isMobileOnly(context);
					Resources resources = context.getResources();
					String[] phoneTypes = resources
							.getStringArray(android.R.array.phoneTypes);
					ContentResolver contentResolver = context
							.getContentResolver();
					// Members are resolved to phone entries. Each becomes a Contact with kind 1,
					// so setContacts counts it when picking the longest names.
					ArrayList<PhoneEntry> phoneEntries = activity.contactLoader
							.getContactsByRefs(contentResolver,
									result.members, inviteEnabled);
					int entryCount = phoneEntries.size();
					Contact[] entries = new Contact[entryCount];
					for (int idx6 = 0; idx6 < entryCount; idx6++) {
						PhoneEntry entry = phoneEntries.get(idx6);
						entries[idx6] = new Contact(activity, entry.id,
								1, entry.displayName,
								entry.photoId, entry.lookupKey,
								entry.number,
								entry.typeLabel(phoneTypes));
					}
					result.entries = entries;
				}
			}
		} catch (Exception e) {
			// A group that failed to load in full leaves the form untouched too.
			result = null;
		}
		return result;
	}

	@Override
	protected final void onPostExecute(InviteTemplate result) {
		// Dismiss errors are ignored so the loaded values are still applied.
		try {
			// Dismissing can throw if the activity's window is already gone, hence the empty
			// catch.
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		boolean pinned = true;
		if (result != null) {
			activity.templateName = result.name;
			activity.titleEdit.setText(result.summary);
			// The stored times are passed to shiftToToday rather than set directly.
			activity.shiftToToday(result.startTime, result.endTime);
			activity.allDayCheck.setChecked(result.allDay);
			activity.lockedCheck.setChecked(result.hasEnd);
			// Called after both checkboxes are set, so the visible time fields match the loaded
			// flags.
			activity.updateVisibility();
			activity.locationEdit.setText(result.location);
			activity.notesEdit.setText(result.notes);
			// Status 1 checks the reminder box, and the notes hint follows the same flag.
			pinned = result.status == 1;
			activity.reminderCheck.setChecked(pinned);
			activity.updateNotesHint(pinned);
			activity.notifyCheck.setChecked(result.askForReplies);
			activity.ratingCheck.setChecked(result.appendFooter);
			activity.shareCheck.setChecked(result.sendOnSave);
			// Contacts must be set before the two updates below, which read them.
			activity.setContacts(result.entries);
			activity.updateSaveOptions();
			activity.updateContactsText();
		}
	}
}

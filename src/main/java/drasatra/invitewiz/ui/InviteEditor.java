/*
 * Editor activity that builds an invite from picked contacts, start and end times and form fields,
 * and can save it, keep it as a named template or load one. On creation it takes contacts, times
 * and templateName from the saved bundle, or else from the launching intent plus preference
 * defaults. Every change to contacts goes through setContacts and is followed by updateSaveOptions
 * and updateContactsText, so the share checkbox, submit label and contacts button stay in step.
 * Numbered dialogs are built once in onCreateDialog and refreshed in onPrepareDialog before each
 * showing, while templateName decides whether the delete menu item appears.
 */
package drasatra.invitewiz.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Editor screen for a new invite. It holds the selected contacts and, once a template is loaded,
 * that template's name in templateName.
 */
public class InviteEditor extends InviteFormActivity implements View.OnClickListener {
	private static final String TAG2 = InviteEditor.class.getSimpleName();
	/**
	 * Request codes that onActivityResult tells apart; only the ListHost request also accepts
	 * RESULT_FIRST_USER.
	 */
	private static final int REQUEST_SELECT = 1;
	private static final int REQUEST_EDIT = 2;
	/**
	 * Dialog ids passed to showDialog, each matched by one case in onCreateDialog.
	 */
	private static final int DIALOG_EMPTY_TITLE = 1;
	private static final int DIALOG_EMPTY_NOTES = 2;
	private static final int DIALOG_EMPTY_TITLE_AND_NOTES = 3;
	private static final int DIALOG_DISCARD = 4;
	private static final int DIALOG_SAVE_FOR_LATER = 5;
	private static final int DIALOG_SAVE_TEMPLATE = 6;
	private static final int DIALOG_DELETE_TEMPLATE = 7;
	private static final int DIALOG_NO_TEMPLATES = 8;
	private static final int DIALOG_SAVE_TEMPLATE_LOCKED = 9;
	private static final int DIALOG_LOAD_TEMPLATE_LOCKED = 10;
	private static final int DIALOG_OPTIONS = 11;
	/**
	 * Menu item ids; MENU_SETTINGS has no case in onOptionsItemSelected and reaches
	 * super.onOptionsItemSelected.
	 */
	private static final int MENU_EDIT_CONTACTS = 12;
	private static final int MENU_SETTINGS = 13;
	private static final int MENU_SAVE_TEMPLATE = 50;
	private static final int MENU_DELETE_TEMPLATE = 51;
	final ContactQuery contactLoader = ContactQuery.getInstance();
	/**
	 * Null and empty are treated alike throughout as having no contacts.
	 */
	Contact[] contacts;
	/**
	 * Null while no template is loaded; saved across recreation under "invitewiz.k26", and
	 * non-null makes the delete menu item visible.
	 */
	String templateName = null;
	/**
	 * Set when the template list is shown, so the index picked in that list maps onto the same
	 * array LoadTemplateTask reads.
	 */
	InviteTemplate[] templates = null;
	private TextView summaryText;
	private Button contactsButton;
	protected Button closeButton;
	/**
	 * When set, the next onResume or a result for request code 0 finishes the activity through
	 * finishActivity, which clears it first.
	 */
	private boolean pendingFinish = false;
	/**
	 * True only from a restoring onCreate until the next onResume.
	 */
	private boolean fromSavedState;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setLayoutAndTitle(R.layout.invite_list, R.string.invite_editor_title);

		contactsButton = findViewById(R.id.invite_list_button);
		summaryText = findViewById(R.id.invite_list_signature);
		closeButton = findViewById(R.id.compose_close_button);
		
		bindViews();
		if (savedInstanceState != null) {
			fromSavedState = true;
			Parcelable[] data = savedInstanceState
					.getParcelableArray("invitewiz.k4");
			loadContacts(data);
			// getLong returns 0 when the bundle lacks the key.
			long from = savedInstanceState.getLong("invitewiz.k5");
			long to = savedInstanceState.getLong("invitewiz.k6");
			templateName = savedInstanceState
					.getString("invitewiz.k26");
			setTimes(from, to);
			updateSaveOptions();
			updateContactsText();
		} else {
			fromSavedState = false;
			Intent intent = getIntent();
			templateName = null;
			if (intent.hasExtra("invitewiz.k4")) {
				Parcelable[] data = intent
						.getParcelableArrayExtra("invitewiz.k4");
				loadContacts(data);
			}
			// Default start is the current hour rounded down plus one hour, e.g. 14:37 gives
			// 15:00; default end is the start plus one hour.
			Time now = new Time();
			now.set(System.currentTimeMillis());
			now.minute = 0;
			now.second = 0;
			long defaultStart = now.toMillis(false) + DateUtils.HOUR_IN_MILLIS;
			long defStart = intent.getLongExtra("invitewiz.k5", defaultStart);
			// The end default builds on defStart, so an intent start of 09:00 with no end extra
			// gives 10:00.
			long defEnd = intent.getLongExtra("invitewiz.k6", defStart + DateUtils.HOUR_IN_MILLIS);
			setTimes(defStart, defEnd);
			boolean reminderOption = PrefsHelper.getBoolPref(this,
					R.string.pref_default_Reminders, PrefKeys.DEFAULT_INCLUDE_DETAILS);
			setNotify(reminderOption);
			boolean lockedOption = PrefsHelper.getBoolPref(this,
					R.string.pref_default_private, PrefKeys.DEFAULT_ASK_REPLIES);
			notifyCheck.setChecked(lockedOption);
			ratingCheck.setChecked(PromptSettings.isFooterEnabled(this));
			shareCheck.setChecked(PromptSettings.isSendOnSaveEnabled(this));

			updateSaveOptions();
			updateContactsText();
			titleEdit.requestFocus();
		}
		ReflectionHelper.reset();

		// One listener serves all six buttons; onClick tells them apart by comparing view
		// identity.
		contactsButton.setOnClickListener(this);
		logoImage.setOnClickListener(this);
		optionsButton.setOnClickListener(this);
		detailsButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		fromSavedState = false;
		if (pendingFinish) {
			finishActivity();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Contacts are stored only when there are some, so a restore then passes whatever
		// getParcelableArray returns for a missing key.
		if (contacts != null && contacts.length > 0) {
			outState.putParcelableArray("invitewiz.k4", contacts);
		}
		outState.putString("invitewiz.k26", templateName);
	}
	
	@Override
	protected void onDestroy() {
		BitmapCache.clearCache();
		super.onDestroy();
	}
	
	private void loadContacts(Parcelable[] data) {
		Contact[] dest = Contact.fromParcelables(data);
		setContacts(dest);
	}
	
	/**
	 * Stores the contacts and records the longest displayName in longestName and the longest
	 * firstName in longestFirstName. Only contacts whose kind is non-zero count. Both stay "" when
	 * none qualify. The strict > keeps the first of equal-length names.
	 */
	void setContacts(Contact[] dest) {
		contacts = dest;
		longestName = "";
		longestFirstName = "";
		if (contacts != null && contacts.length > 0) {
			int maxlen = 0;
			int maxalpha = 0;
			// pick the longest names among the contacts of a non-zero kind
			for (int idx4 = 0; idx4 < contacts.length; idx4++) {
				Contact contact = contacts[idx4];
				// Contacts of kind 0 are skipped for the longest-name pick but stay in contacts
				// and still appear on the button.
				if (contact.kind == 0)
					continue;
				if (contact.displayName.length() > maxlen) {
					longestName = contact.displayName;
					maxlen = longestName.length();
				}
				if (contact.firstName.length() > maxalpha) {
					longestFirstName = contact.firstName;
					maxalpha = longestFirstName.length();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == logoImage) {
			// When callFormatter(this, 1, 2) returns true, the locked dialog appears instead of
			// the template list.
			if (callFormatter(this, 1, 2)) {
				showDialog(DIALOG_LOAD_TEMPLATE_LOCKED);
			} else {
				templates = InviteStore.getAllTemplates(this);
				// A null or empty template list shows DIALOG_NO_TEMPLATES and stops.
				if ((null == templates) || (templates.length == 0)) {
					showDialog(DIALOG_NO_TEMPLATES);
					return;
				}
				// choices[i] holds templates[i].name, so the index picked in the list selects
				// templates[i].
				String[] choices = new String[templates.length];
				for (int idx1 = 0; idx1 < choices.length; idx1++) {
					choices[idx1] = templates[idx1].name;
				}
				// Built fresh on every click rather than through showDialog, so the list always
				// reflects the templates just read.
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(R.string.Load_from_Invite)
						.setItems(choices, new TemplatePickListener(this))
						.create().show();
			}
		} else if (v == optionsButton) {
			showDialog(DIALOG_OPTIONS);
		} else if (v == contactsButton) {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before ListHost opens, and the current contacts go along
			// under the key the result is read back from.
			imm.hideSoftInputFromWindow(contactsButton.getWindowToken(), 0);
            Intent intent = new Intent(this, ListHost.class);
        	intent.putExtra("invitewiz.k4", contacts);
            startActivityForResult(intent, REQUEST_SELECT);
		} else if (v == detailsButton) {
			showInviteDetails();
		} else if (v == submitButton) {
			// With ui true, an invalid form shows the dialog naming what is missing and nothing is
			// saved.
			if (!validateInput(true))
				return;
			// The share checkbox counts only when there are contacts; with none the invite is
			// saved without the SMS view.
			if ((contacts != null) && (contacts.length > 0)) {
				saveInvite(shareCheck.isChecked());
			} else {
				saveInvite(false);
			}                
		} else if (v == closeButton) {
			finish();
		}
	}
	
	final void saveInvite(boolean showSmsView) {
		new SaveInviteTask(this, showSmsView).execute();
	}
    
    private boolean validateInput(boolean ui) {
    	boolean hasTitle = !InviteUtils.isEmpty(titleEdit);
    	boolean hasNotes = !InviteUtils.isEmpty(notesEdit);
		// A checked reminder box stands in for notes, so empty notes pass while it is checked.
		if ((!hasNotes) && (reminderCheck.isChecked())) {
			hasNotes = true;
		}
		final boolean valid = hasTitle && hasNotes;
		if (ui) {
			// Example: empty title with notes present shows DIALOG_EMPTY_TITLE; with ui false, as
			// from onBackPressed, no dialog appears and only the result is used.
			if ((!hasTitle) && (!hasNotes)) {
				showDialog(DIALOG_EMPTY_TITLE_AND_NOTES);
			} else if (!hasTitle) {
				showDialog(DIALOG_EMPTY_TITLE);
			} else if (!hasNotes) {
				showDialog(DIALOG_EMPTY_NOTES);
			}
		}
		return valid;
    }

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_EMPTY_TITLE:
			dialog = createMessageDialog(R.string.mandatory_title);
			break;
		case DIALOG_EMPTY_NOTES:
			dialog = createMessageDialog(R.string.mandatory_notes);
			break;
		case DIALOG_EMPTY_TITLE_AND_NOTES:
			dialog = createMessageDialog(R.string.mandatory_title_and_notes);
			break;
		case DIALOG_DISCARD:
			// Shown on back when the form is invalid: Exit leaves through DiscardInviteListener
			// and Cancel keeps editing.
			dialog = new AlertDialog.Builder(this)
	    		.setTitle(R.string.unsaved_Invite_title)
	    		.setMessage(R.string.invitation_unfinished)
	    		.setPositiveButton(R.string.exit_button, new DiscardInviteListener(this))
	    		.setNegativeButton(R.string.cancel_button, new IgnoreClickListener(this))
	    		.create();
	    	break;
		case DIALOG_SAVE_FOR_LATER:
            // Shown on back when the form is valid: Yes saves without sharing, Exit finishes
            // without saving, and the null Cancel listener only dismisses.
            dialog = new AlertDialog.Builder(this)
            	.setTitle(R.string.unsaved_Invite_save)
            	.setMessage(R.string.save_Invite_hint)
            	.setPositiveButton(R.string.yes_button, new SaveLaterClickListener(this))
            	.setNeutralButton(R.string.exit_button, new ExitClickListener(this))
            	.setNegativeButton(R.string.cancel_button, null)
            	.create();
            break;
		case DIALOG_SAVE_TEMPLATE: {
			// The same inflated view goes to SaveNameClickListener, so it reads the very EditText
			// that onPrepareDialog fills.
			View layout = LayoutInflater.from(this).inflate(
					R.layout.invite_name_dialog, null);
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.unsaved_Invite_save_title)
				.setView(layout)
				.setPositiveButton(R.string.ok_button, new SaveNameClickListener(this, layout))
				.setNegativeButton(R.string.cancel_button, new CancelClickListener(this))
				.create();
			} break;
		case DIALOG_DELETE_TEMPLATE:
			// The title set here is only the name at first creation; onPrepareDialog resets it
			// before each later showing.
			dialog = new AlertDialog.Builder(this)
				.setTitle(templateName)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(R.string.delete_this_selection)
				.setPositiveButton(R.string.delete_button, new DeleteClickListener(this))
				.setNegativeButton(R.string.cancel_button, new KeepClickListener(this))
				.create();
			break;
		case DIALOG_NO_TEMPLATES:{
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.Load_from_Invite)
				.setMessage(R.string.no_profile_available)
				.setNeutralButton(R.string.ok_button, new SkipClickListener(this))
				.create();
			} break;
		case DIALOG_SAVE_TEMPLATE_LOCKED: {
			String t9 = InviteUtils.unscramble("es)wfw #~s'w");
			dialog = InviteUtils.buildConfirmDialog(this, R.string.unsaved_Invite_save_title, t9);
			} break;
		case DIALOG_LOAD_TEMPLATE_LOCKED: {
			String t9 = InviteUtils.unscramble("ew~wu'fw #~s'w");
			dialog = InviteUtils.buildConfirmDialog(this, R.string.Load_from_Invite, t9);
			} break;
		case DIALOG_OPTIONS:
			dialog = createOptionsDialog();
			break;
		default:
			break;
		}
		return dialog;
	}

	private Dialog createMessageDialog(int message) {
		return createMessageDialog(R.string.unsaved_Invite_title, message);
	}

	@Override
	public void onBackPressed() {
		// Any contact or non-empty title, location or notes counts as unsaved work; a form with
		// none of these finishes at once.
		boolean isModified = contacts != null && contacts.length > 0;
		isModified |= !InviteUtils.isEmpty(titleEdit);
		isModified |= !InviteUtils.isEmpty(locationEdit);
		isModified |= !InviteUtils.isEmpty(notesEdit);
		if (isModified) {
			if (validateInput(false)) {
				showDialog(DIALOG_SAVE_FOR_LATER);
			} else {
				showDialog(DIALOG_DISCARD);
			}
		} else {
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both picker results reload contacts and then refresh the summary, save options and
		// button text in the same order.
		if ((requestCode == REQUEST_SELECT) && (resultCode == RESULT_OK || resultCode == RESULT_FIRST_USER)) {
			Parcelable[] parcelables = data.getParcelableArrayExtra("invitewiz.k4");
			loadContacts(parcelables);
			refreshSummary();
			updateSaveOptions();
			updateContactsText();
		}
		if ((requestCode == REQUEST_EDIT) && (resultCode == RESULT_OK)) {
			Parcelable[] parcelables = data.getParcelableArrayExtra("invitewiz.k4");
			loadContacts(parcelables);
			refreshSummary();
			updateSaveOptions();
			updateContactsText();
		}
		// A result for request code 0 finishes the activity only while pendingFinish is set.
		if ((requestCode == 0) && (pendingFinish)) {
			finishActivity();
		}
	}
	
	private void finishActivity() {
		pendingFinish = false;
		finish();
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The order values 1, 2, 4 and 3 put delete above settings even though it is added last.
		menu.add(Menu.NONE, MENU_SAVE_TEMPLATE, 1, R.string.save_as_template)
			.setIcon(R.drawable.menu_save_template)
			.setAlphabeticShortcut('t');
        menu.add(Menu.NONE, MENU_EDIT_CONTACTS, 2, R.string.load_more_from_phone_contacts)
            .setIcon(R.drawable.menu_edit_contacts)
            .setAlphabeticShortcut('l');
        menu.add(Menu.NONE, MENU_SETTINGS, 4, R.string.remove_Invite)
    		.setIcon(android.R.drawable.ic_menu_preferences)
    		.setIntent(new Intent(this, SettingsActivity.class))
    		.setAlphabeticShortcut('s');
        menu.add(Menu.NONE, MENU_DELETE_TEMPLATE, 3, R.string.delete_selected_Invites)
            .setIcon(R.drawable.menu_delete_template)
            .setAlphabeticShortcut('d');
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Editing contacts needs at least one contact; delete is enabled and visible only while a
		// template name is loaded.
		menu.findItem(MENU_EDIT_CONTACTS).setEnabled((contacts != null) && (contacts.length > 0));
		menu.findItem(MENU_DELETE_TEMPLATE).setEnabled(templateName != null).setVisible(templateName != null);
    	return super.onPrepareOptionsMenu(menu);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case MENU_SAVE_TEMPLATE:
			Analytics.trackEvent2(Analytics.category, Analytics.addAction,
					Analytics.menuLabel, null);
			// Unlike loading, saving a template shows the name dialog when callFormatter(this, 0,
			// 3) returns true and the locked dialog otherwise.
			if (callFormatter(this, 0, 3)) {
				showDialog(DIALOG_SAVE_TEMPLATE);
			} else {
				showDialog(DIALOG_SAVE_TEMPLATE_LOCKED);
			}
			break;
		case MENU_DELETE_TEMPLATE:
        	showDialog(DIALOG_DELETE_TEMPLATE);
			break;
		case MENU_EDIT_CONTACTS:
	        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(contactsButton.getWindowToken(), 0);
	        Intent intent = new Intent(this, ContactPickerActivity.class);
	        intent.putExtra("invitewiz.k4", contacts);
	        startActivityForResult(intent, REQUEST_EDIT);
	    	break;
		// Id 14 is reported as handled, so it never reaches the superclass.
		case 14:
			// consumed without further action
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return handled;
	}
    
	final void updateContactsText() {
		StringBuilder bb = new StringBuilder();
		String invites = getString(R.string.send_to);
		if ((contacts != null) && (contacts.length > 0)) {
			boolean first = true;
			for (int idx4 = 0; idx4 < contacts.length; idx4++) {
				// At most 60 names are listed before ", ..." ends the text, while the summary
				// counts every contact, e.g. 75 contacts gives 60 names and "(75)".
				if (idx4 == 60) {
					bb.append(", ...");
					break;
				}
				if (first) {
					first = false;
				} else {
					bb.append(", ");
				}
				bb.append(contacts[idx4].displayName);
			}
			invites = invites + " (" + contacts.length + ")";
			contactsButton
					.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		} else {
			bb.append(getString(R.string.touch_to_select_Invites));
			// The hint is centred, whereas a list of names is left-aligned so it reads from the
			// start.
			contactsButton.setGravity(Gravity.CENTER);
		}
		contactsButton.setText(bb);
		summaryText.setText(invites);
	}
	
	final void updateSaveOptions() {
		// Without contacts the share checkbox is disabled and the label falls back to save,
		// whatever the box shows.
		if ((contacts != null) && (contacts.length > 0)) {
			shareCheck.setEnabled(true);
			updateSubmitLabel(shareCheck.isChecked());
		} else {
			shareCheck.setEnabled(false);
			updateSubmitLabel(false);
		}
    }
	
	@Override
	protected final void updateSubmitLabel(boolean share) {
		// The send label needs both sharing and at least one contact, so a direct call with share
		// true and no contacts still shows save.
		if (share && (contacts != null) && (contacts.length > 0)) {
			submitButton.setText(R.string.send_Invite);
		} else {
			submitButton.setText(R.string.save_unsent);
		}
	}
  
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
    	case DIALOG_SAVE_TEMPLATE: {
			// The name field is prefilled with the loaded template name when it is non-empty, else
			// with the trimmed invite title.
			String text = null;
			if ((templateName != null) && (templateName.length() > 0))
				text = templateName;
			else
				text = titleEdit.getText().toString().trim();
			EditText name = dialog.findViewById(R.id.input_name);
			name.setText(text);
			break;
    		} 
    	// The created dialog is reused, so its title must be reset to the current templateName.
    	case DIALOG_DELETE_TEMPLATE:        		
    		dialog.setTitle(templateName);
    		break;
        default:
        	break;
        }
	}

}

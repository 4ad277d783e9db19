/*
 * Tests InviteEditor as opened from InviteActivity2's menu item 1. It covers default times and
 * pickers, saving to InviteStore's xb, xc and xa tables, the unsaved-changes prompt, trial locks,
 * name placeholders, the contact editing screen and recreation. The static helpers are shared:
 * launch, started and menu drive navigation, pick feeds contacts back as ListHost would, and press
 * idles the main looper so a dialog's listener has run before the next assertion.
 */
package drasatra.invitewiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.android.providers.contacts.StubContactsProvider;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The invitation editor, started as the launcher's "New invitation" starts it. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	/**
	 * Kept so that a test can recreate the same editor.
	 */
	private ActivityController<InviteEditor> controller;

	@After
	public void end() {
		TestSupport.end();
	}

	private InviteEditor editor() {
		controller = launch();
		return controller.get();
	}

	/** The editor as the launcher's menu item "New invitation" starts it (for result, no extras). */
	static ActivityController<InviteEditor> launch() {
		TestSupport.sms(true);
		InviteActivity2 launcher = TestSupport.open(InviteActivity2.class, null).get();
		// Menu item 1 is the launcher's New invitation. The launcher may queue its startup prompt
		// ahead of the editor, which is why started() is used here.
		shadowOf(launcher).clickMenuItem(1);
		return TestSupport.open(InviteEditor.class, started(launcher, InviteEditor.class));
	}

	/** The next activity of the given class that from started (the launcher may start its prompt first). */
	static Intent started(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Discards queued starts of other classes. With no match left, getNextStartedActivity
		// gives null and the loop throws NullPointerException, which fails the test.
		while (!intent.getComponent().getClassName().equals(type.getName())) {
			intent = shadowOf(from).getNextStartedActivity();
		}
		return intent;
	}

	/** Chooses an options menu item as the menu key would, through the editor's own menu. */
	static boolean menu(Activity activity, int id) {
		// Returns whether the window performed the item. The settings test uses this to see items
		// 12 and 51 refused before any contact or template exists.
		return activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Presses a dialog button; the dialog hands the press to its listener through the main looper. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** Contacts handed back into the editor from its "To" button, as ListHost returns them. */
	static void pick(InviteEditor editor, Contact... picked) {
		editor.findViewById(R.id.invite_list_button).performClick();
		Intent picker = started(editor, ListHost.class);
		// The picker itself never runs; its result goes straight to the editor as a Contact array
		// under invitewiz.k4.
		shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("invitewiz.k4", picked));
	}

	static void pick(InviteEditor editor, String... names) {
		Contact[] picked = new Contact[names.length];
		for (int i = 0; i < names.length; i++) {
			// Ids start at 11, and the numbers run 5550100, 5550101 and so on by position.
			picked[i] = TestSupport.contact(11 + i, names[i], "555010" + i);
		}
		pick(editor, picked);
	}

	@Test
	public void defaultTimesAreNextFullHourForOneHourAndTimePickerMovesBoth() {
		// The expected start is the current time cut to the hour plus one hour: for example, 14:20
		// gives a start of 15:00 and an end of 16:00.
		Calendar hour = Calendar.getInstance();
		InviteEditor editor = editor();
		hour.set(Calendar.MINUTE, 0);
		hour.set(Calendar.SECOND, 0);
		hour.set(Calendar.MILLISECOND, 0);
		hour.add(Calendar.HOUR_OF_DAY, 1);
		assertEquals(hour.getTimeInMillis(), editor.startTime.toMillis(true));
		assertEquals(hour.getTimeInMillis() + 3600000L, editor.endTime.toMillis(true));

		editor.startTimeView.performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(9, 30);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals(9, editor.startTime.hour);
		assertEquals(30, editor.startTime.minute);
		assertEquals(3600000L, editor.endTime.toMillis(true) - editor.startTime.toMillis(true));
		// an end before the start snaps to the start
		editor.lockedCheck.setChecked(true);
		assertEquals(View.VISIBLE, editor.endTimeView.getVisibility());
		editor.endTimeView.performClick();
		picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(8, 0);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals(editor.startTime.toMillis(true), editor.endTime.toMillis(true));
		assertTrue(editor.startTimeView.getText().toString().contains("9:30"));
		assertTrue(editor.endTimeView.getText().toString().contains("9:30"));
	}

	@Test
	public void formWithTitleNotesAndTwoPickedContactsSavesOneCampaign() {
		InviteEditor editor = editor();
		pick(editor, "Ann", "Bob");
		editor.titleEdit.setText("Picnic");
		editor.notesEdit.setText("Bring a salad");
		editor.submitButton.performClick();
		TestSupport.settle();

		// One xb row with the title, and one xc row for each picked contact.
		assertEquals(1, TestSupport.rows("xb", "c201 = ?", "Picnic"));
		assertEquals(2, TestSupport.rows("xc", null));
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// The expected k7 extra is the start date as a Julian day number: the epoch day plus
		// 2440588, which is the Julian day number of the Unix epoch.
		long day = java.time.Instant.ofEpochMilli(editor.startTime.toMillis(true))
				.atZone(java.time.ZoneId.systemDefault()).toLocalDate().toEpochDay() + 2440588L;
		assertEquals(day, shadowOf(editor).getResultIntent().getIntExtra("invitewiz.k7", 0));
		assertTrue(editor.isFinishing());
		// "Send now" is on by default: both messages wait for the sender, which is started
		assertEquals(2, TestSupport.rows("xa", "c105 = 4"));
		assertEquals(RetryService.class.getName(), shadowOf(editor.getApplication()).getNextStartedService()
				.getComponent().getClassName());
	}

	@Test
	public void savedMessagesFillTheNamePlaceholderWithNicknameOrFirstName() {
		// Ann has a nickname and Bob only a full name, so %N is tested both ways: the nickname
		// when there is one, otherwise the first name.
		StubContactsProvider phone = TestSupport.contacts();
		long ann = phone.addContact("Ann Lee", null, Phone.TYPE_MOBILE);
		long annPhone = phone.addPhone(ann, "5550101", Phone.TYPE_MOBILE);
		phone.addNickname(ann, "Annie");
		long bob = phone.addContact("Bob Baker", null, Phone.TYPE_MOBILE);
		long bobPhone = phone.addPhone(bob, "5550102", Phone.TYPE_MOBILE);
		InviteEditor editor = editor();
		// The contacts carry the provider's phone row ids, which link them to the nickname stored
		// above.
		pick(editor, TestSupport.contact(annPhone, "Ann Lee", "5550101"), TestSupport.contact(bobPhone, "Bob Baker", "5550102"));
		editor.titleEdit.setText("Picnic");
		editor.notesEdit.setText("Hi %N!");
		editor.submitButton.performClick();
		TestSupport.settle();

		// Each xa row is matched on c107 against the number and on c104, with LIKE wildcards,
		// against the filled text.
		assertEquals(1, TestSupport.rows("xa", "c107 = ? AND c104 LIKE ?", "5550101", "%Hi Annie!%"));
		assertEquals(1, TestSupport.rows("xa", "c107 = ? AND c104 LIKE ?", "5550102", "%Hi Bob!%"));
	}

	@Test
	public void emptyTitleShowsMissingTitleAndSavesNothing() {
		InviteEditor editor = editor();
		editor.notesEdit.setText("Bring a salad");
		editor.submitButton.performClick();
		TestSupport.settle();

		assertEquals(editor.getString(R.string.mandatory_title), message(dialog()));
		assertEquals(0, TestSupport.rows("xb", null));
		assertFalse(editor.isFinishing());
	}

	@Test
	public void backWithChangesOffersDiscardOrSaveForLater() {
		InviteEditor editor = editor();
		pick(editor, "Ann");
		editor.locationEdit.setText("Park");
		// Contacts and a location without a title bring up the unfinished prompt; its negative
		// button keeps the editor open.
		editor.onBackPressed();
		assertEquals(editor.getString(R.string.invitation_unfinished), message(dialog()));
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(editor.isFinishing());

		editor.titleEdit.setText("Picnic");
		// With a title, the prompt becomes save-for-later; its positive button stores the
		// invitation and finishes the editor.
		editor.onBackPressed();
		assertEquals(editor.getString(R.string.save_Invite_hint), message(dialog()));
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		TestSupport.settle();
		assertEquals(1, TestSupport.rows("xb", "c201 = ?", "Picnic"));
		assertTrue(editor.isFinishing());
		// saved for later: the message stays unsent and the sender is not started
		assertEquals(1, TestSupport.rows("xa", "c105 = 0"));
		assertEquals(null, shadowOf(editor.getApplication()).getNextStartedService());
	}

	@Test
	public void templatesAreLockedInTheTrialAndTheUpgradeButtonOpensTheUpgrade() {
		InviteEditor editor = editor();
		editor.titleEdit.setText("Picnic");
		// Item 50 is offered but locked; confirming the lock dialog opens InviteActivity with the
		// k30 extra.
		assertTrue(menu(editor, 50));
		AlertDialog locked = dialog();
		assertEquals(editor.getString(R.string.feature_locked_message), message(locked));
		press(locked, DialogInterface.BUTTON_POSITIVE);
		assertTrue(started(editor, InviteActivity.class).hasExtra("invitewiz.k30"));

		// The logo leads to the same locked dialog and the same upgrade route, and neither path
		// writes an xi row.
		editor.logoImage.performClick();
		locked = dialog();
		assertEquals(editor.getString(R.string.feature_locked_message), message(locked));
		press(locked, DialogInterface.BUTTON_POSITIVE);
		assertTrue(started(editor, InviteActivity.class).hasExtra("invitewiz.k30"));
		assertEquals(0, TestSupport.rows("xi", null));
		// so is leaving the footer out
		assertTrue(editor.ratingCheck.isChecked());
		assertFalse(editor.ratingCheck.isEnabled());
	}

	@Test
	public void optionsInsertANamePlaceholderThatThePreviewFillsWithTheLongestName() {
		InviteEditor editor = editor();
		// Bob Baker is the longer name, so the preview shows it in place of %C.
		pick(editor, "Ann", "Bob Baker");
		editor.notesEdit.setText("Hi ");
		editor.notesEdit.setSelection(3);
		editor.optionsButton.performClick();
		// Options item 2 inserts %C at the cursor, which sits after "Hi ".
		shadowOf(dialog()).clickOnItem(2);
		assertEquals("Hi %C", editor.notesEdit.getText().toString());

		editor.detailsButton.performClick();
		String preview = message(dialog());
		assertTrue(preview, preview.contains("Hi Bob Baker"));
		assertEquals(editor.detailsButton.getText(), shadowOf(dialog()).getTitle());
	}

	@Test
	public void settingsMenuOpensSettings() {
		InviteEditor editor = editor();
		// no contacts to edit and no template to delete yet
		assertFalse(menu(editor, 12));
		assertFalse(menu(editor, 51));
		assertTrue(menu(editor, 13));
		started(editor, SettingsActivity.class);
	}

	@Test
	public void editContactsUnticksOneAndReturnsTheOthers() {
		InviteEditor editor = editor();
		pick(editor, "Ann", "Bob", "Carl", "Dora");
		assertTrue(menu(editor, 12));
		Intent intent = started(editor, ContactPickerActivity.class);
		ContactPickerActivity picker = TestSupport.open(ContactPickerActivity.class, intent).get();
		// All four picked contacts are listed; clicking position 1, Bob, unticks him.
		assertEquals(4, picker.getListAdapter().getCount());
		ListView list = picker.getListView();
		list.performItemClick(picker.getListAdapter().getView(1, null, list), 1, picker.getListAdapter().getItemId(1));
		// Back gives RESULT_OK with the remaining contacts, which the test hands to the editor
		// itself.
		picker.onBackPressed();

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(editor).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(3, editor.contacts.length);
		// The order is kept as Ann, Carl, Dora, so Carl moves to index 1.
		assertEquals("Carl", editor.contacts[1].displayName);
	}

	@Test
	public void recreatedEditorKeepsItsTimesWithNoContacts() {
		InviteEditor editor = editor();
		editor.startDateView.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2031, 0, 31);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		long start = editor.startTime.toMillis(true);
		long end = editor.endTime.toMillis(true);
		assertEquals(31, editor.startTime.monthDay);
		assertEquals(3600000L, end - start);
		// recreate() saves and restores instance state: both times survive, and the contact array
		// comes back empty rather than null.
		editor = controller.recreate().get();
		assertEquals(start, editor.startTime.toMillis(true));
		assertEquals(end, editor.endTime.toMillis(true));
		assertEquals(0, editor.contacts.length);
	}
}

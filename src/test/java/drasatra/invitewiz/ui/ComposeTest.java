/*
 * Drives InviteActivity4 from an event's attendee tab, covering the response filter dialog that
 * narrows the recipients, the remaining-character preview, the trial's locked footer and the
 * insert menu. Sends are checked through InviteStore by comparing each attendee's latest attempt
 * id before and after sending.
 */
package drasatra.invitewiz.ui;

import static drasatra.invitewiz.ui.EventScreensTest.dialog;
import static drasatra.invitewiz.ui.EventScreensTest.event;
import static drasatra.invitewiz.ui.EventScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ExpandableListActivity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Composing a message to the event's attendees (InviteActivity4). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.DeviceDialogs.class)
public class ComposeTest {
	/**
	 * The text each trial message ends with, 48 characters long, which the preview counts.
	 */
	private static final String FOOTER = "\nSent by SMS invitation\nhttp://short.example/app";
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void end() {
		TestSupport.end();
	}

	/** Opened from the attendee tab's "Message attendees" menu. */
	private InviteActivity4 compose(long eventId) {
		TestSupport.sms(true);
		ExpandableListActivity tab = open(eventId, "0");
		// Menu id 43 on the attendee tab starts the compose screen; the started Intent is then run
		// as its own activity.
		shadowOf(tab).clickMenuItem(43);
		return TestSupport.open(InviteActivity4.class, shadowOf(tab).getNextStartedActivity()).get();
	}

	private static String text(InviteActivity4 screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The message as typed: the cursor ends after the text. */
	private static void type(InviteActivity4 screen, String text) {
		EditText edit = (EditText) screen.findViewById(R.id.messageEdit);
		edit.setText(text);
		edit.setSelection(text.length());
	}

	@Test
	public void filtersNarrowTheSend() {
		// Response codes as the tab groups them: Ann 1 (Accepted), Bob 2, Cid none, Dan 3 (Maybe),
		// Eve 4.
		long[] ids = event(false, "Ann", "Bob", "Cid", "Dan", "Eve");
		InviteStore.setItemAction(app, ids[1], 1, 0, null);
		InviteStore.setItemAction(app, ids[2], 2, 0, null);
		InviteStore.setItemAction(app, ids[4], 3, 0, null);
		InviteStore.setItemAction(app, ids[5], 4, 0, null);
		long[] before = new long[ids.length];
		// Each attendee's latest attempt id before sending; a new id afterwards shows who was sent
		// to.
		for (int i = 1; i < ids.length; i++) {
			before[i] = InviteStore.getLatestAttemptId(app, ids[i]);
		}
		InviteActivity4 screen = compose(ids[0]);
		assertEquals("To all attendees", text(screen, R.id.selectionLabel));
		screen.findViewById(R.id.optionsPanel).performClick();
		assertEquals("Accepted (1)", ((TextView) dialog().findViewById(R.id.oneCountLabel)).getText().toString());
		assertEquals("No reply (1)", ((TextView) dialog().findViewById(R.id.zeroCountLabel)).getText().toString());
		// Clicking the third, fourth and fifth rows leaves Accepted and Maybe chosen, as the
		// labels asserted after OK show.
		for (int row : new int[] { R.id.thirdRow, R.id.fourthRow, R.id.fifthRow }) {
			dialog().findViewById(row).performClick();
		}
		EventScreensTest.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("To attendees who answered:", text(screen, R.id.selectionLabel));
		assertEquals("Accepted, Maybe", text(screen, R.id.selectionDetail));

		// %F is filled per recipient with contactName, as the title check below shows.
		type(screen, "Hi %F");
		screen.findViewById(R.id.sendButton).performClick();
		TestSupport.settle();
		assertTrue(screen.isFinishing());
		for (int i = 1; i < ids.length; i++) {
			long latest = InviteStore.getLatestAttemptId(app, ids[i]);
			ExtendedInvite message = InviteStore.getMessage(app, latest, true);
			// Only Ann (Accepted) and Dan (Maybe) match the filter; everyone else must keep the
			// old attempt id.
			boolean chosen = i == 1 || i == 4;
			assertEquals(message.contactName, chosen, latest != before[i]);
			if (chosen) {
				// The trial keeps the footer on.
				assertEquals("Hi " + message.contactName + FOOTER, message.title);
				assertEquals(4, message.sendState);
			}
		}
		assertEquals(RetryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void previewCountsSmsParts() {
		InviteActivity4 screen = compose(event(false, "Ann")[0]);
		// "Hello" and the footer are 53 characters.
		type(screen, "Hello");
		// 53 characters of a 160-character single SMS leave 107.
		assertEquals("(107)/1", text(screen, R.id.preview));
		type(screen, new String(new char[170]).replace('\0', 'a'));
		// 170 characters plus the 48-character footer make 218. Two multipart SMS of 153 hold 306,
		// which leaves 88.
		assertEquals("(88)/2", text(screen, R.id.preview));
	}

	@Test
	public void footerIsOnAndLockedInTheTrial() {
		InviteActivity4 screen = compose(event(false, "Ann")[0]);
		TextView footer = (TextView) screen.findViewById(R.id.appendCheckBox);
		assertTrue(((android.widget.CheckBox) footer).isChecked());
		assertFalse(footer.isEnabled());
	}

	@Test
	public void insertOptions() {
		InviteActivity4 screen = compose(event(false, "Ann")[0]);
		TextView edit = (TextView) screen.findViewById(R.id.messageEdit);
		screen.findViewById(R.id.chooseButton).performClick();
		// Item 0 inserts the event text, which starts with the title and a newline, and item 2
		// inserts %F at the cursor. Item 1 is locked in the trial.
		dialog().getListView().performItemClick(null, 0, 0);
		assertTrue(edit.getText().toString(), edit.getText().toString().startsWith("Party\n"));
		type(screen, "Hi ");
		screen.findViewById(R.id.chooseButton).performClick();
		dialog().getListView().performItemClick(null, 2, 0);
		assertEquals("Hi %F", edit.getText().toString());
		// The attendee list is a full-version feature.
		screen.findViewById(R.id.chooseButton).performClick();
		dialog().getListView().performItemClick(null, 1, 0);
		assertEquals("This feature is part of the full version.", shadowOf(dialog()).getMessage().toString());
		assertEquals("Hi %F", edit.getText().toString());
	}
}

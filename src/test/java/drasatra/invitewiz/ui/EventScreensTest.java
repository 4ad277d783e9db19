/*
 * Exercises TabHostActivity, its attendee tab and the attendee screen InviteDetailActivity2 on
 * events built by event(). The static helpers, some of which ComposeTest also uses, build data,
 * open a tab, read rows as text, find and click views by their shown text and press dialog
 * buttons, settling background work after each action. The tests check both the screens and
 * InviteStore: grouping and counts, response changes, trial locks, call and message Intents,
 * removal and read state.
 */
package drasatra.invitewiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ExpandableListActivity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.providers.contacts.StubContactsProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** The event's tab screen, its attendee tab and the attendee's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.DeviceDialogs.class)
public class EventScreensTest {

	@After
	public void end() {
		TestSupport.end();
	}

	/** An event "Party" saved as the editor saves it, its attendees in contacts; [0] its id, then theirs. */
	static long[] event(boolean share, String... names) {
		Application app = RuntimeEnvironment.getApplication();
		StubContactsProvider provider = TestSupport.contacts();
		Contact[] contacts = new Contact[names.length];
		for (int i = 0; i < names.length; i++) {
			// Each number is 55501 followed by the position, so Ann gets 555010 and Bob 555011.
			String number = "55501" + i;
			long contact = provider.addContact(names[i], null, 0);
			contacts[i] = TestSupport.contact(provider.addPhone(contact, number, Phone.TYPE_MOBILE), names[i], number);
		}
		EventRecord record = TestSupport.campaign("Party", share, contacts);
		long[] ids = new long[names.length + 1];
		ids[0] = record.id;
		// The event's attendee rows, ordered by _id, fill ids[1..n] in the order they were stored.
		Cursor cursor = InviteStore.queryTable(app, "xc", new String[] { "_id" }, "c301 = ?",
				new String[] { String.valueOf(record.id) }, "_id");
		for (int i = 1; cursor.moveToNext(); i++) {
			ids[i] = cursor.getLong(0);
		}
		cursor.close();
		return ids;
	}

	/** The event as the launcher opens it; tab "0" attendees, "1" messages. */
	static ExpandableListActivity open(long eventId, String tab) {
		// Uses the same k1 and k3 extras the launcher gives; the name must come back as the title.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabHostActivity.class).putExtra("invitewiz.k1", eventId)
				.putExtra("invitewiz.k3", "Party");
		TabHostActivity host = TestSupport.open(TabHostActivity.class, intent).get();
		// Switching tabs creates that tab's activity; settle lets its queries finish before the
		// list is read.
		host.getTabHost().setCurrentTabByTag(tab);
		TestSupport.settle();
		assertEquals("Party", host.getTitle().toString());
		// The tab's activity is looked up by the same tag that the host's addTab used.
		return (ExpandableListActivity) host.getLocalActivityManager().getActivity(tab);
	}

	/** "label count; " per group, as the rows show them. */
	static String groups(ExpandableListActivity tab, int labelId, int countId) {
		ExpandableListView list = tab.getExpandableListView();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			// A fresh row view is built for each group, so the text is what the adapter binds, not
			// what is on screen.
			View row = adapter.getGroupView(i, false, null, list);
			sb.append(((TextView) row.findViewById(labelId)).getText()).append(' ')
					.append(((TextView) row.findViewById(countId)).getText()).append("; ");
		}
		return sb.toString();
	}

	static String attendeeGroups(ExpandableListActivity tab) {
		return groups(tab, R.id.group_label, R.id.group_count);
	}

	/** The first view under root showing exactly this text, or null. */
	static View find(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		View found = null;
		// Stops at the first match in depth-first order; a view that is not a group ends the loop
		// at once.
		for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			found = find(((ViewGroup) root).getChildAt(i), text);
		}
		return found;
	}

	static boolean shows(android.app.Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		// isShown also needs every parent to be visible, so a view inside a hidden part counts as
		// absent.
		return view != null && view.isShown();
	}

	static void click(android.app.Activity activity, String text) {
		assertTrue(text, shows(activity, text));
		// Settling after the click lets any background work the click started finish.
		find(activity.getWindow().getDecorView(), text).performClick();
		TestSupport.settle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void press(int button) {
		// Uses settle rather than idling the main looper alone, so a background task the button
		// starts also completes.
		dialog().getButton(button).performClick();
		TestSupport.settle();
	}

	/** Clicks a row of the list and returns the screen it starts. */
	static Intent clickChild(ExpandableListActivity tab, int group, int child) {
		ExpandableListView list = tab.getExpandableListView();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Expanding the group first makes the child visible, so its packed position maps to a flat
		// list position.
		list.expandGroup(group);
		View row = adapter.getChildView(group, child, false, null, list);
		list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)),
				adapter.getChildId(group, child));
		// Null when the click started nothing.
		return shadowOf(tab).getNextStartedActivity();
	}

	static InviteDetailActivity2 attendee(long eventId, int group) {
		ExpandableListActivity tab = open(eventId, "0");
		InviteDetailActivity2 screen = TestSupport.open(InviteDetailActivity2.class,
				clickChild(tab, group, 0)).get();
		TestSupport.settle();
		return screen;
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void attendeesGroupedByResponseWithCounts() {
		long[] ids = event(false, "Ann", "Bob", "Cid", "Dan", "Eve", "Fay");
		// Ann accepts with 2 guests and a note, Eve accepts alone, Bob is 2, Cid 3 and Dan 4, and
		// Fay never answers.
		InviteStore.setItemAction(app, ids[1], 1, 2, "with kids");
		InviteStore.setItemAction(app, ids[2], 2, 0, null);
		InviteStore.setItemAction(app, ids[3], 3, 0, null);
		InviteStore.setItemAction(app, ids[4], 4, 0, "what?");
		InviteStore.setItemAction(app, ids[5], 1, 0, null);
		ExpandableListActivity tab = open(ids[0], "0");
		// Accepted counts people, not rows: Ann 1, plus 2 guests, plus Eve 1, gives 4. Each other
		// group has one.
		assertEquals("Accepted 4; Maybe 1; Declined 1; Other reply 1; No reply 1; ", attendeeGroups(tab));
		ExpandableListView list = tab.getExpandableListView();
		View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		// The guests show after the name as (+2), and the note shows in its own field.
		assertEquals("Ann (+2)", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("with kids", ((TextView) row.findViewById(R.id.note)).getText().toString());
	}

	@Test
	public void respondingMovesTheAttendeeAndUpdatesTheLauncher() {
		long[] ids = event(false, "Ann", "Bob");
		// The launcher opens before the change so the test can check afterwards that its day list
		// picked the change up.
		InviteActivity2 launcher = TestSupport.open(InviteActivity2.class, null).get();
		TestSupport.settle();
		// Both attendees are without a reply, so group 0 is No reply and its child 0 is Ann.
		ExpandableListActivity tab = open(ids[0], "0");
		// An attendee with no reply opens its message; "Show attendee" leads on to the attendee.
		InviteDetailActivity message = TestSupport.open(InviteDetailActivity.class,
				clickChild(tab, 0, 0)).get();
		click(message, "Show attendee");
		InviteDetailActivity2 attendee = TestSupport.open(InviteDetailActivity2.class,
				shadowOf(message).getNextStartedActivity()).get();
		TestSupport.settle();
		click(attendee, "Enter response");
		dialog().findViewById(R.id.radio_accept).performClick();
		// Guests are a full-version feature: the trial hides the field.
		assertEquals(View.GONE, dialog().findViewById(R.id.guest_layout).getVisibility());
		((TextView) dialog().findViewById(R.id.note)).setText("late");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(attendee.isFinishing());
		// Ann is now in Accepted and Bob still has no reply; the tab shows this without being
		// reopened.
		assertEquals("Accepted 1; No reply 1; ", attendeeGroups(tab));
		assertEquals("late", InviteStore.getItem(app, ids[1]).note);

		DayListAdapter days = launcher.adapter;
		int position = 0;
		// Finds the launcher row for this event with view type 2, the type that carries the
		// response summary.
		while (days.getItemId(position) != ids[0] || days.getItemViewType(position) != 2) {
			position++;
		}
		View row = days.getView(position, null, launcher.getListView());
		// The summary reflects Ann's acceptance: 1/2, with one accepted.
		assertEquals("1/2", ((TextView) row.findViewById(R.id.summaryTitle)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.summaryAccepted)).getText().toString());
	}

	@Test
	public void removeAndCheckResponse() {
		long[] ids = event(false, "Ann", "Bob");
		InviteStore.setItemAction(app, ids[1], 3, 0, "maybe late");
		ContentValues unclear = new ContentValues();
		// c315 = 1 makes the stored reply show as unclear, as the next assertion expects.
		unclear.put("c315", 1);
		InviteStore.updateItem(app, ids[1], unclear);
		InviteDetailActivity2 screen = attendee(ids[0], 0);
		assertTrue(shows(screen, "The reply was not clear. Please check it."));
		click(screen, "Mark response as checked");
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirming sets the item's mode to 0 and hides the button, but the screen stays open.
		assertEquals(0, InviteStore.getItem(app, ids[1]).mode);
		assertFalse(shows(screen, "Mark response as checked"));
		assertFalse(screen.isFinishing());

		click(screen, "Change response");
		// The change dialog opens filled with the stored response and note, and cancelling leaves
		// both unchanged.
		assertTrue(((RadioButton) dialog().findViewById(R.id.radio_maybe)).isChecked());
		assertEquals("maybe late", ((TextView) dialog().findViewById(R.id.note)).getText().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		click(screen, "Remove response");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		InviteDetails ann = InviteStore.getItem(app, ids[1]);
		// Removing the response clears the response and the note, returns the event's maybe count
		// and version to 0, and closes the screen.
		assertEquals(0, ann.response);
		assertEquals(null, ann.note);
		EventRecord party = InviteStore.getCampaign(app, ids[0]);
		assertEquals(0, party.maybe);
		assertEquals(0, party.version);
	}

	@Test
	public void guestsAndAttendeeListAreLockedInTheTrial() {
		long[] ids = event(false, "Ann");
		InviteStore.setItemAction(app, ids[1], 1, 0, null);
		InviteDetailActivity2 screen = attendee(ids[0], 0);
		// Both actions open the same locked dialog, titled with the action; dismissing it starts
		// nothing.
		for (String action : new String[] { "Set additional guests", "Send attendee list" }) {
			click(screen, action);
			assertEquals(action, shadowOf(dialog()).getTitle().toString());
			assertEquals("This feature is part of the full version.", shadowOf(dialog()).getMessage().toString());
			assertEquals(null, shadowOf(screen).getNextStartedActivity());
			dialog().dismiss();
		}
		// This press lands on the dialog from the second action, so the upgrade screen opens with
		// k30 set to SendAttendeeList.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("SendAttendeeList", shadowOf(screen).getNextStartedActivity().getStringExtra("invitewiz.k30"));
	}

	@Test
	public void callOrMessageTheAttendee() {
		long[] ids = event(false, "Ann");
		InviteStore.setItemAction(app, ids[1], 2, 0, null);
		InviteDetailActivity2 screen = attendee(ids[0], 0);
		// The visible label carries Ann's number, and the dial and smsto Intents use it as it is.
		click(screen, "Call 555010");
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:555010", call.getData().toString());
		click(screen, "Send a message");
		assertEquals("smsto:555010", shadowOf(screen).getNextStartedActivity().getData().toString());
	}

	@Test
	public void removeAttendee() {
		long[] ids = event(false, "Ann", "Bob");
		// Ann accepted with one guest; after she is removed only Bob remains, pending, and the
		// accepted count drops to 0.
		InviteStore.setItemAction(app, ids[1], 1, 1, null);
		InviteDetailActivity2 screen = attendee(ids[0], 0);
		click(screen, "Remove attendee");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		assertEquals("Attendee removed", ShadowToast.getTextOfLatestToast());
		assertEquals(null, InviteStore.getItem(app, ids[1]));
		// No attempt remains for the removed attendee, so the latest attempt id reads 0.
		assertEquals(0, InviteStore.getLatestAttemptId(app, ids[1]));
		EventRecord party = InviteStore.getCampaign(app, ids[0]);
		assertEquals(1, party.pending);
		assertEquals(0, party.accepted);
	}

	@Test
	public void attendeeRemovedWhileItsScreenIsAwayClosesIt() {
		long[] ids = event(false, "Ann");
		// The app's background tasks run one at a time: the screen's refresh waits until it is back.
		CountDownLatch away = new CountDownLatch(1);
		// This task holds the serial executor; everything queued after it waits for countDown.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				away.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		ActivityController<InviteDetailActivity2> screen = TestSupport.open(InviteDetailActivity2.class,
				new Intent(app, InviteDetailActivity2.class).putExtra("invitewiz.k2", ids[1]));
		// The item is deleted while the screen is stopped; restart queues the screen's refresh
		// behind the held task.
		screen.pause().stop();
		InviteStore.deleteItem(app, ids[1]);
		screen.restart();
		away.countDown();
		TestSupport.settle();
		// The refresh finds no item, so the screen finishes.
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void markAllAsRead() {
		long[] ids = event(false, "Ann", "Bob");
		ContentValues fresh = new ContentValues();
		// c316 = 1 marks the item unread; menu item 40 on the tab then clears it.
		fresh.put("c316", 1);
		InviteStore.updateItem(app, ids[1], fresh);
		ExpandableListActivity tab = open(ids[0], "0");
		shadowOf(tab).clickMenuItem(40);
		TestSupport.settle();
		assertFalse(InviteStore.getItem(app, ids[1]).unread);
	}
}

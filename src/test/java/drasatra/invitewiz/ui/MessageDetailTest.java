/*
 * Exercises the messages tab of an event's TabHostActivity and the InviteDetailActivity opened
 * from one of its rows. It reuses the event setup, dialog and click helpers from EventScreensTest.
 * Each test builds an event and reads the tab's groups as title-and-count text. It then acts
 * through menus, context menus and dialogs and checks the store, toasts and started services.
 * Failed states are made by writing column c105 of xa directly. Sending is confirmed by checking
 * that RetryService was started.
 */
package drasatra.invitewiz.ui;

import static drasatra.invitewiz.ui.EventScreensTest.click;
import static drasatra.invitewiz.ui.EventScreensTest.dialog;
import static drasatra.invitewiz.ui.EventScreensTest.event;
import static drasatra.invitewiz.ui.EventScreensTest.open;
import static drasatra.invitewiz.ui.EventScreensTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ExpandableListActivity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The event's messages tab and a message's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.DeviceDialogs.class)
public class MessageDetailTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void end() {
		TestSupport.end();
	}

	static String messageGroups(ExpandableListActivity tab) {
		// Each group reads as its title and count followed by "; ", for example "Sent 2; ", and no
		// groups read as "".
		return EventScreensTest.groups(tab, R.id.groupTitle, R.id.groupCount);
	}

	/** The sender (RetryService) was started. */
	private void senderStarted() {
		// Takes the next started service, so each call consumes one start.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(RetryService.class.getName(), started.getComponent().getClassName());
	}

	private InviteDetailActivity message(long eventId) {
		// Tab "1" is the messages tab, and the screen opens from the first child of the first
		// group.
		ExpandableListActivity tab = open(eventId, "1");
		InviteDetailActivity screen = TestSupport.open(InviteDetailActivity.class,
				EventScreensTest.clickChild(tab, 0, 0)).get();
		TestSupport.settle();
		return screen;
	}

	@Test
	public void sendUnsent() throws Exception {
		// With false the messages start as not sent. With true, as in resendFailed, they start
		// waiting to be sent. ids[0] is the event.
		long[] ids = event(false, "Ann", "Bob");
		ExpandableListActivity tab = open(ids[0], "1");
		assertEquals("Not sent 2; ", messageGroups(tab));
		// Menu item 35 asks to send the unsent messages, and the positive button confirms.
		shadowOf(tab).clickMenuItem(35);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Waiting to be sent 2; ", messageGroups(tab));
		// Makes the SMS send succeed before the started service runs, so both messages end up as
		// Sent.
		TestSupport.sms(true);
		TestSupport.runStartedService();
		TestSupport.settle();
		assertEquals("Sent 2; ", messageGroups(tab));
	}

	@Test
	public void resendFailed() {
		long[] ids = event(true, "Ann", "Bob");
		ContentValues failed = new ContentValues();
		// Sets c105 to 3 on the rows that match ids[2] in c102, which the tab lists as failed and
		// waiting to retry.
		failed.put("c105", 3);
		InviteStore.updateRows(app, "xa", failed, "c102 = ?", new String[] { String.valueOf(ids[2]) });
		ExpandableListActivity tab = open(ids[0], "1");
		assertEquals("Failed, waiting to retry 1; Waiting to be sent 1; ", messageGroups(tab));
		// Item 36 requeues the failed message. After the confirmation both messages are waiting
		// and the sender has been started.
		shadowOf(tab).clickMenuItem(36);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Waiting to be sent 2; ", messageGroups(tab));
		senderStarted();
	}

	@Test
	public void reopenedOnTheMessagesTabShowsTheFailedGroup() {
		long[] ids = event(false, "Ann", "Bob");
		ContentValues failed = new ContentValues();
		failed.put("c105", 3);
		InviteStore.updateRows(app, "xa", failed, "c102 = ?", new String[] { String.valueOf(ids[2]) });
		Bundle saved = new Bundle();
		// A saved currentTab of "1" reopens the host on the messages tab.
		saved.putString("currentTab", "1");
		TabHostActivity host = TestSupport.open(TabHostActivity.class, new Intent(app, TabHostActivity.class)
				.putExtra("invitewiz.k1", ids[0]).putExtra("invitewiz.k3", "Party"), saved).get();
		TestSupport.settle();
		ExpandableListActivity tab = (ExpandableListActivity) host.getCurrentActivity();
		assertEquals("Not sent 1; Failed, waiting to retry 1; ", messageGroups(tab));
		// On reopening only the failed group is expanded.
		assertFalse(tab.getExpandableListView().isGroupExpanded(0));
		assertTrue(tab.getExpandableListView().isGroupExpanded(1));
	}

	@Test
	public void replyDetail() throws Exception {
		long[] ids = event(true, "Ann");
		// Delivers an incoming reply through InviteIntentService, with the sender's number and the
		// reply text as its two extras.
		app.startService(new Intent(app, InviteIntentService.class).putExtra("invitewiz.k15", "555010")
				.putExtra("invitewiz.k16", "Yes, see you"));
		TestSupport.runStartedService();
		ExpandableListActivity tab = open(ids[0], "1");
		assertEquals("Waiting to be sent 1; Replies received 1; ", messageGroups(tab));
		InviteDetailActivity screen = TestSupport.open(InviteDetailActivity.class,
				EventScreensTest.clickChild(tab, 1, 0)).get();
		assertTrue(EventScreensTest.shows(screen, "Yes, see you"));
		assertTrue(EventScreensTest.shows(screen, "555010"));
		click(screen, "Show attendee");
		// Show attendee passes the id of the attendee who sent the reply.
		assertEquals(ids[1], shadowOf(screen).getNextStartedActivity().getLongExtra("invitewiz.k2", 0));
		click(screen, "Delete");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		// Deleting the reply removes it from xd for this event.
		assertEquals(0, TestSupport.rows("xd", "c401 = ?", ids[0]));
	}

	@Test
	public void deleteUnsentGroup() {
		long[] ids = event(false, "Ann", "Bob");
		ActivityController<TabHostActivity> host = TestSupport.open(TabHostActivity.class,
				new Intent(app, TabHostActivity.class).putExtra("invitewiz.k1", ids[0]));
		host.get().getTabHost().setCurrentTabByTag("1");
		TestSupport.settle();
		ExpandableListView list = ((ExpandableListActivity) host.get().getCurrentActivity()).getExpandableListView();
		// A row keeps its message's id (Ann's row comes first).
		View ann = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		assertEquals(InviteStore.getLatestAttemptId(app, ids[1]), ((ConversationViewHolder) ann.getTag()).entry.id);
		// Long-pressing the first visible row opens its context menu, which shows as a dialog.
		list.showContextMenuForChild(list.getChildAt(0));
		ListView items = dialog().getListView();
		assertEquals("Delete all", ((MenuItem) items.getAdapter().getItem(1)).getTitle().toString());
		// Position 1 is Delete all, and it asks before deleting.
		items.performItemClick(null, 1, 0);
		TestSupport.settle();
		assertEquals("Delete all unsent messages?", shadowOf(dialog()).getMessage().toString());
		// The screen turns while it asks, its tab's state kept as Android 8 and older keep it when tabs pause,
		// and comes back asking the same.
		host.saveInstanceState(new Bundle());
		// recreate rebuilds the host and its tab, and the question must come back from saved
		// state.
		ExpandableListActivity tab = (ExpandableListActivity) host.recreate().get().getCurrentActivity();
		TestSupport.settle();
		assertEquals("Delete all unsent messages?", shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("2 messages deleted", ShadowToast.getTextOfLatestToast());
		// With nothing left, no groups render and the empty view shows.
		assertEquals("", messageGroups(tab));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.empty).getVisibility());
		assertEquals(0, InviteStore.getLatestAttemptId(app, ids[1]));
	}

	@Test
	public void sendAgain() {
		long[] ids = event(false, "Ann");
		InviteDetailActivity screen = message(ids[0]);
		long id = InviteStore.getLatestAttemptId(app, ids[1]);
		// Send moves sendState from 0 to 4, reports the message queued, closes the screen and
		// starts the sender.
		assertEquals(0, InviteStore.getMessage(app, id, false).sendState);
		click(screen, "Send");
		assertEquals(4, InviteStore.getMessage(app, id, false).sendState);
		assertEquals("1 message queued for sending", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		senderStarted();
	}

	@Test
	public void editTitle() {
		long[] ids = event(false, "Ann");
		InviteDetailActivity screen = message(ids[0]);
		click(screen, "Edit message");
		// The edit dialog starts with the stored title. Confirming writes the new text to the
		// store and shows it on the screen.
		TextView edit = (TextView) dialog().findViewById(R.id.titleEdit);
		long id = InviteStore.getLatestAttemptId(app, ids[1]);
		assertEquals(InviteStore.getMessage(app, id, false).title, edit.getText().toString());
		edit.setText("Bring drinks");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Bring drinks", InviteStore.getMessage(app, id, false).title);
		assertTrue(EventScreensTest.shows(screen, "Bring drinks"));
	}

	@Test
	public void callTheNumber() {
		long[] ids = event(false, "Ann");
		InviteDetailActivity screen = message(ids[0]);
		click(screen, "Call 555010");
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		assertEquals("tel:555010", call.getData().toString());
	}

	@Test
	public void deleteMessage() {
		long[] ids = event(false, "Ann");
		InviteDetailActivity screen = message(ids[0]);
		click(screen, "Delete");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// Zero means Ann has no attempt left once her only message is deleted.
		assertEquals(0, InviteStore.getLatestAttemptId(app, ids[1]));
	}
}

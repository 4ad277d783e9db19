/*
 * Drives the launcher activity InviteActivity2 under Robolectric against events saved through
 * InviteStore. The helpers build the state: event writes a campaign with attendees, day gives a
 * start time relative to today, and launch starts the activity and lets its query finish. The save
 * helper replays the editor's result so the list moves to a day. Assertions build rows straight
 * from the adapter, so they see what the list would draw. TestSupport.end runs after every test.
 */
package drasatra.invitewiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.text.format.Time;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.time.Duration;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The launcher: the event list by day and its ways out. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * Millisecond units for placing events. DAY is a fixed 24 hours, so across a clock change
	 * day(n) lands an hour off 10:00.
	 */
	static final long HOUR = 3600000L, DAY = 24 * HOUR;

	/**
	 * Runs TestSupport.end after every test, pass or fail.
	 */
	@After
	public void end() {
		TestSupport.end();
	}

	/** Starts the launcher as Android does and waits for the event query. */
	static ActivityController<InviteActivity2> launch() {
		// Uses the same action and category as the home screen's start intent, so the activity
		// takes the path a real launch takes.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), InviteActivity2.class.getName());
		ActivityController<InviteActivity2> controller = TestSupport.open(InviteActivity2.class, intent);
		// Lets queued work, including the event query, finish before callers look at the list.
		TestSupport.settle();
		return controller;
	}

	/** Saves an event with these attendees as the editor's save does; returns its id. */
	static long event(String name, long start, String... people) {
		Application app = RuntimeEnvironment.getApplication();
		Contact[] contacts = new Contact[people.length];
		for (int i = 0; i < people.length; i++) {
			// Attendee ids start at 1 and lookup keys at lk1. Numbers are 555010 followed by the
			// index, so the first attendee is 5550100 and the second 5550101.
			contacts[i] = new Contact(app, i + 1, 1, people[i], 0, "lk" + (i + 1), "555010" + i, null);
		}
		EventRecord record = new EventRecord();
		record.name = name;
		record.location = "Notes";
		record.startTime = start;
		record.endTime = start + HOUR;
		record.total = 1;
		// Every attendee starts as pending, which is why a fresh row reads 0 over the attendee
		// count, as in 0/2.
		record.pending = people.length;
		InviteStore.createCampaign(app, record, contacts, false);
		// The id is read from record after createCampaign has run.
		return record.id;
	}

	/** A day from today at 10:00. */
	static long day(int offset) {
		// For example, day(1) is tomorrow at 10:00 and day(-2) is two days ago at 10:00, both in
		// millis.
		return DateFormats.startOfToday() + offset * DAY + 10 * HOUR;
	}

	/** The editor, opened from the menu, returns a save for this start day. */
	static void save(ActivityController<InviteActivity2> controller, int julianDay) {
		InviteActivity2 launcher = controller.get();
		// The assert fails if the menu item with id 1 is not handled.
		assertTrue(shadowOf(launcher).clickMenuItem(1));
		IntentForResult editor = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(InviteEditor.class.getName(), editor.intent.getComponent().getClassName());
		// The editor is started for a result with request code 2, and receiveResult below replays
		// that same request.
		assertEquals(2, editor.requestCode);
		shadowOf(launcher).getNextStartedActivity(); // listed among the plain starts too
		// The result is delivered while the launcher is stopped and then resumed, as in a real
		// return from the editor.
		controller.pause().stop();
		// The extra carries the julian day of the saved event's start, which the launcher scrolls
		// to.
		shadowOf(launcher).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("invitewiz.k7", julianDay));
		controller.restart().start().resume();
		TestSupport.settle();
	}

	/**
	 * Builds the row at position fresh from the adapter, not from the screen, and returns the text
	 * of the view with that id.
	 */
	static String rowText(InviteActivity2 launcher, int position, int id) {
		ListView list = launcher.getListView();
		View row = list.getAdapter().getView(position, null, list);
		TextView text = (TextView) row.findViewById(id);
		// A hidden view reads as an empty string, so a row without that field compares as "".
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
	}

	@Test
	public void emptyDatabaseShowsEmptyState() {
		InviteActivity2 launcher = launch().get();
		ListView list = launcher.getListView();
		assertEquals(0, list.getCount());
		TextView empty = (TextView) list.getEmptyView();
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(launcher.getString(R.string.no_events), empty.getText().toString());
	}

	@Test
	public void failedQueryShowsEmptyStateAndSaysSo() {
		// Dropping table xb makes the launcher's query fail instead of returning no rows.
		InviteStore.getDatabase(RuntimeEnvironment.getApplication()).execSQL("DROP TABLE xb");
		InviteActivity2 launcher = launch().get();
		assertEquals(View.VISIBLE, launcher.getListView().getEmptyView().getVisibility());
		assertEquals(launcher.getString(R.string.query_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void threeEventsOnTwoDaysShowTwoHeadersAndThreeRowsWithCounts() {
		event("Lunch", day(1), "Ann", "Bob");
		event("Dinner", day(1) + 8 * HOUR, "Ann");
		event("Picnic", day(2), "Ann", "Bob", "Cy");
		InviteActivity2 launcher = launch().get();
		ListView list = launcher.getListView();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			int type = list.getAdapter().getItemViewType(i);
			// View type 0 is written as _ and type 1 as H. Any other type is an event row, written
			// as its title and reply count.
			rows.append(type == 0 ? "_ " : type == 1 ? "H " : rowText(launcher, i, R.id.event_title) + " "
					+ rowText(launcher, i, R.id.summaryTitle) + " ");
		}
		// Each day is a spacer, a header, then that day's events in start order, and a final
		// spacer closes the list. Lunch has two attendees and no answers, so it reads 0/2.
		assertEquals("_ H Lunch 0/2 Dinner 0/1 _ H Picnic 0/3 _ ", rows.toString());
		assertEquals(View.GONE, list.getEmptyView().getVisibility());
	}

	@Test
	public void replyBroadcastChangesRowCounts() {
		long id = event("Lunch", day(1), "Ann", "Bob");
		InviteActivity2 launcher = launch().get();
		// Position 2 is the first event row, after the spacer at 0 and the header at 1.
		assertEquals("0/2", rowText(launcher, 2, R.id.summaryTitle));
		// Finds this event's attendee in table xc through column c301.
		Cursor attendee = InviteStore.queryTable(launcher, "xc", new String[] { "_id" }, "c301 = ?",
				new String[] { String.valueOf(id) }, null);
		attendee.moveToFirst();
		// An attendee's answer changes the event's counters and sends a7.
		InviteStore.setItemAction(launcher, attendee.getLong(0), 1, 0, null);
		attendee.close();
		// The row changes only after the broadcast is delivered and the launcher's query reruns,
		// which settle lets happen.
		TestSupport.settle();
		assertEquals("1/2", rowText(launcher, 2, R.id.summaryTitle));
		assertEquals("1", rowText(launcher, 2, R.id.summaryAccepted));
	}

	@Test
	public void tappingAnEventOpensItsTabs() {
		long id = event("Lunch", day(1), "Ann");
		InviteActivity2 launcher = launch().get();
		ListView list = launcher.getListView();
		// Passes the adapter's item id, so the launcher receives the event id the same way a real
		// tap gives it.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getItemIdAtPosition(2));
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(TabHostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getLongExtra("invitewiz.k1", 0));
		assertEquals("Lunch", next.getStringExtra("invitewiz.k3"));
	}

	@Test
	public void listOpensOnTodayAndASaveScrollsToItsDay() {
		// Each day is spacer, header, event: day -2 at 0, day 1 at 3, day 4 at 6, days 6..15 from 9.
		for (int d : new int[] { -2, 1, 4, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 }) {
			event("Day " + d, day(d));
		}
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		ActivityController<InviteActivity2> controller = launch();
		ListView list = controller.get().getListView();
		// The list opens on the first day from today that has events: day 1, whose spacer is at
		// position 3.
		assertEquals(3, top(list));
		save(controller, julian(day(4)));
		assertEquals(6, top(list));
		// A day with no event goes to the next day that has one.
		save(controller, julian(day(5)));
		// Day 5 has no event, so the list goes to day 6, whose rows start at 9.
		assertEquals(9, top(list));
		// A plain return keeps the position.
		controller.pause().resume();
		TestSupport.settle();
		assertEquals(9, top(list));
	}

	private static int top(ListView list) {
		// Runs main-looper tasks posted up to 100 ms ahead, so a delayed scroll lands before the
		// position is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getFirstVisiblePosition();
	}

	static int julian(long millis) {
		Time time = new Time();
		time.set(millis);
		// Converts millis to the local julian day using that instant's UTC offset, which is the
		// unit save sends.
		return Time.getJulianDay(millis, time.gmtoff);
	}

	@Test
	public void startUpCountsLaunchesAndPromptsOnlyWhileDue() {
		Application app = RuntimeEnvironment.getApplication();
		long first = 0;
		// Four launches in one process, each counted once.
		for (int i = 1; i <= 4; i++) {
			InviteActivity2 launcher = launch().get();
			assertEquals(i, InvitePrefs.getLaunchCount(app));
			if (i == 1) {
				first = InvitePrefs.getLaunchTime(app);
				assertTrue(first > 0);
			}
			// Null when nothing was started for a result.
			IntentForResult prompt = shadowOf(launcher).getNextStartedActivityForResult();
			if (i <= 3) {
				// Each showing of the start-up prompt counts; the maximum is 3.
				assertEquals(PromptActivity2.class.getName(), prompt.intent.getComponent().getClassName());
				assertEquals(1, prompt.requestCode);
				// Opening the prompt is what records a showing. After three showings the fourth
				// launch starts nothing for a result.
				TestSupport.open(PromptActivity2.class, prompt.intent);
			} else {
				assertNull(prompt);
			}
		}
		// The first launch's time is kept, and later launches do not overwrite it.
		assertEquals(first, InvitePrefs.getLaunchTime(app));
	}

	@Test
	public void noThanksOnTheStartUpPromptEndsItForGood() {
		IntentForResult prompt = shadowOf(launch().get()).getNextStartedActivityForResult();
		// One tap on no thanks at the first showing is enough to stop the next launch from
		// prompting.
		TestSupport.open(PromptActivity2.class, prompt.intent).get().findViewById(R.id.no_thanks_button).performClick();
		assertNull(shadowOf(launch().get()).getNextStartedActivityForResult());
	}

	@Test
	public void appStartsWithCrashReportingAndAnalytics() {
		assertNotNull(ACRA.getErrorReporter());
		// Counts the hits before the launch so that only this launch's hits are checked.
		int before = EasyTracker.getTracker().hits.size();
		launch();
		assertNotNull(EasyTracker.getTracker().trackingId);
		// The launch records a start hit named after the launcher class.
		assertTrue(EasyTracker.getTracker().hits.subList(before, EasyTracker.getTracker().hits.size())
				.contains("start " + InviteActivity2.class.getName()));
	}
}

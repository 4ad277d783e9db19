/*
 * Drives the rate/share prompt through Robolectric. Saves on the launcher start the prompt, its
 * buttons write a due time into the shared preferences, and a static check decides from stored
 * launch counts, days of use and active invitations whether a save starts it. used() plants the
 * launcher's counters directly in the app's default preferences. nextStarted() pops the shadow
 * application's queue of started activities, so each assertion sees only what started since the
 * last pop.
 */
package drasatra.invitewiz.ui;

import static drasatra.invitewiz.ui.LauncherTest.DAY;
import static drasatra.invitewiz.ui.LauncherTest.HOUR;
import static drasatra.invitewiz.ui.LauncherTest.day;
import static drasatra.invitewiz.ui.LauncherTest.event;
import static drasatra.invitewiz.ui.LauncherTest.julian;
import static drasatra.invitewiz.ui.LauncherTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rate/share prompt: when a save opens it, and what its buttons do. */
@RunWith(RobolectricTestRunner.class)
public class PromptTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void end() {
		TestSupport.end();
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** Launches so far and days since the first one, as the launcher stored them. */
	private void used(int launches, int days) {
		// The first-launch time is set one hour further back than whole days, so the elapsed time
		// is already past the day count rather than on its boundary; days 3 gives now minus 3 days
		// minus 1 hour.
		prefs().edit().putInt("invitewiz.p10", launches)
				.putLong("invitewiz.p11", System.currentTimeMillis() - days * DAY - HOUR).commit();
	}

	private Intent nextStarted() {
		// Each call removes the activity it returns, so a second call with no new start gives
		// null.
		return shadowOf(app).getNextStartedActivity();
	}

	private ActivityController<PromptActivity2> open(Intent intent, int viewId) {
		// setup() takes the prompt through create, start and resume before the click, so the
		// button's handler runs on a resumed screen.
		ActivityController<PromptActivity2> prompt = Robolectric.buildActivity(PromptActivity2.class, intent).setup();
		prompt.get().findViewById(viewId).performClick();
		return prompt;
	}

	@Test
	public void saveOpensPromptOnceFirstEntryIsMetAndNoThanksEndsIt() {
		// The first entry: 3 days, 5 launches (this one is the 5th), 2 active invitations.
		used(4, 3);
		prefs().edit().putInt(app.getString(R.string.pref_prompt_seen_count), 3).commit();
		ActivityController<InviteActivity2> launcher = LauncherTest.launch();
		// The launch itself starts nothing, since the schedule is asked only on a save.
		assertNull(nextStarted());
		event("A", day(1));
		save(launcher, julian(day(1)));
		// After the first save there is one active invitation, which misses the entry's third
		// condition, so nothing starts; the second save brings it to two.
		assertNull(nextStarted());
		event("B", day(2));
		save(launcher, julian(day(2)));
		Intent prompt = nextStarted();
		assertEquals(PromptActivity2.class.getName(), prompt.getComponent().getClassName());
		// The prompt learns which caller opened it from this extra, which holds the mode's
		// ordinal; -1 would mean the extra is missing.
		assertEquals(LaunchMode.InviteSaved.ordinal(), prompt.getIntExtra("invitewiz.k29", -1));

		// Remind later: not again for three days.
		assertTrue(open(prompt, R.id.remind_button).get().isFinishing());
		long at = prefs().getLong("invitewiz.p9", 0);
		// The due time must be three days ahead, within an hour either way, which absorbs the
		// clock moving while the test runs.
		assertTrue(Math.abs(at - System.currentTimeMillis() - 3 * DAY) < HOUR);
		save(launcher, julian(day(2)));
		assertNull(nextStarted());

		// Once that time has passed it comes again; "no thanks" ends it for good.
		prefs().edit().putLong("invitewiz.p9", System.currentTimeMillis() - 1).commit();
		// A due time one millisecond in the past counts as passed, so this save starts the prompt
		// again.
		save(launcher, julian(day(2)));
		assertTrue(open(nextStarted(), R.id.no_thanks_button).get().isFinishing());
		// No thanks stores -1 as the due time, and the next assertion checks that no later save
		// brings the prompt back.
		assertEquals(-1L, prefs().getLong("invitewiz.p9", 0));
		save(launcher, julian(day(2)));
		assertNull(nextStarted());
	}

	@Test
	public void rateOpensStorePageAndShareTheChooser() {
		// A plain intent without the mode extra opens the prompt directly, with no launcher
		// involved.
		ActivityController<PromptActivity2> controller = open(new Intent(app, PromptActivity2.class), R.id.rate_button);
		PromptActivity2 prompt = controller.get();
		Intent rate = nextStarted();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The store page URI carries the app's own package name.
		assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
		prompt.findViewById(R.id.share_button).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
		// Rating and sharing hand the user to another app but leave the prompt open.
		assertFalse(prompt.isFinishing());

		// Back after rating closes it for good.
		controller.pause().resume();
		// Pausing and resuming stands for coming back from the store: the rate button is then
		// hidden, no thanks is relabelled, and back stores -1 just as no thanks does.
		assertEquals(View.GONE, prompt.findViewById(R.id.rate_button).getVisibility());
		assertEquals(prompt.getString(R.string.prompt_done), ((Button) prompt.findViewById(R.id.no_thanks_button)).getText().toString());
		prompt.onBackPressed();
		assertEquals(-1L, prefs().getLong("invitewiz.p9", 0));
	}

	@Test
	public void scheduleNeedsAllThreeOfOneEntry() {
		// {days, launches, active invitations, shown}: entries are (3, 5, 2), (5, 7, 1), (7, 10, 0).
		InviteActivity2 launcher = LauncherTest.launch().get();
		// This drains whatever the launch started, so the first case begins with an empty queue.
		nextStarted();
		// A failing case misses one condition of every entry. For example, {4, 6, 1} meets the
		// first entry's days and launches but has one invitation instead of two, and it falls
		// short of the second entry's days and launches.
		int[][] cases = { { 3, 5, 2, 1 }, { 2, 5, 2, 0 }, { 3, 4, 2, 0 }, { 4, 6, 1, 0 }, { 5, 7, 1, 1 },
				{ 6, 9, 0, 0 }, { 7, 10, 0, 1 } };
		for (int[] c : cases) {
			// Every xb row is deleted first, so the count of active invitations comes only from
			// the events added for this case.
			InviteStore.getDatabase(app).delete("xb", null, null);
			for (int i = 0; i < c[2]; i++) {
				event("E" + i, day(1));
			}
			// Here the launch count is stored as it is, because no launch follows that would add
			// one.
			used(c[1], c[0]);
			PromptActivity2.maybeShowPrompt(launcher, LaunchMode.InviteSaved);
			// nextStarted() also empties the queue, which keeps a start from one case out of the
			// next.
			assertEquals("case " + c[0] + "/" + c[1] + "/" + c[2], c[3] == 1, nextStarted() != null);
		}
		// At start-up (AppLaunch) the schedule is not asked.
		PromptActivity2.maybeShowPrompt(launcher, LaunchMode.AppLaunch);
		assertNull(nextStarted());
	}
}

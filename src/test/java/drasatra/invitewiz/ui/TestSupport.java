/*
 * Shared helpers for the Robolectric tests. They register a contacts provider, a billing binder
 * and an SMS service, start activities, and wait for background work. Every controller open()
 * makes is kept in one static list until end() finishes and closes it, tab children included, so
 * each test class that calls open() needs end() in its @After. settle() and runStartedService()
 * drive queued work to completion by idling loopers and polling the AsyncTask pool. campaign(),
 * contact() and rows() build and count the app's database rows.
 */
package drasatra.invitewiz.ui;

import static org.robolectric.Shadows.shadowOf;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ISmsImplBase;
import com.android.providers.contacts.StubContactsProvider;
import com.android.vending.billing.StandInBillingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** What the tests share: the stand-ins registered as the start command does, and waiting for work. */
final class TestSupport {

	static StubContactsProvider contacts() {
		// Each call installs a new, empty provider under ContactsContract.AUTHORITY, so the app's
		// contacts queries reach it; fill it through its add methods.
		return Robolectric.setupContentProvider(StubContactsProvider.class, ContactsContract.AUTHORITY);
	}

	static StandInBillingService store() {
		Application app = RuntimeEnvironment.getApplication();
		StandInBillingService store = new StandInBillingService(app);
		// Any bindService by the app with this action and package gets the returned object as its
		// binder, so call this before the activity binds; the test keeps the object to read
		// requests or set a response code.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", StandInBillingService.class.getName()), store);
		return store;
	}

	/**
	 * This holds the controllers in the order open() made them. It is static, so it outlives a
	 * test unless end() empties it.
	 */
	private static final List<ActivityController<?>> opened = new ArrayList<>();

	/** Starts an activity as Android does (from saved state when one is given); end() ends it. */
	static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent, Bundle... saved) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// With no saved bundle the activity starts fresh; otherwise only saved[0] is passed to
		// setup and any further bundles are ignored.
		opened.add(saved.length == 0 ? controller.setup() : controller.setup(saved[0]));
		return controller;
	}

	/**
	 * Ends what open() started as a device would: finish, pause, stop, destroy (a tab host ends its
	 * tabs), then closes the cursors that a device's onDestroy closes, which the test host keeps
	 * aside (startManagingCursor). For the @After of each test class that opens activities.
	 */
	static void end() {
		// The list is copied and cleared before anything ends, so it is empty again even if one of
		// the closes throws.
		ActivityController<?>[] ending = opened.toArray(new ActivityController<?>[0]);
		opened.clear();
		for (ActivityController<?> controller : ending) {
			List<Activity> ended = new ArrayList<>(Collections.singletonList(controller.get()));
			if (controller.get() instanceof ActivityGroup) {
				Object tabs = ((ActivityGroup) controller.get()).getLocalActivityManager();
				// Tab children are read from LocalActivityManager's private mActivityArray and
				// each record's activity field. They are gathered before finish and close so their
				// cursors can still be reached afterwards.
				for (Object tab : (List<?>) ReflectionHelpers.getField(tabs, "mActivityArray")) {
					ended.add(ReflectionHelpers.getField(tab, "activity"));
				}
			}
			// finish() runs first, so the activity is finishing while close() pauses, stops and
			// destroys it.
			controller.get().finish();
			controller.close();
			for (Activity activity : ended) {
				for (Cursor cursor : shadowOf(activity).getManagedCursors()) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Lets the app's worker loopers and AsyncTasks finish and runs what they post to the main
	 * looper, a few rounds, since each step may start the next.
	 */
	static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Six rounds are run. Work posted in one round is picked up in the next, so a chain of
		// more than six hand-offs is left unfinished.
		for (int i = 0; i < 6; i++) {
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				// The main looper is skipped here because it is idled at the end of each round;
				// loopers of dead threads are skipped too.
				if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
					shadowOf(looper).idle();
				}
			}
			// Real sleeps: the test clock stands still.
			for (int wait = 0; wait < 2000 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); wait++) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					// Restoring the flag makes every later sleep in this round throw at once, so
					// the rest of the wait passes without delay.
					Thread.currentThread().interrupt();
				}
			}
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * The service object reads this on every call; it is volatile so a later sms() call is seen on
	 * whatever thread calls the service.
	 */
	private static volatile boolean smsWorks;

	/**
	 * Gives SmsManager the phone's SMS service (Robolectric has none, so divideMessage throws "Sms
	 * is not supported"); with on false the service refuses, as on a phone that can't send SMS.
	 */
	static void sms(boolean on) {
		smsWorks = on;
		// The previously sent messages are cleared, so a test sees only what is sent after this
		// call.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
		// Each call registers a new service under "isms", replacing the one before.
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISmsImplBase() {
			@Override
			public int getPreferredSmsSubscription() {
				if (!smsWorks) {
					throw new UnsupportedOperationException("Sms is not supported");
				}
				// With SMS on, subscription 1 is reported as preferred.
				return 1;
			}

			@Override
			public boolean isImsSmsSupportedForSubscriber(int subId) {
				return false;
			}
		});
	}

	/** Runs the service that the app started last as Android does, and waits for its work. */
	static Intent runStartedService() throws Exception {
		// If nothing was started, the intent is null and the next line throws
		// NullPointerException.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Class<? extends android.app.Service> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(android.app.Service.class);
		android.app.Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		// This reads IntentService's private mServiceLooper field and idles it so onHandleIntent
		// runs. A service without that field fails here, and the main looper is idled afterwards
		// to run what the work posted back.
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
		ShadowLooper.idleMainLooper();
		return intent;
	}

	/** A contact as the picker hands it on (rowId = the phone row id). */
	static Contact contact(long rowId, String name, String number) {
		// The lookup key "lk" + rowId has the same form StubContactsProvider gives contacts, here
		// built from the phone row id, so contact(11, ...) gets "lk11".
		return new Contact(RuntimeEnvironment.getApplication(), rowId, 1, name, 0, "lk" + rowId, number, "Mobile");
	}

	/**
	 * A campaign for tomorrow asking for replies, saved as SaveInviteTask saves the editor's form;
	 * its notes greet each attendee by first name (%F).
	 */
	static EventRecord campaign(String name, boolean share, Contact... contacts) {
		EventRecord invite = new EventRecord();
		invite.name = name;
		invite.location = "Hi %F, bring a salad";
		// The campaign starts 86400000 ms (24 hours) from now and ends 7200000 ms (2 hours) after
		// that.
		invite.startTime = System.currentTimeMillis() + 86400000L;
		invite.endTime = invite.startTime + 7200000L;
		invite.kind = 1;
		invite.askForReplies = true;
		invite.total = 1;
		// pending starts at the number of contacts, so three contacts give 3, while total is
		// always 1.
		invite.pending = contacts.length;
		// Callers read id, saveResult and messageText from this same object afterwards, so they
		// rely on createCampaign filling them in.
		InviteStore.createCampaign(RuntimeEnvironment.getApplication(), invite, contacts, share);
		return invite;
	}

	/** Rows of a table of the app's database that match where. */
	static long rows(String table, String where, Object... args) {
		String[] values = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			// Each argument is bound as its string form, so a long id such as 5 becomes "5". A
			// null where with no arguments counts every row of the table.
			values[i] = String.valueOf(args[i]);
		}
		return DatabaseUtils.queryNumEntries(InviteStore.getDatabase(RuntimeEnvironment.getApplication()), table,
				where, values);
	}

	/**
	 * Managed dialogs as a device shows them, for a test class with
	 * {@code @Config(shadows = TestSupport.DeviceDialogs.class)}: Robolectric's own showDialog calls
	 * onPrepareDialog before the dialog's onCreate (so its views are not there yet) and only on the
	 * first show; this runs the framework's showDialog (onCreateDialog, the dialog's onCreate, then
	 * onPrepareDialog on every show) and its dismissDialog/removeDialog.
	 */
	@Implements(Activity.class)
	public static class DeviceDialogs extends TabShadows.Parented {
		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			// reflector with @Direct calls Activity's own showDialog, not this shadow's, so the
			// call does not come back here. The real field comes from Parented, whose getParent
			// this shadow keeps.
			return reflector(Framework.class, real).showDialog(id, args);
		}

		@Implementation
		protected void dismissDialog(int id) {
			reflector(Framework.class, real).dismissDialog(id);
		}

		@Implementation
		protected void removeDialog(int id) {
			reflector(Framework.class, real).removeDialog(id);
		}
	}

	@ForType(Activity.class)
	interface Framework {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}
}

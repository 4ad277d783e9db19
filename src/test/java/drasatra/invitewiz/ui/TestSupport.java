package drasatra.invitewiz.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.ContactsContract;

import com.android.providers.contacts.StubContactsProvider;
import com.android.vending.billing.StandInBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: the stand-ins registered as the start command does, and waiting for work. */
final class TestSupport {

	static StubContactsProvider contacts() {
		return Robolectric.setupContentProvider(StubContactsProvider.class, ContactsContract.AUTHORITY);
	}

	static StandInBillingService store() {
		Application app = RuntimeEnvironment.getApplication();
		StandInBillingService store = new StandInBillingService(app);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND"),
				new ComponentName("com.android.vending", StandInBillingService.class.getName()), store);
		return store;
	}

	/** Lets worker threads and AsyncTasks finish and runs what they post to the main looper. */
	static void settle() {
		for (int i = 0; i < 12; i++) {
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			ShadowLooper.idleMainLooper();
		}
	}
}

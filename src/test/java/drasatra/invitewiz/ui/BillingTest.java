/*
 * Checks the billing path with the store object that TestSupport.store() returns: a purchase from
 * the upgrade screen, the store's answers routed through BillingReceiver into BillingService, and
 * unsigned purchase data that leaves the trial unchanged. storeSends is the shared step that turns
 * one store broadcast into a started BillingService and settles its work.
 */
package drasatra.invitewiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import com.android.vending.billing.StandInBillingService;
import com.google.analytics.tracking.android.EasyTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store's broadcasts, delivered to BillingReceiver as Android would, reach BillingService. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	/** Broadcasts as the store does; runs the BillingService start that BillingReceiver asks for. */
	static void storeSends(Intent broadcast) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(broadcast);
		TestSupport.settle();
		// Bindings are listed too: the receiver's start is the last one.
		List<Intent> started = shadowOf(app).getAllStartedServices();
		Intent start = started.get(started.size() - 1);
		assertEquals(BillingService.class.getName(), start.getComponent().getClassName());
		// Robolectric only records service starts, so the test creates BillingService with the
		// receiver's Intent and delivers one start command itself (flags 0, start id 1).
		Robolectric.buildService(BillingService.class, start).create().startCommand(0, 1);
		TestSupport.settle();
	}

	@Test
	public void purchaseIsRequestedItsResponseReachesTheScreenAndTheAppStaysATrial() {
		StandInBillingService store = TestSupport.store();
		InviteActivity screen = UpgradeTest.openUpgrade();
		screen.actionButton.performClick();
		TestSupport.settle();
		// The last request recorded by the store object is the purchase that the button sent.
		Bundle asked = store.requests.get(store.requests.size() - 1);
		assertEquals("REQUEST_PURCHASE", asked.getString("BILLING_REQUEST"));
		assertEquals("j4df85gz1k9", asked.getString("ITEM_ID"));

		// The stand-in gave the purchase request id 1; the store answers RESULT_OK for it.
		storeSends(new Intent("com.android.vending.billing.RESPONSE_CODE")
				.putExtra("request_id", 1L).putExtra("response_code", 0));

		// The tracker records one string per event; this one logs the RESULT_OK purchase response.
		assertTrue(EasyTracker.getTracker().hits.contains("event BILLING_CATEGORY/ACTION_PURCHASE_RESPONSE/LABEL_RESULT_OK/null"));
		// A RESULT_OK response only answers the request: the same trial check as in the next test
		// still passes, and p16 stays unset.
		assertTrue(InviteUtils.isAllowed(2, 1, screen, true));
		assertFalse(PrefsHelper.getBoolean(screen, "invitewiz.p16", false));
	}

	@Test
	public void storeNoticeAsksForPurchasesAndUnverifiedStateChangesNothing() {
		StandInBillingService store = TestSupport.store();
		Application app = RuntimeEnvironment.getApplication();

		storeSends(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", "n1"));
		// The first request carries the broadcast's notification id as the first entry of
		// NOTIFY_IDS.
		Bundle asked = store.requests.get(0);
		assertEquals("GET_PURCHASE_INFORMATION", asked.getString("BILLING_REQUEST"));
		assertEquals("n1", asked.getStringArray("NOTIFY_IDS")[0]);

		// Data without a signature is unverified: it may not make the app licensed.
		storeSends(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
				.putExtra("inapp_signed_data", "{}"));

		// Nothing to confirm to the store, and still a trial.
		assertEquals(1, store.requests.size());
		assertTrue(InviteUtils.isAllowed(2, 1, app, true));
	}
}

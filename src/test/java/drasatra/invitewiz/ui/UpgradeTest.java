/*
 * Opens InviteActivity with invitewiz.k30 set to Templates and checks how the screen follows the
 * billing service's answer. With the default answer, the first request is the support check and
 * purchase is enabled. With billing unavailable, the button stays off and an alert shows.
 * TestSupport.store() is bound before each open so the activity's binding finds the
 * StandInBillingService.
 */
package drasatra.invitewiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.android.vending.billing.StandInBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The upgrade screen as the locked dialog's upgrade button starts it (k30 = the feature). */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	static InviteActivity openUpgrade() {
		// This is built directly rather than through TestSupport.open, so end() never closes it;
		// settle() then lets the billing exchange finish before the checks.
		InviteActivity screen = Robolectric.buildActivity(InviteActivity.class,
				new Intent().putExtra("invitewiz.k30", "Templates")).setup().get();
		TestSupport.settle();
		return screen;
	}

	@Test
	public void listsFeaturesAsksTheStoreAndEnablesPurchase() {
		StandInBillingService store = TestSupport.store();
		InviteActivity screen = openUpgrade();

		assertEquals("CHECK_BILLING_SUPPORTED", store.requests.get(0).getString("BILLING_REQUEST"));
		assertTrue(screen.actionButton.isEnabled());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.footer).getVisibility());
		String page = shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadData().data;
		for (String feature : screen.getResources().getStringArray(R.array.feature_names)) {
			assertTrue(feature, page.contains(feature));
		}
		assertTrue(page.contains(screen.getString(R.string.trial_note)));
	}

	@Test
	public void billingNotSupportedKeepsPurchaseOff() {
		// The response code is the enum's ordinal, so this relies on BillingResult's order
		// matching the codes; every later answer carries it.
		TestSupport.store().setResponseCode(BillingResult.RESULT_BILLING_UNAVAILABLE.ordinal());
		InviteActivity screen = openUpgrade();

		assertFalse(screen.actionButton.isEnabled());
		// This checks the most recent alert dialog shown, which must be the billing-unavailable
		// message.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.billing_unavailable_message),
				shadowOf(alert).getMessage().toString());
	}
}

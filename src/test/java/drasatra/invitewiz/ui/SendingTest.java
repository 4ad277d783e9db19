/*
 * Runs invitations and composed messages through sending with Robolectric's SMS shadow. Rows are
 * queued, TestSupport.runStartedService() runs the sending service, and the test then reads the
 * stored states, send results, broadcasts and the last SMS handed to SmsManager.
 * TestSupport.sms(flag) chooses whether sends succeed, as the stored results show: RESULT_OK for
 * true and RESULT_ERROR_GENERIC_FAILURE for false. Screens are driven the way a user would drive
 * them, and TestSupport.settle() lets their queued work finish before the next check.
 */
package drasatra.invitewiz.ui;

import static drasatra.invitewiz.ui.TestSupport.contact;
import static drasatra.invitewiz.ui.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.List;

/** Invitations and messages go out by SMS through the sender, and their state follows. */
@RunWith(RobolectricTestRunner.class)
public class SendingTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void end() {
		TestSupport.end();
	}

	private int broadcasts(String action) {
		// Only the count matters here, not the order or the extras.
		int count = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			count += action.equals(intent.getAction()) ? 1 : 0;
		}
		return count;
	}

	/** "number text" of the last SMS handed to the phone, whole or in parts. */
	private static String lastSms() {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// A long text goes out in parts, so the multipart record is checked first and its parts
		// are joined without separators; otherwise the single-message record is read.
		ShadowSmsManager.TextMultipartParams parts = sms.getLastSentMultipartTextMessageParams();
		if (parts != null) {
			return parts.getDestinationAddress() + " " + TextUtils.join("", parts.getParts());
		}
		return sms.getLastSentTextMessageParams().getDestinationAddress() + " "
				+ sms.getLastSentTextMessageParams().getText();
	}

	@Test
	public void campaignSavedWithShareSendsEachInvitation() throws Exception {
		TestSupport.sms(true);
		EventRecord invite = TestSupport.campaign("Garden party", true, contact(11, "Ann", "5550101"),
				contact(12, "Bob", "5550102"));
		// SaveInviteTask.finishWithResult, after a save with "share"
		InviteMessageBuilder.startSending(app);
		assertEquals(2, rows("xa", "c101 = ? AND c105 = 4", invite.id));
		TestSupport.runStartedService();

		assertEquals(2, rows("xa", "c101 = ? AND c105 = 1 AND c103 = 1", invite.id));
		assertEquals(2, rows("xc", "c301 = ? AND c306 = 2", invite.id));
		assertEquals(2, rows("xh", "c803 = ? AND c802 = 0", Activity.RESULT_OK));
		String sms = lastSms();
		// Bob's message is the one checked because the second contact is sent last; its last line
		// is the reply hint with the campaign number, which SmsInfo parses.
		assertTrue(sms, sms.startsWith("5550102 What: Garden party\n") && sms.contains("\nNote: Hi Bob, bring a salad\n")
				&& sms.endsWith("\nInvite #" + invite.id + " yes, no or maybe"));
		// a4 is broadcast once per invitation, and a11 once for the whole run.
		assertEquals(2, broadcasts("invitewiz.a4"));
		assertEquals(1, broadcasts("invitewiz.a11"));
	}

	@Test
	public void failedSendsWaitAsPendingUntilRetriedOrResent() throws Exception {
		TestSupport.sms(false);
		EventRecord invite = TestSupport.campaign("Quiz night", true, contact(21, "Cid", "5550103"),
				contact(22, "Dee", "5550104"));
		InviteMessageBuilder.startSending(app);
		TestSupport.runStartedService();
		// As the test's name says, failed sends leave both rows waiting as pending with c105 = 3,
		// and the failure code is stored for each.
		assertEquals(2, rows("xa", "c101 = ? AND c105 = 3", invite.id));
		assertEquals(2, rows("xc", "c301 = ? AND c306 = 3", invite.id));
		assertEquals(2, rows("xh", "c803 = ?", SmsManager.RESULT_ERROR_GENERIC_FAILURE));

		// "Retry now" on the screen of Cid's message (xa row 1).
		TestSupport.sms(true);
		// k8 = 1 names xa row 1, which is Cid's message in a fresh database.
		InviteDetailActivity message = TestSupport.open(InviteDetailActivity.class,
				new Intent(app, InviteDetailActivity.class).putExtra("invitewiz.k8", 1L)).get();
		// The Retry button is found by position, as the second child of the actions group, and its
		// label is asserted to confirm that position.
		TextView retry = (TextView) ((ViewGroup) message.findViewById(R.id.actions)).getChildAt(1);
		assertEquals("Retry now", retry.getText().toString());
		retry.performClick();
		TestSupport.runStartedService();
		assertTrue(lastSms().startsWith("5550103 What: Quiz night"));
		// Only Dee's row is still waiting.
		assertEquals(1, rows("xa", "c101 = ? AND c105 = 3", invite.id));

		// The messages tab's menu "resend pending", confirmed, sends Dee's.
		Intent start = new Intent(app, TabHostActivity.class).putExtra("invitewiz.k1", invite.id)
				.putExtra("invitewiz.k3", "Quiz night");
		TabHostActivity host = TestSupport.open(TabHostActivity.class, start).get();
		// Tab 1 holds the messages screen, which the host's LocalActivityManager started under the
		// id "1".
		host.getTabHost().setCurrentTab(1);
		InviteActivity3 messages = (InviteActivity3) host.getLocalActivityManager().getActivity("1");
		TestSupport.settle();
		// The group for 3 is listed while Dee's message waits.
		assertTrue(messages.hasGroup(3));
		// The menu click only opens a confirmation dialog; the resend waits for its positive
		// button.
		shadowOf(messages).clickMenuItem(36);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		TestSupport.runStartedService();

		assertTrue(lastSms().startsWith("5550104 What: Quiz night"));
		assertEquals(2, rows("xa", "c101 = ? AND c105 = 2 AND c103 = 2", invite.id));
		assertEquals(2, rows("xc", "c301 = ? AND c306 = 2", invite.id));
		// Settling again lets the messages screen refresh, after which the group is gone.
		TestSupport.settle();
		assertFalse(messages.hasGroup(3));
	}

	@Test
	public void composedMessageReachesOnlyTheChosenResponses() throws Exception {
		TestSupport.sms(true);
		EventRecord invite = TestSupport.campaign("Barbecue", false, contact(31, "Dan Able", "5550104"),
				contact(32, "Eve Baker", "5550105"), contact(33, "Fay Cole", "5550106"));
		TestSupport.contacts();
		// Attendee rows 1..3 of a fresh database: Dan accepted, Eve declined, Fay no reply yet.
		InviteStore.setItemAction(app, 1, 1, 0, null);
		InviteStore.setItemAction(app, 2, 2, 0, null);

		Intent start = new Intent(app, InviteActivity4.class).putExtra("invitewiz.k1", invite.id)
				.putExtra("invitewiz.k3", "Barbecue");
		InviteActivity4 compose = TestSupport.open(InviteActivity4.class, start).get();
		// The filter dialog: untick "declined", OK.
		compose.findViewById(R.id.optionsPanel).performClick();
		AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
		// The label counts the one declined attendee, Eve.
		assertEquals("Declined (1)", ((TextView) filter.findViewById(R.id.twoCountLabel)).getText().toString());
		// Clicking the row unticks declined, and OK then applies the filter.
		filter.findViewById(R.id.thirdRow).performClick();
		filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper's queued work lets the filter take effect before the text is
		// typed.
		ShadowLooper.idleMainLooper();
		StringBuilder text = new StringBuilder("Hi %N, the barbecue moves to the park.");
		// The text is padded past 200 characters so that it goes out in parts: the 38-character
		// start plus 15 per ' Bring a chair.' reaches 203 after eleven appends.
		while (text.length() < 200) {
			text.append(" Bring a chair.");
		}
		((EditText) compose.findViewById(R.id.messageEdit)).setText(text);
		compose.findViewById(R.id.sendButton).performClick();
		TestSupport.settle();
		// Send closes the screen at once; the messages go out only when the service runs.
		assertTrue(compose.isFinishing());
		TestSupport.runStartedService();

		assertEquals(1, rows("xa", "c102 = 2"));
		// These are the two rows for Dan and Fay. In LIKE, the % after 'Hi ' is a wildcard, so it
		// matches whatever stands where the name goes.
		assertEquals(2, rows("xa", "c101 = ? AND c105 = 1 AND c104 LIKE 'Hi %, the barbecue%'", invite.id));
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault())
				.getLastSentMultipartTextMessageParams();
		// Fay is sent last, and %N in her message is replaced by her first name.
		assertEquals("5550106", sms.getDestinationAddress());
		List<String> parts = sms.getParts();
		assertTrue(parts.get(0), parts.get(0).startsWith("Hi Fay, the barbecue"));
		assertEquals(2, rows("xh", "c802 = 1"));
	}
}

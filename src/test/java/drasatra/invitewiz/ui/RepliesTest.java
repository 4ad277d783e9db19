/*
 * Feeds SMS replies in the way the phone does, by handing encoded PDUs to SmsReceiver and then
 * running the service it started. It then checks the counts, stored rows, broadcasts and
 * notifications that follow. Before each test, two contacts with mobile numbers are added to the
 * stub contacts provider, and their phone ids link them to the invitations that
 * TestSupport.campaign creates. The last test reads reply text through SmsInfo alone, without the
 * receiver.
 */
package drasatra.invitewiz.ui;

import static drasatra.invitewiz.ui.TestSupport.contact;
import static drasatra.invitewiz.ui.TestSupport.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;

import com.android.internal.telephony.gsm.SmsMessage;
import com.android.providers.contacts.StubContactsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** An SMS reply from an invited contact is counted, shown and notified. */
@RunWith(RobolectricTestRunner.class)
public class RepliesTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * These are phone ids from the stub provider, used both to build invitations and to find their
	 * attendee rows.
	 */
	private long annPhone;
	private long bobPhone;

	@After
	public void end() {
		TestSupport.end();
	}

	@Before
	public void setUp() {
		StubContactsProvider contacts = TestSupport.contacts();
		// addContact's id is passed straight to addPhone, so each number belongs to its named
		// contact.
		annPhone = contacts.addPhone(contacts.addContact("Ann", null, 0), "5550101", Phone.TYPE_MOBILE);
		bobPhone = contacts.addPhone(contacts.addContact("Bob", null, 0), "5550102", Phone.TYPE_MOBILE);
	}

	/** An SMS arriving from the number in the given parts, as the phone broadcasts it to SmsReceiver. */
	private void receive(String from, String... parts) throws Exception {
		// Each part becomes its own PDU within one broadcast; the receiver joins them, as the
		// first test's stored text 'Yes, see you there' shows.
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) {
			byte[] message = SmsMessage.getDeliverPdu(null, from, parts[i], 0).encodedMessage;
			// No service centre address (its length byte 0), then the message.
			byte[] pdu = new byte[1 + message.length];
			System.arraycopy(message, 0, pdu, 1, message.length);
			pdus[i] = pdu;
		}
		Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("format", "3gpp")
				.putExtra("pdus", pdus);
		// onReceive is called directly instead of through a broadcast, and the service it starts
		// is run at once, so all work is done by the time receive returns.
		new SmsReceiver().onReceive(app, intent);
		TestSupport.runStartedService();
	}

	private EventRecord counts(long campaignId) {
		return InviteStore.getCampaign(app, campaignId);
	}

	private List<Intent> broadcasts(String action) {
		// Matching intents keep the order they were sent in, so index 1 below is the second such
		// broadcast.
		List<Intent> found = new java.util.ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				found.add(intent);
			}
		}
		return found;
	}

	@Test
	public void yesFromAnInvitedContactIsCountedShownAndNotified() throws Exception {
		EventRecord invite = TestSupport.campaign("Picnic", false, contact(annPhone, "Ann", "5550101"),
				contact(bobPhone, "Bob", "5550102"));
		// Ann's reply has no campaign number while Bob's names the campaign; both land on the one
		// campaign they share.
		receive("5550101", "Yes, see ", "you there");
		receive("5550102", "Invite #" + invite.id + " yes");

		EventRecord counted = counts(invite.id);
		assertEquals(2, counted.accepted);
		assertEquals(2, counted.version);
		assertEquals(2, counted.pending);
		// Ann's row keeps only the text after the keyword and its comma, here 'see you there'.
		assertEquals(1, rows("xc", "c302 = ? AND c309 = 1 AND c311 = 'see you there'", annPhone));
		assertEquals(1, rows("xc", "c302 = ? AND c309 = 1 AND c313 = 1", bobPhone));
		// The whole joined reply is also kept, stored against the campaign and the sender's
		// number.
		assertEquals(1, rows("xd", "c401 = ? AND c405 = '5550101' AND c403 = 'Yes, see you there'", invite.id));
		List<Intent> a7 = broadcasts("invitewiz.a7");
		assertEquals(2, a7.size());
		// The second broadcast, sent after Bob's reply, carries the campaign id with the value 2
		// in k18.
		assertArrayEquals(new long[] { invite.id }, a7.get(1).getLongArrayExtra("invitewiz.k1"));
		assertArrayEquals(new int[] { 2 }, a7.get(1).getIntArrayExtra("invitewiz.k18"));

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's id is the campaign id cast to int.
		Notification notification = shadowOf(manager).getNotification((int) invite.id);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(TabHostActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(invite.id, open.getLongExtra("invitewiz.k1", 0));
		// The attendee tab clears it.
		TestSupport.open(TabHostActivity.class, open);
		// Opening TabHostActivity with that same intent cancels the notification.
		assertNull(shadowOf(manager).getNotification((int) invite.id));
	}

	@Test
	public void repliesMoveAnAttendeeSetByHandWithItsGuests() throws Exception {
		EventRecord invite = TestSupport.campaign("Picnic", false, contact(annPhone, "Ann", "5550101"));
		// Row 1 is Ann's attendee row in a fresh database, and it is set by hand with 3, 2 and a
		// note before any reply arrives.
		InviteStore.setItemAction(app, 1, 3, 2, "maybe with two");
		receive("5550101", "yes");
		EventRecord counted = counts(invite.id);
		// The yes moves Ann out of maybe, and accepted becomes 3: Ann plus the two guests set
		// above.
		assertEquals(0, counted.maybe);
		assertEquals(3, counted.accepted);
		assertEquals(1, counted.version);

		// A no drops the guests.
		receive("5550101", "no");
		// After the no, Ann moves from accepted to declined, and her row's c318 drops to 0, so the
		// guests are no longer counted.
		counted = counts(invite.id);
		assertEquals(0, counted.accepted);
		assertEquals(1, counted.declined);
		assertEquals(1, counted.version);
		assertEquals(1, rows("xc", "c309 = 2 AND c318 = 0"));
	}

	@Test
	public void unknownNumberChangesNothing() throws Exception {
		EventRecord invite = TestSupport.campaign("Picnic", false, contact(annPhone, "Ann", "5550101"));
		// 5550199 matches neither contact, so the reply has no attendee row to land on.
		receive("5550199", "Yes");

		assertEquals(0, counts(invite.id).accepted);
		assertEquals(0, rows("xd", null));
		// Ann's attendee row is left untouched.
		assertEquals(1, rows("xc", "c309 = 0 AND c310 IS NULL"));
		assertTrue(broadcasts("invitewiz.a7").isEmpty());
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().isEmpty());
	}

	@Test
	public void skipRepliesSettingCountsOnlyRepliesNamingTheCampaign() throws Exception {
		// commit() writes at once, so the receiver reads the setting on the next reply.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefSkipReplies", true).commit();
		EventRecord invite = TestSupport.campaign("Picnic", false, contact(annPhone, "Ann", "5550101"));
		receive("5550101", "maybe");
		assertEquals(0, counts(invite.id).maybe);

		// The same reply, now naming the campaign, is counted despite the setting.
		receive("5550101", "Invite #" + invite.id + " maybe");
		assertEquals(1, counts(invite.id).maybe);
	}

	@Test
	public void otherReplyGoesToEveryPendingInvitationOfTheSender() throws Exception {
		EventRecord first = TestSupport.campaign("Picnic", false, contact(annPhone, "Ann", "5550101"));
		EventRecord second = TestSupport.campaign("Quiz", false, contact(annPhone, "Ann", "5550101"));
		// With no keyword, the reply goes to every pending invitation of Ann's, one in each
		// campaign.
		receive("5550101", "Running late");

		assertEquals(1, counts(first.id).noReply);
		assertEquals(1, counts(second.id).noReply);
		// Matched twice: the screens show it may be meant for another event.
		assertEquals(2, rows("xc", "c309 = 4 AND c315 = 2 AND c311 = 'Running late'"));
	}

	@Test
	public void replyTextIsReadByKeywordAndCampaignHint() {
		// Without a hint, campaignId stays 0; the keyword and the comma after it are dropped,
		// which leaves 'sorry'.
		SmsInfo info = new SmsInfo("5550101", "no, sorry", app);
		assertEquals(2, info.kind);
		assertEquals(0, info.campaignId);
		assertEquals("sorry", info.text);

		// Keywords match regardless of case, and '#12' after 'Invite' sets the campaign; nothing
		// remains after the keyword, so text is null.
		info = new SmsInfo("5550101", "Invite #12 MAYBE", app);
		assertEquals(3, info.kind);
		assertEquals(12, info.campaignId);
		assertNull(info.text);

		// A bare '#7' without 'Invite' sets the campaign too.
		info = new SmsInfo("5550101", "ok #7", app);
		assertEquals(1, info.kind);
		assertEquals(7, info.campaignId);

		// Text with no keyword gives kind 4, is not recognized, and is kept whole.
		info = new SmsInfo("5550101", "nothing planned", app);
		assertEquals(4, info.kind);
		assertFalse(info.isRecognized());
		assertEquals("nothing planned", info.text);
	}
}

/*
 * Tests of InviteStore's writes against the app's database under Robolectric. Each test saves
 * through InviteStore, by way of TestSupport.campaign or saveTemplate, and then checks the outcome
 * twice: once through InviteStore's own readers and once by counting raw rows with
 * TestSupport.rows. The second test writes xd rows straight into the database, so deleteRequest is
 * shown to remove only the rows of the campaign it is given.
 */
package drasatra.invitewiz.ui;

import static drasatra.invitewiz.ui.TestSupport.contact;
import static drasatra.invitewiz.ui.TestSupport.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The campaign, attendee, message, reply and template rows, and the counters they keep. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Rereads the campaign and returns pending, accepted, declined, maybe, noReply and version in
	 * that order, so {3, 0, 0, 0, 0, 0} means three pending and every other counter and the
	 * version at zero.
	 */
	private int[] counts(long campaignId) {
		EventRecord record = InviteStore.getCampaign(app, campaignId);
		return new int[] { record.pending, record.accepted, record.declined, record.maybe, record.noReply,
				record.version };
	}

	@Test
	public void campaignFromTheFormHoldsOneAttendeeAndMessageEach() {
		// Shared, but one contact has no number: saved, and the editor is told some stay unsent.
		EventRecord invite = TestSupport.campaign("Picnic", true, contact(11, "Ann", "5550101"),
				contact(12, "Bob", null), contact(13, "Cid", "5550103"));
		assertEquals(2, invite.saveResult);

		// Three are pending because campaign() sets pending to the number of contacts passed, here
		// three.
		assertArrayEquals(new int[] { 3, 0, 0, 0, 0, 0 }, counts(invite.id));
		// There is one xc row for each of the three contacts, Bob included even though he has no
		// number.
		assertEquals(3, rows("xc", "c301 = ? AND c309 = 0 AND c306 = -1 AND c308 = 1", invite.id));
		// The xa rows split as the contacts do, two with a number and one without: two rows here
		// with c105 = 4, and one row below with c105 = 0 and a null c107.
		assertEquals(2, rows("xa", "c101 = ? AND c105 = 4", invite.id));
		// messageText is read from the object after createCampaign, since campaign() never sets
		// it; the row must hold that text with %F replaced by Cid.
		assertEquals(1, rows("xa", "c102 = 3 AND c104 = ?", invite.messageText.replace("%F", "Cid")));
		assertEquals(1, rows("xa", "c101 = ? AND c105 = 0 AND c107 IS NULL", invite.id));
		// Reading through a fresh getCampaign shows that the name was stored, not just kept on the
		// object.
		assertEquals("Picnic", InviteStore.getCampaign(app, invite.id).name);
	}

	@Test
	public void deletingRepliesOrATemplateRemovesExactlyThoseRows() {
		EventRecord picnic = TestSupport.campaign("Picnic", false, contact(11, "Ann", "5550101"));
		EventRecord quiz = TestSupport.campaign("Quiz", false, contact(13, "Cid", "5550103"));
		// This writes one xd row per campaign directly: attendee 1 for the picnic and 2 for the
		// quiz.
		for (long attendee = 1; attendee <= 2; attendee++) {
			ContentValues reply = new ContentValues();
			reply.put("c401", attendee == 1 ? picnic.id : quiz.id);
			reply.put("c402", attendee);
			InviteStore.getDatabase(app).insert("xd", null, reply);
		}

		// The messages tab's "replies" group, of the picnic only.
		assertEquals(1, InviteStore.deleteRequest(app, picnic.id));
		// The quiz's row stays, so the delete is limited to the given campaign's c401.
		assertEquals(0, rows("xd", "c401 = ?", picnic.id));
		assertEquals(1, rows("xd", "c401 = ?", quiz.id));

		// Both templates get the same two contacts, which makes four xj rows in all.
		for (String name : new String[] { "Family", "Work" }) {
			InviteTemplate template = new InviteTemplate();
			template.name = name;
			template.entries = new Contact[] { contact(11, "Ann", "5550101"), contact(12, "Bob", "5550102") };
			InviteStore.saveTemplate(app, template);
		}
		assertTrue(InviteStore.deleteTemplate(app, "Family"));
		assertEquals("Work", InviteStore.getAllTemplates(app)[0].name);
		// Only Work's xi row is left, and both remaining xj rows carry its id, so Family's two
		// entries went with it.
		assertEquals(1, rows("xi", null));
		assertEquals(2, rows("xj", "c1001 = ?", InviteStore.getAllTemplates(app)[0].id));
		assertEquals(2, rows("xj", null));
	}
}

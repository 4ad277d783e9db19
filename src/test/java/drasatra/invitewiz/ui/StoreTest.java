package drasatra.invitewiz.ui;

import static drasatra.invitewiz.ui.TestSupport.contact;
import static drasatra.invitewiz.ui.TestSupport.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Issue 3: the campaign, attendee, message, reply and template rows, and the counters they keep. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private final Application app = RuntimeEnvironment.getApplication();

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
		assertEquals(2, invite.sortOrder);

		assertArrayEquals(new int[] { 3, 0, 0, 0, 0, 0 }, counts(invite.id));
		assertEquals(3, rows("xc", "c301 = ? AND c309 = 0 AND c306 = -1 AND c308 = 1", invite.id));
		assertEquals(2, rows("xa", "c101 = ? AND c105 = 4", invite.id));
		assertEquals(1, rows("xa", "c102 = 3 AND c104 = ?", invite.token.replace("%F", "Cid")));
		assertEquals(1, rows("xa", "c101 = ? AND c105 = 0 AND c107 IS NULL", invite.id));
		assertEquals("Picnic", InviteStore.getCampaign(app, invite.id).name);
	}

	@Test
	public void responsesMoveEachAttendeeWithItsGuestsBetweenTheCounters() {
		EventRecord invite = TestSupport.campaign("Picnic", false, contact(11, "Ann", "5550101"),
				contact(12, "Bob", "5550102"));
		long ann = 1;
		long bob = 2;
		InviteStore.setItemAction(app, ann, 1, 2, "with kids");
		assertArrayEquals(new int[] { 2, 3, 0, 0, 0, 1 }, counts(invite.id));
		InviteStore.setItemCount(app, ann, 1);
		assertArrayEquals(new int[] { 2, 2, 0, 0, 0, 1 }, counts(invite.id));
		InviteStore.setItemAction(app, ann, 3, 1, null);
		InviteStore.setItemAction(app, bob, 2, 0, null);
		assertArrayEquals(new int[] { 2, 0, 1, 2, 0, 2 }, counts(invite.id));

		InviteStore.clearItemAction(app, ann);
		assertArrayEquals(new int[] { 2, 0, 1, 0, 0, 1 }, counts(invite.id));
		assertEquals(1, rows("xc", "_id = ? AND c309 = 0 AND c318 = 0 AND c311 IS NULL", ann));

		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("invitewiz.a7", last.getAction());
		assertArrayEquals(new long[] { invite.id }, last.getLongArrayExtra("invitewiz.k1"));
		assertArrayEquals(new long[] { ann }, last.getLongArrayExtra("invitewiz.k2"));
		assertArrayEquals(new int[] { 1 }, last.getIntArrayExtra("invitewiz.k19"));
		assertArrayEquals(new int[] { 0 }, last.getIntArrayExtra("invitewiz.k20"));
		assertArrayEquals(new int[] { 1 }, last.getIntArrayExtra("invitewiz.k32"));
	}

	@Test
	public void deletingAnAttendeeAGroupOrATemplateRemovesExactlyThoseRows() {
		EventRecord picnic = TestSupport.campaign("Picnic", false, contact(11, "Ann", "5550101"),
				contact(12, "Bob", "5550102"));
		EventRecord quiz = TestSupport.campaign("Quiz", false, contact(13, "Cid", "5550103"));
		for (long attendee = 1; attendee <= 3; attendee++) {
			ContentValues reply = new ContentValues();
			reply.put("c401", attendee < 3 ? picnic.id : quiz.id);
			reply.put("c402", attendee);
			InviteStore.getDatabase(app).insert("xd", null, reply);
		}
		InviteStore.setItemAction(app, 1, 1, 1, null);

		InviteStore.deleteItem(app, 1);
		assertArrayEquals(new int[] { 1, 0, 0, 0, 0, 0 }, counts(picnic.id));
		assertEquals(2, rows("xc", "_id IN (2, 3)"));
		assertEquals(2, rows("xa", "c102 IN (2, 3)"));
		assertEquals(2, rows("xd", "c402 IN (2, 3)"));
		assertEquals(2, rows("xd", null));

		// The messages tab's groups: "unsent" (c105 0) and "replies" of the picnic only.
		assertEquals(1, InviteStore.deleteAttemptsByStatus(app, picnic.id, 0));
		assertEquals(1, InviteStore.deleteRequest(app, picnic.id));
		assertEquals(1, rows("xa", "c101 = ?", quiz.id));
		assertEquals(1, rows("xd", "c401 = ?", quiz.id));
		assertEquals(0, rows("xa", "c101 = ?", picnic.id));

		for (String name : new String[] { "Family", "Work" }) {
			InviteGroup template = new InviteGroup();
			template.name = name;
			template.entries = new Contact[] { contact(11, "Ann", "5550101"), contact(12, "Bob", "5550102") };
			InviteStore.saveGroup(app, template);
		}
		assertTrue(InviteStore.deleteGroup(app, "Family"));
		assertEquals("Work", InviteStore.getAllGroups(app)[0].name);
		assertEquals(1, rows("xi", null));
		assertEquals(2, rows("xj", "c1001 = ?", InviteStore.getAllGroups(app)[0].id));
		assertEquals(2, rows("xj", null));
	}
}

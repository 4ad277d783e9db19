/*
 * Tests ListHost, the contact picker with a contacts tab and a lists tab. It runs against a stub
 * contacts provider that is refilled before each test with four contacts, two of them in a group
 * and one with a photo. Helpers open the host, switch tabs, tap rows, find a lists-tab row by its
 * text and read the Contact array the host returns. Picks from both tabs come back together in one
 * result. Saved recipient lists written to xf and xg turn into contacts on return.
 */
package drasatra.invitewiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.providers.contacts.StubContactsProvider;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The contact picker (ListHost and its two tabs) as the editor's "To" button opens it. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
	/**
	 * Set again before every test; tests add more contacts through it.
	 */
	private StubContactsProvider phone;
	private long annContact;
	private long annPhone;
	private long carlContact;

	@After
	public void end() {
		TestSupport.end();
	}

	@Before
	public void fourContactsTwoInAGroup() {
		// photos are cached by id for the whole process; ids repeat from test to test
		BitmapCache.clearCache();
		// Ann is added with no number and gets her phone separately so that its id is known. Ann
		// and Bob are in Family.
		phone = TestSupport.contacts();
		long family = phone.addGroup("Family", "me@example.com");
		annContact = phone.addContact("Ann", null, Phone.TYPE_MOBILE, family);
		annPhone = phone.addPhone(annContact, "5550101", Phone.TYPE_MOBILE);
		phone.addContact("Bob", "5550102", Phone.TYPE_MOBILE, family);
		carlContact = phone.addContact("Carl", "5550103", Phone.TYPE_MOBILE);
		phone.addContact("Dora", "5550104", Phone.TYPE_MOBILE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4x4 image, so a row photo 4 pixels wide proves it is Carl's picture and not the
		// placeholder.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		phone.addPhoto(carlContact, png.toByteArray());
	}

	private static ListHost host(Intent intent) {
		ListHost host = TestSupport.open(ListHost.class, intent).get();
		TestSupport.settle();
		return host;
	}

	private static Activity tab(ListHost host, int index) {
		host.getTabHost().setCurrentTab(index);
		TestSupport.settle();
		// Tab 0 is kept as "contacts" and any other index as "lists".
		return host.getLocalActivityManager().getActivity(index == 0 ? "contacts" : "lists");
	}

	/** Taps the row at position as a user would. */
	private static void tap(Activity tab, int position) {
		ListView list = (ListView) tab.findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		// Passes the adapter's view and id so the click reaches the tab's item handler as a real
		// tap does.
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
	}

	/** The position of the groups tab row with that text. */
	private static int row(Activity lists, String text) {
		ListAdapter adapter = ((ListView) lists.findViewById(android.R.id.list)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (text.equals(((ListItem) adapter.getItem(i)).text)) {
				return i;
			}
		}
		// Fails the test when no row has that text.
		throw new AssertionError(text + " not listed");
	}

	private static Contact[] result(Activity host) {
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
		// Accepts only a RESULT_OK result and reads the contacts from the same extra that
		// lockedContactStaysChosen passes in.
		return Contact.fromParcelables(shadowOf(host).getResultIntent().getParcelableArrayExtra("invitewiz.k4"));
	}

	/** A saved recipient list (xf) whose members (xg) are Ann's phone and Carl by lookup key only. */
	private long saveList(String name) {
		SQLiteDatabase db = InviteStore.getDatabase(RuntimeEnvironment.getApplication());
		ContentValues values = new ContentValues();
		values.put("c601", name);
		long list = db.insert("xf", null, values);
		// Ann's member carries her phone id, while Carl's carries 999 and is to be found by his
		// lookup key.
		long[] ids = { annPhone, 999 };
		// Lookup keys are lk followed by the contact id.
		String[] keys = { "lk" + annContact, "lk" + carlContact };
		for (int i = 0; i < 2; i++) {
			values.clear();
			values.put("c701", list);
			values.put("c702", ids[i]);
			values.put("c703", keys[i]);
			db.insert("xg", null, values);
		}
		return list;
	}

	@Test
	public void listsContactsSearchNarrowsAndTwoPlusAGroupReturnFourToTheEditor() {
		InviteEditor editor = EditorTest.launch().get();
		editor.findViewById(R.id.invite_list_button).performClick();
		Intent request = EditorTest.started(editor, ListHost.class);
		ListHost host = host(request);
		Activity contacts = tab(host, 0);
		ListView list = (ListView) contacts.findViewById(android.R.id.list);
		// All four contacts are listed, including Ann through the phone added separately.
		assertEquals(4, list.getAdapter().getCount());

		ClearableEditText search = (ClearableEditText) host.findViewById(R.id.list_host_search);
		search.getEditText().setText("ar");
		TestSupport.settle();
		// "ar" matches only Carl.
		assertEquals(1, list.getAdapter().getCount());
		// Child 1 is the clear button, and clearing the text brings all four contacts back.
		search.getChildAt(1).performClick();
		TestSupport.settle();
		assertEquals(4, list.getAdapter().getCount());

		// Carl's photo shows in his row, the others get the placeholder
		ImageView photo = (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.photo);
		assertEquals(4, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		photo = (ImageView) list.getAdapter().getView(3, null, list).findViewById(R.id.photo);
		assertFalse(4 == ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

		// Carl and Dora are picked here and the Family group adds Ann and Bob, so four contacts
		// come back.
		tap(contacts, 2);
		tap(contacts, 3);
		Activity lists = tab(host, 1);
		tap(lists, row(lists, "Family"));
		// Back ends the picker with its result set.
		lists.onBackPressed();

		Contact[] picked = result(host);
		assertEquals(4, picked.length);
		shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf((Activity) host).getResultIntent());
		assertEquals(4, editor.contacts.length);
		// Carl, tapped first, is the editor's first contact and keeps his number.
		assertEquals("Carl", editor.contacts[0].displayName);
		assertEquals("5550103", editor.contacts[0].number);
	}

	@Test
	public void newContactOpensThePhonesEditorAndTheListShowsItOnReturn() {
		ActivityController<ListHost> controller = TestSupport.open(ListHost.class,
				new Intent(RuntimeEnvironment.getApplication(), ListHost.class));
		TestSupport.settle();
		ListHost host = controller.get();
		// Menu item 1 opens the phone's contact editor through ACTION_INSERT.
		assertTrue(EditorTest.menu(host, 1));
		Intent insert = shadowOf((Activity) host).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());

		controller.pause().stop();
		// A contact added while the picker is stopped shows up after the restart, so the list
		// reloads on return.
		phone.addContact("Eve", "5550105", Phone.TYPE_MOBILE);
		controller.restart().start().resume();
		TestSupport.settle();
		ListView list = (ListView) host.getLocalActivityManager().getActivity("contacts").findViewById(android.R.id.list);
		assertEquals(5, list.getAdapter().getCount());
	}

	@Test
	public void allContactsEntryReturnsEveryContactOnce() {
		// Carl gets a second number, yet the all-contacts entry still returns four contacts.
		phone.addPhone(carlContact, "5550199", Phone.TYPE_MOBILE);
		ListHost host = host(new Intent(RuntimeEnvironment.getApplication(), ListHost.class));
		Activity lists = tab(host, 1);
		tap(lists, row(lists, lists.getString(R.string.topEntry)));
		host.onBackPressed();
		assertEquals(4, result(host).length);
	}

	@Test
	public void savedListTurnsIntoItsContacts() {
		saveList("Team");
		ListHost host = host(new Intent(RuntimeEnvironment.getApplication(), ListHost.class));
		Activity lists = tab(host, 1);
		// row throws if Family is not listed before the search.
		row(lists, "Family"); // listed until the search
		((ClearableEditText) host.findViewById(R.id.list_host_search)).getEditText().setText("tea");
		TestSupport.settle();
		// The search narrows the lists tab to two rows, one of them Team.
		assertEquals(2, ((ListView) lists.findViewById(android.R.id.list)).getAdapter().getCount());
		tap(lists, row(lists, "Team"));
		host.onBackPressed();

		Contact[] picked = result(host);
		assertEquals(2, picked.length);
		assertEquals("Ann", picked[0].displayName);
		// The contacts come back in member order: Ann through her phone id, then Carl.
		assertEquals("Carl", picked[1].displayName);
	}

	@Test
	public void savedListIsDeletedFromItsContextMenu() {
		long list = saveList("Team");
		ListHost host = host(new Intent(RuntimeEnvironment.getApplication(), ListHost.class));
		Activity lists = tab(host, 1);
		ListView view = (ListView) lists.findViewById(android.R.id.list);
		int position = row(lists, "Team");
		// getChildAt counts from the first visible row, so the adapter position is shifted by
		// getFirstVisiblePosition.
		View child = view.getChildAt(position - view.getFirstVisiblePosition());
		assertTrue(view.showContextMenuForChild(child));
		// Item 0 of the context menu deletes the list.
		shadowOf(EditorTest.dialog()).clickOnItem(0);
		TestSupport.settle();

		// Both the list's row in xf and its member rows in xg are gone, and Team is no longer
		// listed.
		assertEquals(0, TestSupport.rows("xf", "_id = ?", list));
		assertEquals(0, TestSupport.rows("xg", "c701 = ?", list));
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			assertFalse("Team".equals(((ListItem) view.getAdapter().getItem(i)).text));
		}
	}

	@Test
	public void contactAndGroupStayChosenWhenTheScreenIsRecreated() {
		ActivityController<ListHost> controller = TestSupport.open(ListHost.class,
				new Intent(RuntimeEnvironment.getApplication(), ListHost.class));
		TestSupport.settle();
		// Position 3 is Dora.
		tap(tab(controller.get(), 0), 3);
		Activity lists = tab(controller.get(), 1);
		tap(lists, row(lists, "Family"));
		// Switches back to the contacts tab before recreate, so both picks must survive through
		// saved state.
		controller.get().selectTab(0);
		ListHost host = controller.recreate().get();
		TestSupport.settle();
		host.onBackPressed();

		Contact[] picked = result(host);
		// Dora, picked on the contacts tab, comes first, followed by Family's Ann and Bob.
		assertEquals(3, picked.length);
		assertEquals("Dora", picked[0].displayName);
		assertEquals("Ann", picked[1].displayName);
		assertEquals("Bob", picked[2].displayName);
	}

	@Test
	public void lockedContactStaysChosen() {
		// A contact passed in with kind 2 is shown checked, and its row and checkbox are disabled.
		Contact locked = new Contact(RuntimeEnvironment.getApplication(), annPhone, 2, "Ann", 0, "lk" + annContact, "5550101", null);
		ListHost host = host(new Intent(RuntimeEnvironment.getApplication(), ListHost.class)
				.putExtra("invitewiz.k4", new Contact[] { locked }));
		Activity contacts = tab(host, 0);
		ListView list = (ListView) contacts.findViewById(android.R.id.list);
		assertFalse(list.getAdapter().isEnabled(0));
		CheckBox box = (CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.checkBox);
		assertTrue(box.isChecked());
		assertFalse(box.isEnabled());
		// Tapping the disabled row does not unpick it, and it comes back once, still with kind 2.
		tap(contacts, 0);
		host.onBackPressed();

		Contact[] picked = result(host);
		assertEquals(1, picked.length);
		assertEquals(2, picked[0].kind);
	}
}

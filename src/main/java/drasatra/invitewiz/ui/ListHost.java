/*
 * Runs the contact picker. A LinkedHashMap of contacts keyed by phone row id is filled from the
 * incoming selection or saved state. A second map holds the chosen groups and saved lists as keys
 * made of a letter and an id. The two tab activities register themselves through attach and
 * setListActivity. After that, text typed in the shared search field goes to whichever tab is
 * current. On back, each chosen group or list is expanded into phone entries and merged with the
 * direct picks, and the result goes back to the caller.
 */
package drasatra.invitewiz.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Contact picker: phone contacts in the first tab, groups and saved lists in the second, and one
 * search field passed to the current tab. Takes the current selection in invitewiz.k4 and returns
 * the new one there on back, with the chosen groups and lists turned into their contacts.
 */
public class ListHost extends TabBaseActivity implements TabFocusController, TextWatcher {
	/**
	 * Id of the only menu item this screen adds.
	 */
	private static final int MENU_NEW_CONTACT = 1;
	/** rowId of the "all contacts" entry at the top of the groups tab (SearchWorker) */
	private static final long ALL_CONTACTS = -10;

	// phone row id -> Contact, in the order chosen; the contacts tab ticks its rows from it
	final HashMap selections = new LinkedHashMap();
	// set when a passed contact is locked (kind 2), so the contacts tab disables those rows
	boolean selectable;
	// SelectionLogger.key(favorite, id) -> title of each chosen group or saved list
	final HashMap itemsById = new HashMap();

	private final ContactQuery store = ContactQuery.getInstance();
	private InviteListActivity contactsTab;
	private ItemListActivity itemsTab;
	private ClearableEditText searchField;
	private boolean restoring;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// the selection so far, possibly none
		Contact[] contacts = Contact.fromParcelables((icicle != null) ? icicle.getParcelableArray("invitewiz.k4")
				: getIntent().getParcelableArrayExtra("invitewiz.k4"));
		for (int i = 0; i < contacts.length; i++) {
			// Keyed by rowId, so a contact passed twice keeps a single entry at its first
			// position.
			selections.put(contacts[i].rowId, contacts[i]);
			if (contacts[i].kind == 2) {
				selectable = true;
			}
		}
		if (icicle != null) {
			// the groups tab ticks its rows from these
			itemsById.putAll((HashMap) icicle.getSerializable("itemsById"));
		}
		setContentView(R.layout.list_host);
		searchField = findViewById(R.id.list_host_search);
		searchField.getEditText().addTextChangedListener(this);
		FocusAwareTabHost tabHost = (FocusAwareTabHost) getTabHost();
		FocusAwareTabWidget tabWidget = (FocusAwareTabWidget) tabHost.getTabWidget();
		tabHost.setFocusController(this);
		tabWidget.setFocusController(this);
		tabHost.addTab(tabHost.newTabSpec("contacts")
				.setIndicator(createTabIndicator(tabWidget, getText(R.string.list_host_contacts), null))
				.setContent(new Intent(this, InviteListActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("lists")
				.setIndicator(createTabIndicator(tabWidget, getText(R.string.list_host_lists), null))
				.setContent(new Intent(this, ItemListActivity.class)));
		// Sets the title from the incoming selection before the user changes anything.
		onSelectionChanged();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArray("invitewiz.k4", currentSelection(selections));
		outState.putSerializable("itemsById", itemsById);
	}

	final void attach(InviteListActivity tab) {
		contactsTab = tab;
	}

	final void setListActivity(ItemListActivity tab) {
		itemsTab = tab;
	}

	/** A new groups tab shows the groups and lists chosen so far. */
	final void loadItems() {
		for (Object key : itemsById.keySet()) {
			String k = (String) key;
			(k.charAt(0) == 'f' ? itemsTab.favoriteIds : itemsTab.otherIds).add(Long.valueOf(k.substring(1)));
		}
	}

	final void selectTab(int tab) {
		getTabHost().setCurrentTab(tab);
	}

	/** The title counts the chosen contacts, as ContactPickerActivity's does. */
	final void onSelectionChanged() {
		int n = selections.size();
		String title = getString(R.string.contact_picker_title);
		// With 3 contacts chosen the title reads "title (3)". With none it is the bare title.
		setTitle((n > 0) ? title + " (" + n + ")" : title);
	}

	/** The contacts tab has its rows; they take their ticks from selections as they bind. */
	final void onListUpdated() {
	}

	/** A tab coming back shows its own query in the search field, without filtering again. */
	final void restoreFilter(CharSequence filter) {
		showQuery(filter);
	}

	final void showQuery(CharSequence query) {
		// setText calls onTextChanged synchronously. The flag makes that call return early, so
		// showing a restored query does not filter a second time.
		restoring = true;
		EditText edit = searchField.getEditText();
		edit.setText(query);
		edit.setSelection(edit.length());
		restoring = false;
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if (restoring) {
			return;
		}
		// Tab 0 is contacts, and any other tab gets the query. Text typed before a tab has
		// registered itself is dropped.
		if (getTabHost().getCurrentTab() == 0) {
			if (contactsTab != null) {
				contactsTab.setFilterText(s.toString());
			}
		} else if (itemsTab != null) {
			itemsTab.setQuery(s.toString());
		}
	}

	public final void afterTextChanged(Editable s) {
	}

	// Typed keys go to the search field (FocusAwareTabHost, FocusAwareTabWidget).
	public final boolean isFocusRedirected() {
		// Always true, so focus and keys from the tab host and widget go to searchField.
		return true;
	}

	public final ClearableEditText getFocusTarget() {
		return searchField;
	}

	@Override
	public boolean onSearchRequested() {
		EditText edit = searchField.getEditText();
		edit.requestFocus();
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(edit, 0);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_NEW_CONTACT, 1, R.string.list_host_new_contact).setIcon(android.R.drawable.ic_menu_add);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_NEW_CONTACT) {
			// the contacts tab queries again when it comes back
			startActivity(store.createInsertIntent());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Returns the chosen contacts plus those of the chosen groups and lists, each phone once. */
	@Override
	public void onBackPressed() {
		// Works on a copy, so selections stays as the user left it. Direct picks come first in
		// their order, and expanded entries follow.
		HashMap chosen = new LinkedHashMap(selections);
		if (!itemsById.isEmpty()) {
			ContentResolver resolver = getContentResolver();
			boolean mobileOnly = PickerPrefs.isMobileOnly(this);
			ArrayList entries = new ArrayList();
			for (Object key : itemsById.keySet()) {
				String k = (String) key;
				// Keys are a letter followed by the id, so substring(1) gives the id.
				long id = Long.parseLong(k.substring(1));
				// 'g' keys are groups. ALL_CONTACTS uses the visible-groups preference instead of
				// the mobile-only one. Anything else is a saved list, read from the table.
				if (k.charAt(0) == 'g') {
					entries.addAll(store.getGroupContacts(resolver, id, mobileOnly));
				} else if (id == ALL_CONTACTS) {
					entries.addAll(store.getAllContacts(resolver, PickerPrefs.isVisibleGroupsOnly(this)));
				} else {
					entries.addAll(store.getContactsByRefs(resolver, readList(id), mobileOnly));
				}
			}
			String[] phoneTypes = getResources().getStringArray(android.R.array.phoneTypes);
			for (int i = 0; i < entries.size(); i++) {
				PhoneEntry entry = (PhoneEntry) entries.get(i);
				// A phone already present, picked directly or added by an earlier group, keeps its
				// first Contact. Newly added ones get kind 1.
				if (!chosen.containsKey(entry.id)) {
					chosen.put(entry.id, new Contact(this, entry.id, 1, entry.displayName, entry.photoId,
							entry.lookupKey, entry.number, entry.typeLabel(phoneTypes)));
				}
			}
		}
		setResult(RESULT_OK, new Intent().putExtra("invitewiz.k4", currentSelection(chosen)));
		finish();
	}

	private static Contact[] currentSelection(HashMap contacts) {
		// The array follows the map's insertion order.
		return (Contact[]) contacts.values().toArray(new Contact[contacts.size()]);
	}

	/** The members of saved list listId (table xg). */
	private ArrayList readList(long listId) {
		ArrayList refs = new ArrayList();
		// Selects the rows whose c701 equals listId and turns each c702, c703 pair into a
		// ContactRef.
		Cursor cursor = InviteStore.queryTable(this, "xg", new String[] { "c702", "c703" }, "c701 = ?",
				new String[] { String.valueOf(listId) }, null);
		while (cursor.moveToNext()) {
			refs.add(new ContactRef(cursor.getLong(0), cursor.getString(1)));
		}
		cursor.close();
		return refs;
	}
}

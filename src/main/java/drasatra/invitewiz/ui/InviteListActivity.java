/*
 * Shows the contact list inside a ListHost parent activity and shares the host's selection map, so
 * a click toggles an entry that the host and the adapter both read. Queries run on
 * ContactQueryHandler, and filtered queries run on the adapter's filter thread through
 * queryContacts. The list position, focus and filter text are saved by hand under bundle keys.
 * After a restore, the position and focus wait in listState and hadFocus until the next query
 * completes and applies them.
 */
package drasatra.invitewiz.ui;

import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

public class InviteListActivity extends ListActivity implements View.OnCreateContextMenuListener {
	private static final String logTag = InviteListActivity.class.getSimpleName();

	// Views
	private TextView emptyView;

	// Adapter for the list
	ContactAdapter adapter;
	ListHost parentHost;
	int highlightColor;

	// Async query
	private ContactQueryHandler queryHandler;

	// Selection store
	final ContactQuery store = ContactQuery.getInstance();
	/**
	 * The host's map, keyed by contact id and holding Contact values. Reads and writes lock on it.
	 */
	HashMap selectedItems;

	// State to be restored
	private boolean resuming = false;
	Parcelable listState = null;
	boolean hadFocus;
	CharSequence filterText = "";

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		if (icicle != null)
			filterText = icicle.getCharSequence("qpdks3");
		parentHost = (ListHost) getParent();
		selectedItems = parentHost.selections;
		// Must run before the list is built, because the adapter reads parentHost and
		// selectedItems from this activity.
		parentHost.attach(this);
		parentHost.onSelectionChanged();
		setContentView(R.layout.contact_list);
		emptyView = findViewById(R.id.emptyText);
		ListView lv = getListView();
		lv.setFocusable(true);
		lv.setOnCreateContextMenuListener(this);
		updateEmptyText();
		adapter = new ContactAdapter(this, this);
		setListAdapter(adapter);
		// List state is saved and restored by hand below, and applied only after fresh data
		// arrives.
		lv.setSaveEnabled(false);
		queryHandler = new ContactQueryHandler(this, this);
		highlightColor = this.getResources().getColor(R.color.highlight);
	}

	private void updateEmptyText() {
		if (filterText != null && filterText.length() > 0) {
			emptyView.setText("");
		} else {
			// With a filter, the empty text is left blank; without one, it depends on the
			// mobile-only setting.
			if (PickerPrefs.isMobileOnly(this)) {
				emptyView.setText(getText(R.string.emptyTextEnabled));
			} else {
				emptyView.setText(getText(R.string.emptyTextDisabled));
			}
			emptyView.setGravity(android.view.Gravity.CENTER);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (filterText != null && filterText.length() > 0) {
			adapter.getFilter().filter(filterText);
		} else {
			updateEmptyText();
			startQuery();
		}
	}

	@Override
	protected void onResume() {
		resuming = true;
		super.onResume();
		parentHost.restoreFilter(filterText);
		getListView().invalidateViews();
		resuming = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		adapter.refreshPhotoSetting();
	}

	@Override
	public boolean onSearchRequested() {
		return parentHost.onSearchRequested();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putParcelable("qpdks1", getListView().onSaveInstanceState());
		bundle.putBoolean("qpdks2", getListView().hasFocus());
		bundle.putCharSequence("qpdks3", filterText);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		listState = state.getParcelable("qpdks1");
		hadFocus = state.getBoolean("qpdks2");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dropping the cursor frees it while stopped. The selection mode keeps the empty view
		// hidden until onStart runs a new query.
		adapter.setSelectionMode(true);
		adapter.changeCursor(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getListView().getWindowToken(), 0);
		ContactViewHolder holder = (ContactViewHolder) v.getTag();
		Contact oldChoice;
		// An unselected row is added as kind 1. A selected row is removed unless it is kind 2, so
		// kind 2 entries cannot be cleared by a click. The host is told only when the map actually
		// changes.
		synchronized (selectedItems) {
			oldChoice = (Contact) selectedItems.get(id);
			if (oldChoice == null) {
				Contact newChoice = new Contact(this, id, 1, holder.title.getText(), holder.photoId,
						holder.lookupKey, holder.secondaryText.getText(), holder.typeText.getText());
				selectedItems.put(id, newChoice);
				holder.checkBox.setChecked(true);
				parentHost.onSelectionChanged();
			} else {
				if (oldChoice.kind != 2) {
					selectedItems.remove(id);
					holder.checkBox.setChecked(false);
					parentHost.onSelectionChanged();
				}
			}
		}
	}

	public final void refreshList() {
		getListView().invalidateViews();
	}

	@Override
	public void onBackPressed() {
		parentHost.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before Eclair the framework does not route the back key to onBackPressed, so it is sent
		// there by hand.
		if (SdkInfo.sdkInt < Build.VERSION_CODES.ECLAIR) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				onBackPressed();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public final void setFilterText(CharSequence filterText) {
		if (!resuming) {
			this.filterText = filterText;
			emptyView.setText("");
			adapter.getFilter().filter(filterText);
		}
	}

	final void startQuery() {
		adapter.setSelectionMode(true);
		// Cancels any pending operation with token 42 before the new query starts.
		queryHandler.cancelOperation(42);
		boolean goodPhoneNumber = PickerPrefs.isMobileOnly(this);
		boolean goodEmailAddress = PickerPrefs.isVisibleGroupsOnly(this);
		this.store.startContactsQuery(queryHandler, goodPhoneNumber, goodEmailAddress);
	}

	/**
	 * Called from the adapter's filter thread with the current preferences, and returns the cursor
	 * directly.
	 */
	final Cursor queryContacts(String filter) {
		ContentResolver resolver = getContentResolver();
		boolean goodPhoneNumber = PickerPrefs.isMobileOnly(this);
		boolean goodEmailAddress = PickerPrefs.isVisibleGroupsOnly(this);
		return this.store.queryContacts(resolver, filter, goodPhoneNumber, goodEmailAddress);
	}

}

/*
 * Shows one tab's checkable list inside a ListHost parent, sharing the host's itemsById map and
 * filtering rows by the current query through SearchFilter. Checked row ids are kept in two sets,
 * split by each item's highlighted flag. The adapter reads those sets when drawing rows and a
 * click toggles them, so the sets are the single record of what is checked. The sets and the query
 * survive recreation through the saved state bundle.
 */
package drasatra.invitewiz.ui;

import android.app.ListActivity;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ItemListActivity extends ListActivity implements View.OnCreateContextMenuListener {

    private static final String TAG = ItemListActivity.class.getSimpleName();
    
    private ListHost tabGroup; 
    private SearchFilter filter;
    private ItemListAdapter adapter;
    private HashMap itemsById;
    private SelectionLogger logger;
    
    /**
     * Holds the row ids checked among highlighted items; otherIds holds the checked ids of the
     * rest.
     */
    HashSet favoriteIds;
    HashSet otherIds;
    
    // list states
    private boolean suppressUpdates = false;
    CharSequence query = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            
        if (savedInstanceState != null) {
            // Only the query comes back here. The id sets are restored in onRestoreInstanceState,
            // which runs later and replaces the empty sets made below.
            query = savedInstanceState.getCharSequence("lsk1");
        }
        
        // The parent must be a ListHost, or this cast fails.
        tabGroup = (ListHost)getParent();
        itemsById = tabGroup.itemsById;
        
        favoriteIds = new HashSet();
        otherIds = new HashSet();
        tabGroup.setListActivity(this);
        tabGroup.loadItems();
        
        setContentView(R.layout.item_list);
        
        ListView listView = getListView();
        listView.setFocusable(true);
        registerForContextMenu(listView);
        adapter = new ItemListAdapter(this);
        setListAdapter(adapter);
        // The list view's own state is not saved; check marks are rebuilt from the id sets
        // instead.
        listView.setSaveEnabled(false);
        filter = new SearchFilter(this);
        
        logger = new SelectionLogger(this);
    }
    
    public final void selectTab(int tab) {
        tabGroup.selectTab(tab);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
        
    @Override
    protected void onResume() {
        // The flag brackets showQuery so the stored query is neither replaced nor filtered while
        // the host displays it. applyFilter then filters once.
        suppressUpdates = true;
        super.onResume();
        tabGroup.showQuery(query);
        suppressUpdates = false;
        applyFilter();
    }
    
    private void applyFilter() {
        // A null or empty query filters with null.
        if(null != query && query.length() > 0) {
            filter.filter(query.toString());
        } else {
            filter.filter(null);
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("lsk1", query);
        // The sets are stored as long arrays and turned back into sets on restore.
        outState.putLongArray("lsk2", InviteUtils.toLongArray(favoriteIds));
        outState.putLongArray("lsk3", InviteUtils.toLongArray(otherIds));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        
        favoriteIds = InviteUtils.toHashSet(savedInstanceState.getLongArray("lsk2"));
        otherIds = InviteUtils.toHashSet(savedInstanceState.getLongArray("lsk3"));
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();    
    }
    
    @Override
    public boolean onSearchRequested() {   
        return tabGroup.onSearchRequested();
    }
    
    /** Replaces the items shown in the list. */
    public final void setItems(ArrayList items) {
        // Hands the list to the adapter, which treats null as an empty list.
        adapter.setItems(items);
    }
    
    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getListView().getWindowToken(), 0); // hide keyboard on selection
        
        // update selection state for each item
        String title = ((TextView)view.findViewById(R.id.item_title)).getText().toString();
        // The adapter attached this holder as the row's tag when it built the row.
        ItemViewHolder holder = (ItemViewHolder)view.getTag();
        ListItem item = (ListItem) adapter.getItem(position);
        // Each item's check state lives in the set that matches its highlighted flag, and a click
        // flips its rowId's membership there.
        HashSet curSet = item.highlighted ? favoriteIds : otherIds;
        boolean selected = !curSet.contains(item.rowId);

        if (selected) {
            curSet.add(item.rowId);
        } else {
            curSet.remove(item.rowId);
        }

        // update UI
        holder.checkBox.setChecked(selected);

        logger.logSelection(item.highlighted, item.rowId, title, selected, itemsById);
    }
    
    @Override
    public void onBackPressed() {
        // pass up to previous activities
        tabGroup.onBackPressed();
    }   
    
    // Platforms before 2.0 have no onBackPressed callback, so KEYCODE_BACK invokes it explicitly.

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (SdkInfo.sdkInt < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    
    /************** Context menu support ***************/

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {    
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        ListItem item = (ListItem) adapter.getItem(info.position);
        
        // Only highlighted rows that are not separators offer the delete entry.
        if (item != null && item.highlighted && !item.separator) {
            menu.setHeaderTitle(item.text);
            // onContextItemSelected matches item id 18.
            menu.add(Menu.NONE, 18, 1, R.string.delete_list);
        }
    }   
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {    
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        ListItem listItem = (ListItem) adapter.getItem(info.position);
        
        boolean handled = false;
        switch (item.getItemId()) {
            case 18:
            {                
                InviteStore.deleteRecipientList(this, listItem.rowId);
                InviteUtils.showShortToast(this, R.string.list_deleted);
                // Re-running the current filter refreshes the rows after the delete.
                applyFilter();
                handled = true;
            } break;
            default: 
                handled = super.onContextItemSelected(item);
        }
        return handled;
    } 
    
    public final void setQuery(CharSequence query) {
        // Ignored while onResume is restoring the query.
        if (!suppressUpdates) {
            this.query = query;
            
            // send it off for filtering
            String queryText = (query != null) ? query.toString() : null;
            this.filter.filter(queryText); 
        }
    }
}

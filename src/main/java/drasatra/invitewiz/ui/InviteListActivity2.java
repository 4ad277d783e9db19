/*
 * Shows the invite status groups of the current event in an expandable list, with
 * InviteCursorAdapter as the adapter and AttendeeQueryHandler loading the data. Three broadcast
 * receivers ask the loader to refresh when a broadcast names this event. They are registered in
 * onResume and unregistered in onPause, so they only act while the screen is resumed. The options
 * menu offers a reset of a flag column for this event's rows and an action that opens a message
 * composer. A child click opens one of two detail screens. The parent activity must be a
 * TabHostActivity, which supplies refreshTabs and the view source.
 */
package drasatra.invitewiz.ui;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

/** Displays the list of saved items. */
public class InviteListActivity2 extends BaseListActivity {
    private static final String TAG = InviteListActivity2.class.getSimpleName();
    TextView emptyView;
    InviteCursorAdapter adapter;
    AttendeeQueryHandler loader;
    /**
     * Indexed by group id. The marks are cleared for ids 1 to 5 in expandGroups, and six slots let
     * index 5 fit, so any group id above 5 would overflow the array.
     */
    private final boolean[] expandedGroups = new boolean[6];
    /**
     * The receivers read the adapter and loader fields of this activity. Those are set in
     * onCreate, before onResume registers the receivers.
     */
    private BroadcastReceiver refreshReceiver = new LastGroupReceiver(this);
    private BroadcastReceiver listReceiver = new MultiIdReceiver(this);
    private BroadcastReceiver updateReceiver = new SingleIdReceiver(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_list_activity);
        
        final ExpandableListView view = getExpandableListView();
        view.setFocusable(true);
        view.setOnCreateContextMenuListener(this);

        emptyView = findViewById(R.id.empty_view);
        // The loader and the adapter must exist before setListAdapter, and before onResume first
        // calls loader.refresh.
        loader = new AttendeeQueryHandler(this);
        adapter = new InviteCursorAdapter(this);
        setListAdapter(adapter);
    }

    @Override
    protected final BaseExpandableListAdapter getExpandableAdapter() {
        return adapter;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Preferences are reread on every start, so changes made on other screens show on the next
        // bind.
        adapter.loadSettings(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is reloaded on every resume, because broadcasts sent while the screen was paused
        // were not received.
        loader.refresh(getEventId());
        registerReceiver(listReceiver, new IntentFilter("invitewiz.a7"));
        registerReceiver(refreshReceiver, new IntentFilter("invitewiz.a4"));
        registerReceiver(updateReceiver, new IntentFilter("invitewiz.a11"));
        // Clears this event's notification whenever the list comes to the front.
        NotificationHelper.cancelNotification(this, getEventId());
        ((TabHostActivity) this.getParent()).refreshTabs();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All three receivers are unregistered here to match the three registrations in onResume.
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(updateReceiver);
        unregisterReceiver(refreshReceiver);
        unregisterReceiver(listReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Releases the child cursors that the adapter has cached for its groups.
            adapter.releaseCursors();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu (final Menu menu) {
        // The item ids 43 and 40 must match the ids used in onPrepareOptionsMenu and
        // onOptionsItemSelected.
        menu.add(Menu.NONE, 43, 3, R.string.menu_info)
        .setIcon(R.drawable.menu_info_icon)
        .setAlphabeticShortcut('m');

        menu.add(Menu.NONE, 40, 7, R.string.menu_reset)
        .setIcon(R.drawable.menu_reset_icon)
        .setAlphabeticShortcut('r');

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu (final Menu menu) {
        final MenuItem clear = menu.findItem(40);
        final MenuItem info = menu.findItem(43);

        // Both items are hidden when there are no groups, or before the adapter exists.
        final int count = adapter != null ? adapter.getGroupCount() : 0;
        if (count > 0) {
            clear.setVisible(true).setEnabled(true);
            info.setVisible(true).setEnabled(true);
        } else {
            clear.setVisible(false);
            info.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case 40:
                // Sets c316 to 0 in table xc for every row of this event where it is 1, then
                // reloads the list to show the change.
                final long id = getEventId();
                final ContentValues values = new ContentValues();
                values.put("c316", 0);
                InviteStore.updateRows(this, "xc", values,
                        "c301 = ? AND c316 = 1",
                        new String[]{String.valueOf(id)});
                loader.refresh(id);
                break;

            case 43:
                InviteMessageBuilder.openMessageComposer(this, getEventId(), getSource());
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /** Expands all the groups that were expanded before. */
    public final void expandGroups() {
        // When the preference is on, a group is expanded only if its id was not marked by the
        // previous call. The marks are then rebuilt from the current groups. For example, if the
        // last call saw ids 2 and 4 and the groups now have ids 2, 3 and 4, only group 3 is
        // expanded.
        final ExpandableListView list = getExpandableListView();
        final int groupCount = adapter.getGroupCount();
        if (PrefsHelper.getBoolPref(this, R.string.pref_expanded_group, Defaults.EXPANDED_GROUP)) {
            for (int i = 0; i < groupCount; i++) {
                final int cursorPosition = (int) adapter.getGroupId(i);
                if (!expandedGroups[cursorPosition]) {
                    list.expandGroup(i);
                }
            }
        }
        for (int i = 1; i <= 5; i++) {
            expandedGroups[i] = false;
        }
        for (int i = 0; i < groupCount; i++) {
            int cursorPosition = (int) adapter.getGroupId(i);
            expandedGroups[cursorPosition] = true;
        }
    }

    /**
     * @return the view source
     */
    private String getSource() {
        // Reads the view source from the parent tab host. It is passed on to the detail and
        // composer screens.
        return ((TabHostActivity) this.getParent()).viewSource;
    }


    @Override
    public boolean onChildClick(final ExpandableListView parent, final View v,
                                final int groupPosition, final int childPosition, final long id) {
        // For a row with response 0, the latest attempt id for the clicked row is looked up.
        // Responded rows, and rows without a positive attempt id, open InviteDetailActivity2 with
        // the row id instead.
        long parentId = (v.getTag() instanceof RowHolder &&
                ((RowHolder) v.getTag()).details.response == 0) ?
                InviteStore.getLatestAttemptId(this, id) : 0L;
        final Intent intent;
        if (parentId > 0L) {
            intent = new Intent(this, InviteDetailActivity.class);
            intent.putExtra("invitewiz.k8", parentId);
        } else {
            intent = new Intent(this, InviteDetailActivity2.class);
            intent.putExtra("invitewiz.k2", id);
        }
        intent.putExtra("invitewiz.k3", getSource());
        startActivity(intent);
        return true;
    }
}

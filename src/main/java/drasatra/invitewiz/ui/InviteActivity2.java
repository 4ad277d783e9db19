/*
 * The launcher list of events grouped by day. Every onResume asks QueryHandler for a fresh load,
 * and onQueryResult fills DayListAdapter and scrolls to the target row. A receiver registered
 * between onResume and onPause patches reply counts in place. A fresh create, with no saved state,
 * also raises the launch count, records the first launch time and may start the start-up prompt.
 * Tapping an event opens TabHostActivity; the menu opens InviteEditor, and a saved result from it
 * sets the day that the next load scrolls to.
 */
package drasatra.invitewiz.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/** The launcher: every event by day, with the way to a new invitation and to each event. */
public class InviteActivity2 extends TrackedListActivity {
    /**
     * The id of the options menu item, checked again in onOptionsItemSelected.
     */
    private static final int MENU_NEW = 1;
    /** Request code 1 is the start-up prompt's (StartupPromptTask). */
    private static final int REQUEST_NEW = 2;
    DayListAdapter adapter;
    QueryHandler queryHandler;
    private TextView emptyView;
    /**
     * Julian day the next result scrolls to: 0 is today, and -1 keeps the list where it is.
     */
    private int targetDay = 0;
    /**
     * Registered in onResume and unregistered in onPause: reply counts changed for the listed
     * events.
     */
    private final BroadcastReceiver countsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final Bundle extras = intent.getExtras();
            // Event ids come under invitewiz.k1, and the count arrays under k18 to k21 and k32.
            // All of them go to updateStatuses in that order, so the rows change without a new
            // query.
            adapter.updateStatuses(extras.getLongArray("invitewiz.k1"),
                    extras.getIntArray("invitewiz.k18"), extras.getIntArray("invitewiz.k19"),
                    extras.getIntArray("invitewiz.k20"), extras.getIntArray("invitewiz.k21"),
                    extras.getIntArray("invitewiz.k32"));
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new DayListAdapter(this);
        setListAdapter(adapter);
        // The empty text is attached as the list's empty view once the first result is in, so it
        // does not show while loading.
        emptyView = new TextView(this);
        emptyView.setText(R.string.no_events);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        // The empty text is laid over the whole content area and stays GONE until the list adopts
        // it.
        addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The handler is built after the adapter because onResume queries through it.
        queryHandler = new QueryHandler(this);
        if (savedInstanceState == null) {
            // InvitePrefs reads these for the prompt schedule.
            PrefsHelper.saveInt(this, "invitewiz.p10", InvitePrefs.getLaunchCount(this) + 1);
            // 0 means no launch time has been stored yet, so only the first launch is recorded.
            if (InvitePrefs.getLaunchTime(this) == 0L) {
                PrefsHelper.saveLong(this, "invitewiz.p11", System.currentTimeMillis());
            }
            // The start-up prompt counts each showing, so it stops after the maximum, and for good
            // once PromptActivity2 has written -1 ("No, thanks").
            if (PreferenceManager.getDefaultSharedPreferences(this).getLong("invitewiz.p9", 0L) != -1L
                    && PromptSettings.getDisplayCount(this) < PromptSettings.getMaxDisplayCount(this)) {
                new StartupPromptTask(this, (byte) 0).execute();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Past events are listed too; the list opens on today.
        queryHandler.requestQuery(true, targetDay);
        // Later resumes pass -1 and keep the scroll position. onActivityResult runs before
        // onResume, so a day it sets is used by the very next query.
        targetDay = -1;
        // This is paired with the unregister in onPause, so the receiver is live only while the
        // screen is in front.
        registerReceiver(countsReceiver, new IntentFilter("invitewiz.a7"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(countsReceiver);
    }

    /** An empty or failed result shows the empty text; QueryHandler toasts the failure. */
    void onQueryResult(final QueryResult result) {
        adapter.setData(result);
        // The empty view is attached only after a result arrives, so it is never shown while the
        // first load is running.
        getListView().setEmptyView(emptyView);
        // A negative targetIndex leaves the scroll position unchanged.
        if (result != null && result.targetIndex >= 0) {
            setSelection(result.targetIndex);
        }
    }

    @Override
    protected void onListItemClick(final ListView list, final View view, final int position, final long id) {
        // Only event rows are enabled.
        final DayListItem item = (DayListItem) adapter.getItem(position);
        // TabHostActivity gets the event id under invitewiz.k1 and its name under invitewiz.k3.
        // The record is set here because only event rows can be clicked.
        final Intent intent = new Intent(this, TabHostActivity.class);
        intent.putExtra("invitewiz.k1", item.id);
        intent.putExtra("invitewiz.k3", item.record.name);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        menu.add(Menu.NONE, MENU_NEW, 1, R.string.invite_editor_title)
            .setIcon(android.R.drawable.ic_menu_add);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == MENU_NEW) {
            // Request code 2 keeps this result apart from the start-up prompt's request code 1.
            startActivityForResult(new Intent(this, InviteEditor.class), REQUEST_NEW);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved invitation returns its start day, which the reload in onResume scrolls to.
        if (requestCode == REQUEST_NEW && resultCode == RESULT_OK && data != null) {
            // A missing extra falls back to 0, which makes the next load scroll to today.
            targetDay = data.getIntExtra("invitewiz.k7", 0);
            // The prompt is offered only after a save that returned RESULT_OK, not after a cancel.
            PromptActivity2.maybeShowPrompt(this, LaunchMode.InviteSaved);
        }
    }
}

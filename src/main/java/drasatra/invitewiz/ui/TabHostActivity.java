/*
 * onCreate reads the event, builds both tabs from it and fixes startTab. After that the tabs call
 * back into the host: the messages tab through onTabReady, which acts only when the host was
 * restored on that tab, and the attendee tab through refreshTabs, which reloads the name from
 * InviteStore. startTab is set only in onCreate and read later by onTabReady.
 */
package drasatra.invitewiz.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * One event as two tabs: its attendees (tab 0, InviteListActivity2) and its messages (tab 1,
 * InviteActivity3). Started with the event id (invitewiz.k1) and name (invitewiz.k3); each tab's
 * content Intent carries both on, and BaseListActivity reads the id back.
 */
public class TabHostActivity extends TabBaseActivity {
    /**
     * Tag of the messages tab. The restore check, addTab and the activity lookup in onTabReady
     * must all use this same string.
     */
    private static final String TAB_MESSAGES = "1";

    /**
     * The tab shown first: 0, or 1 when TabActivity brings the messages tab back from saved state.
     */
    int startTab = 0;
    /** The event name, passed by the tabs as the detail screens' title. */
    String campaignName;
    String viewSource;
    private long eventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // A missing extra leaves the id at 0. eventId and campaignName must be set before addTab
        // runs, because addTab copies both into the tab Intents.
        eventId = intent.getLongExtra("invitewiz.k1", 0);
        campaignName = intent.getStringExtra("invitewiz.k3");
        viewSource = campaignName;
        setTitle(campaignName);
        // TabActivity saves the current tab's tag under "currentTab" and shows it again after
        // onStart, so that tab is the one this start ends on.
        if (savedInstanceState != null
                && TAB_MESSAGES.equals(savedInstanceState.getString("currentTab"))) {
            startTab = 1;
        }

        final TabHost tabHost = getTabHost();
        addTab(tabHost, "0", R.string.tab_attendees, R.drawable.attendees_icon,
                InviteListActivity2.class);
        addTab(tabHost, TAB_MESSAGES, R.string.tab_messages, R.drawable.message_icon,
                InviteActivity3.class);
    }

    private void addTab(TabHost tabHost, String tag, int labelRes, int iconRes, Class tab) {
        final Intent content = new Intent(this, tab)
                .putExtra("invitewiz.k1", eventId)
                .putExtra("invitewiz.k3", campaignName);
        tabHost.addTab(tabHost.newTabSpec(tag)
                .setIndicator(createTabIndicator(getTabWidget(), getText(labelRes),
                        getResources().getDrawable(iconRes)))
                .setContent(content));
    }

    /**
     * Called by the messages tab on each resume and whenever its groups have loaded. Started on
     * that tab, it opens the pending group (3) once that group is there.
     */
    public final void onTabReady() {
        // LocalActivityManager gives null until the tab's activity exists; the instanceof test
        // then fails and nothing opens.
        final Activity tab = getLocalActivityManager().getActivity(TAB_MESSAGES);
        if (startTab == 1 && tab instanceof InviteActivity3
                && ((InviteActivity3) tab).hasGroup(3)) {
            ((InviteActivity3) tab).openPendingGroup();
        }
    }

    /**
     * Called by the attendee tab on each resume: re-reads the event so the title and the name
     * handed to the detail screens stay current.
     */
    public final void refreshTabs() {
        final EventRecord event = InviteStore.getCampaign(this, eventId);
        // A deleted event returns null, so the previous name and title stay in place.
        if (event != null) {
            campaignName = event.name;
            viewSource = event.name;
            setTitle(event.name);
        }
    }
}

/*
 * Shared base for an event's tabs. The event id is read from the Intent extra invitewiz.k1 and is
 * 0 when the extra is absent. Groups are found by id through the subclass's adapter. hasGroup and
 * openGroup both use findGroup's linear scan, so they take group ids rather than positions, and
 * they do nothing when no adapter exists.
 */
package drasatra.invitewiz.ui;

import android.app.ExpandableListActivity;
import android.widget.BaseExpandableListAdapter;

/**
 * Base of the two tabs of one event. The event id comes in the tab's content Intent, put there by
 * TabHostActivity. Analytics tracking follows onStart and onStop.
 */
public class BaseListActivity extends ExpandableListActivity {
    @Override
    protected void onStart() {
        super.onStart();
        Analytics.startActivityTracking(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.stopActivityTracking(this);
    }

    /** The tab's adapter; a subclass overrides this or getExpandableAdapter. */
    protected BaseExpandableListAdapter createAdapter() {
        return null;
    }

    protected BaseExpandableListAdapter getExpandableAdapter() {
        // By default this calls createAdapter on each use, so a subclass that builds a new adapter
        // there gets a fresh one on every lookup.
        return createAdapter();
    }

    /** The event (xb._id) this tab shows; the three names are one value. */
    public final long getEventId() {
        return getIntent().getLongExtra("invitewiz.k1", 0);
    }

    public final long getCampaignId() {
        return getEventId();
    }

    public final long getInviteId() {
        return getEventId();
    }

    /** True if a group with this id (not position) is in the list now. */
    final boolean hasGroup(int groupId) {
        return findGroup(groupId) >= 0;
    }

    /** Expands the group with this id, if it is in the list now. */
    final void openGroup(int groupId) {
        final int position = findGroup(groupId);
        if (position >= 0) {
            // expandGroup takes the position found by the scan, not the group id.
            getExpandableListView().expandGroup(position);
        }
    }

    /**
     * A linear scan over group positions. For example, with group ids 1, 3 and 5, findGroup(3)
     * returns 1. A null adapter counts as zero groups, and so does an id that is not found; both
     * return -1.
     */
    private int findGroup(int groupId) {
        final BaseExpandableListAdapter adapter = getExpandableAdapter();
        final int count = adapter != null ? adapter.getGroupCount() : 0;
        for (int i = 0; i < count; i++) {
            if (adapter.getGroupId(i) == groupId) {
                return i;
            }
        }
        return -1;
    }

    /** Called once new groups have loaded, so the host can act on them (see onTabReady). */
    final void autoRefresh() {
        ((TabHostActivity) getParent()).onTabReady();
    }
}

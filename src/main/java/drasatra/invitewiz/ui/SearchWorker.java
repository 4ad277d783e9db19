/*
 * Runs on the background looper and answers each request from SearchFilter by building result
 * rows. Groups from the app database come first, then contacts from ContactQuery under per-group
 * headers. It then posts the filled request back to its replyTo handler. Either query may fail and
 * set failed, but the other still runs and the reply is still sent.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

public final class SearchWorker extends Handler {
    
    final SearchFilter owner;
    
    public SearchWorker(SearchFilter owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // If the activity has been collected, the request is dropped and no reply is posted.
        ItemListActivity act = (ItemListActivity) owner.activityRef.get();
        if (act == null || act.getContentResolver() == null) {
            return;
        }

        SearchRequest sq = (SearchRequest) msg.obj;
        // A fresh list per request keeps results from different searches apart.
        sq.results = new ArrayList();
        addGroups(act, sq);
        addContacts(act, sq);

        Message reply = sq.replyTo.obtainMessage();
        reply.obj = sq;
        reply.sendToTarget(); /* Post contact list results back */
    }
    
    /**
     * Adds a groups header, a top entry when there is no query, and one highlighted row per stored
     * group whose name contains the query; returns true only if the query completed.
     */
    private static boolean addGroups(Context act, SearchRequest sq) {
        ListItem sep = new ListItem(0, act.getResources().getString(R.string.groupsHeader));
        sep.sortOrder = 1;
        sq.results.add(sep);
        
        if (sq.query == null) {
            String label = act.getResources().getString(R.string.topEntry);
            ListItem hdr = new ListItem(1, label);
            hdr.highlighted = true;
            hdr.separator = true;
            // rowId -10 and sortOrder 2 place this entry directly after the header, which has
            // sortOrder 1.
            hdr.rowId = -10;
            hdr.sortOrder = 2;
            sq.results.add(hdr);
        }
        
        Cursor cursor = null;
        try {
            // Each row holds a group id, its name and its joined-row count, ordered by name with
            // the localized collation.
            cursor = InviteStore.rawQuery(act,
                    "SELECT c701, c601, COUNT(*) FROM xf, xg WHERE xf._id = c701 "
                    + "GROUP BY c701, c601 ORDER BY c601 COLLATE LOCALIZED ASC",
                    null);
            
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String name = cursor.getString(1);
                int cnt = cursor.getInt(2);
                
                // The query was already lowercased by SearchFilter, so lowercasing the name makes
                // this a case-insensitive substring match.
                if (sq.query == null || name.toLowerCase().contains(sq.query)) {
                    ListItem item = new ListItem(name, cnt);
                    item.highlighted = true;
                    item.rowId = id;
                    // Offsetting by 10 keeps group rows after the header (1) and top entry (2) for
                    // ids from 0 up; group id 5 gets 15.
                    item.sortOrder = id + 10;
                    sq.results.add(item);
                }
            }
            return true;
        } catch (SQLException e) {
            Log.e(SearchFilter.TAG, InviteUtils.unscramble("Xs{~wv2'\"2$(w%,2u(&'\" 2y%\"(#&"), e);
            sq.failed = true;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ign2) { /* Ignored */
                }
            }
            
            // If only the header was added, because no group matched the query or the query
            // failed, the header is removed. With no query the top entry keeps the size above 1.
            if (sq.results.size() == 1) {
                sq.results.remove(0); /* remove group header */
            }
        }
        
        return false;
    }
    
    /**
     * Reads contacts for the query, with a preference supplying the last argument to queryGroups.
     * Columns are read as id, name, group and count, and a header row is added whenever the group
     * changes, so the cursor's order decides the grouping.
     */
    private boolean addContacts(Context act, SearchRequest sq) {
        boolean invisi = PrefsHelper.getBooleanPref(act, R.string.contactQueryPrefKey, PrefKeys.contactQueryPrefDefault);
        Cursor cursor = null;
        try {
            cursor = owner.db.queryGroups(act.getContentResolver(), sq.query, invisi);
            StringBuilder cbuf = new StringBuilder();
            String sepValue = null;
            String mask = null;
            String ugrp = null;
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String name = cursor.getString(1);
                String group = cursor.getString(2);
                int rt = cursor.getInt(3);
                // Blank names and groups get resource fallback text, each looked up at most once
                // per call.
                if (name == null || name.length() == 0) {
                    if (mask == null) {
                        mask = act.getResources().getString(R.string.unnamedContact);
                    }
                    name = mask;
                }
                
                if (group == null || group.length() == 0) {
                    if (ugrp == null) {
                        ugrp = act.getResources().getString(R.string.ungroupedLabel);
                        group = ugrp;
                    } else {
                        group = ugrp;
                    }
                }
                
                // A header is added only when the group differs from the previous row's; groups A,
                // A, B give one header before the first A and one before B.
                if (sepValue == null || !sepValue.equals(group)) {
                    sepValue = group;
                    cbuf.setLength(0);
                    cbuf.append(owner.label).append(" ").append(sepValue);
                    ListItem sep = new ListItem(0, cbuf.toString());
                    // Header order is 1000 plus the group name's hash taken modulo one million.
                    sep.sortOrder = (1000 + (sepValue.hashCode() % 1000000));
                    sq.results.add(sep);
                }
                
                ListItem item = new ListItem(name, rt);
                item.rowId = id;
                // Contact rows are offset by two million so they sort after the headers; ids this
                // close to Long.MAX_VALUE keep their raw value so the sum cannot overflow. Id 42
                // gets 2000042.
                if (id < Long.MAX_VALUE - 2000001L) {
                    item.sortOrder = 2000000 + id;
                } else {
                    item.sortOrder = id;
                }
                sq.results.add(item);
            }
        } catch (Exception e) {
            Log.e(SearchFilter.TAG, InviteUtils.unscramble("Xs{~wv2'\"2$(w%,2s!v%\"{v2y%\"(#&"), e);
            sq.failed = true;
            return false;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ign1) {
                }
            }
        }
        
        return true;
    }
}

/*
 * Loads the group list for an invite off the main thread and applies the result. requestCursor
 * posts a request to a QueryWorkerHandler running on one background thread shared by all
 * instances. The worker queries the group counts and posts the request back. handleMessage then
 * runs on the thread that created this handler, swaps the adapter's group cursor and updates the
 * empty view. buildCursor is the child-row query that ConversationTreeAdapter uses for each group
 * number.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

public class MessageCursorHandler extends Handler {
    static final String logTag = MessageCursorHandler.class.getSimpleName();
    final WeakReference ownerRef;
    /**
     * Shared worker looper, created once under the class lock and reused by every later instance.
     */
    private static Looper looper = null;
    private Handler workerHandler;
    
    private static final String[] messageColumns = { "xa._id", "xa.c102", "xc.c303", "xa.c104", "xa.c105", "xa.c106" };
    /**
     * Group 5 rows come from xd with ids offset by 10000000, which ConversationTreeAdapter uses to
     * tell them from xa rows.
     */
    private static final String[] inviteColumns = { "xd._id+10000000 AS _id", "xd.c402", "xc.c303", "xd.c403", "xd.c404" };
    
    public MessageCursorHandler(InviteActivity3 owner) {
        ownerRef = new WeakReference(owner);
        
        synchronized (MessageCursorHandler.class) {
            if (looper == null) {
                HandlerThread workerThread = new HandlerThread("ht104");
                workerThread.start();
                looper = workerThread.getLooper();
            }
        }
        
        workerHandler = new QueryWorkerHandler(this, looper);        
    }
    
    public final void requestCursor(long inviteId) {
        // Only the latest request matters, so a queued request not yet handled is dropped before
        // posting; what -1 marks a group-count query.
        workerHandler.removeMessages(-1);
        Message msg = workerHandler.obtainMessage(-1);
        MessageGroupRequest req = new MessageGroupRequest();
        req.replyTo = this;
        req.inviteId = inviteId;
        msg.obj = req;
        workerHandler.sendMessage(msg);
    }
    
    public static Cursor buildCursor(Context context, long inviteId, int groupColumnValue) {
        String[] args = null;
        String[] cols = messageColumns;
        String table = "xa, xc";
        String order = "xa.c106 DESC, xc.c303 COLLATE LOCALIZED ASC";
        String where = "xa.c101 = ? AND xa.c105 = ? AND xa.c102 = xc._id";
        
        // Group numbers match QueryWorkerHandler's buckets: 1 is c105 0, 2 is c105 1 or 2, 3 and 4
        // are c105 3 and 4, and 5 reads xd instead of xa.
        switch (groupColumnValue) {
        case 1:
            args = new String[] { String.valueOf(inviteId), String.valueOf(0) };
            break;
        case 2:
            where = "xa.c101 = ? AND xa.c105 in (1,2) AND xa.c102 = xc._id";
            args = new String[] { String.valueOf(inviteId) };
            break;
        case 3:
            args = new String[] { String.valueOf(inviteId), String.valueOf(3) };
            break;
        case 4:
            args = new String[] { String.valueOf(inviteId), String.valueOf(4) };
            break;
        case 5:
            cols = inviteColumns;
            table = "xd, xc";
            where = "xd.c401 = ? AND xd.c402 = xc._id";
            order = "xd.c404 DESC, xc.c303 COLLATE LOCALIZED ASC";
            args = new String[] { String.valueOf(inviteId) };
            break;
        default:
            args = null;
        }
        
        // With this preference on, which is the default, rows sort by xc.c303 alone and the
        // per-group date order is dropped.
        if (PrefsHelper.isPrefEnabledByKey(context, "invitewiz.p1", true)) {
            order = "xc.c303 COLLATE LOCALIZED ASC";
        }
        
        return InviteStore.queryTable(context, table, cols, where, args, order);
    }
    
    @Override
    public void handleMessage(Message message) {
        MessageGroupRequest request = (MessageGroupRequest)message.obj;
        InviteActivity3 owner = (InviteActivity3)this.ownerRef.get();
        Cursor cursor = request.cursor;
        // Runs on the creating thread; a result that arrives after the activity is gone or
        // finishing only has its cursor closed.
        if (owner == null || owner.isFinishing()) {
            // If our owner is gone or finishing, close and exit
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) { }
            }
            
            return;
        }
        
        if (request.queryType == -1) {
            // Group count query
            Cursor oldCursor = owner.adapter.getCursor();
            // The old cursor is released only after the adapter has switched to the new one.
            owner.adapter.changeCursor(cursor);
            if (cursor != null) {
                owner.startManagingCursor(cursor);
                // childCount is the number of non-empty groups; zero shows the empty view.
                if (request.childCount == 0) {
                    owner.emptyView.setVisibility(View.VISIBLE);
                } else {
                    owner.emptyView.setVisibility(View.INVISIBLE);
                }
                
                owner.autoRefresh();
            }
            
            if (oldCursor != null) {
                owner.stopManagingCursor(oldCursor);
                try {
                    oldCursor.close();
                } catch (Exception e) { }
            }
        }
        
        // A failed query still reaches this point with a null cursor, so the adapter is cleared
        // and then the alert is shown.
        if (request.failed) {
            DialogHelper.showAlert(owner, R.string.queryFailed, null);
        }
    }
}

/*
 * Runs group-count queries on the shared worker looper for MessageCursorHandler. It stores the
 * cursor, the group count and a failure flag in the request, then posts the request back through
 * request.replyTo.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class QueryWorkerHandler extends Handler {
    final MessageCursorHandler owner;
    
    public QueryWorkerHandler(MessageCursorHandler owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }
    
    public final void handleMessage(Message message) {
        InviteActivity3 context = (InviteActivity3)this.owner.ownerRef.get();
        // With the activity gone, the request is dropped and no reply is sent.
        if (context == null || context.getContentResolver() == null) {
            return;
        }
        
        MessageGroupRequest request = (MessageGroupRequest)message.obj;
        // Copies the message code so the reply handler knows which query ran.
        request.queryType = message.what;
        if (request.queryType == -1) {
            // Group count query
            request.cursor = queryGroupCount(context, request);
        }
        
        Message reply = request.replyTo.obtainMessage();
        reply.obj = request;
        reply.sendToTarget();
    }
    
    private static Cursor queryGroupCount(Context context, MessageGroupRequest request) {
        Cursor cursor = null;
        
        try {
            // Buckets xa rows by c105 (0 to 1, 1 and 2 to 2, 3 to 3, anything else to 4), adds the
            // xd row count as group 5, drops empty groups and sorts by group. Example: three rows
            // with c105 0, two with c105 2 and no xd rows give (1,3) and (2,2), so childCount is
            // 2.
            String sqlQuery = "SELECT _id, child_count FROM (" +
            	"SELECT CASE c105 WHEN 0 THEN 1 WHEN 1 THEN 2 WHEN 2 THEN 2 WHEN 3 THEN 3 ELSE 4 END AS _id, COUNT(*) as child_count FROM "
        	    + "xa" + " WHERE c101 = ? " +
        	    "GROUP BY CASE c105 WHEN 0 THEN 1 WHEN 1 THEN 2 WHEN 2 THEN 2 WHEN 3 THEN 3 ELSE 4 END " +
        	    "UNION " +
        	    " SELECT 5 AS _id, COUNT(*) FROM " + "xd" + " WHERE c401 = ?) " +
        	    "WHERE child_count > 0 ORDER BY 1";
                
            String inviteId = String.valueOf(request.inviteId);
            // The invite id binds both placeholders, one for each half of the union.
            cursor = InviteStore.rawQuery(context, sqlQuery, new String[] { inviteId, inviteId });
            request.childCount = cursor.getCount();
        } catch (SQLException e) {
            Log.e(MessageCursorHandler.logTag, "Failed to query message groups (invite id = " + request.inviteId + ")", e);
            request.failed = true;
        }
        
        return cursor;
    }
}

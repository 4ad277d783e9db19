/*
 * Carries one asynchronous query request: queryType and inviteId say what to run, and replyTo is
 * the Handler that receives the answer. The constructor starts with no cursor, a zero child count
 * and no failure.
 */
package drasatra.invitewiz.ui;

import android.database.Cursor;
import android.os.Handler;

/**
 * Carries one query from the UI thread to the worker and back; the worker fills in cursor,
 * childCount and failed.
 */
public final class MessageGroupRequest {
    public int queryType, childCount;
    public Cursor cursor;
    public Handler replyTo;
    public boolean failed;
    public long inviteId;
    
    protected MessageGroupRequest() {
        this.cursor = null;
        this.childCount = 0;
        this.failed = false;
    }
}

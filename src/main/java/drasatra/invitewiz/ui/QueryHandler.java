/*
 * Main-thread side of a two-handler query round trip. requestQuery wraps its arguments in a
 * QueryRequest and posts it to a QueryWorker running on one background looper shared by every
 * instance. The worker fills in the request and sends it back here. handleMessage then copies the
 * results into a QueryResult for InviteActivity2. The activity is held only weakly, and a result
 * that arrives after it is gone is dropped.
 */
package drasatra.invitewiz.ui;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;

import java.lang.ref.WeakReference;

public class QueryHandler extends Handler
{
    private static final String TAG = QueryHandler.class.getSimpleName();
    /**
     * This column order fixes the cursor indexes that QueryWorker.loadEvents reads: index 2 is the
     * start time, index 3 the end time, and so on.
     */
    static final String projection[] = {
        "_id", "c201", "c202", "c203", "c204", "c205", "c206", "c208", "c209", "c213", 
        "c214", "c215", "c216", "c217", "c219"
    };
    private static Looper looper;
    private Handler workerHandler;
    /**
     * In the shown code, only QueryWorker uses this Time, through owner.time on the background
     * thread.
     */
    Time time = new Time();
    final WeakReference activityRef;

    public final void requestQuery(boolean includePast, int targetDay)
    {
        activityRef.get();
        Message message = workerHandler.obtainMessage(1);
        QueryRequest request = new QueryRequest();
        request.handler = this;
        request.includePast = includePast;
        request.targetDay = targetDay;
        message.obj = request;
        workerHandler.sendMessage(message);
    }

    /**
     * The result is delivered even after an error, so the activity gets whatever rows were read
     * before it. Only then is the query_failed toast shown.
     */
    public void handleMessage(Message message)
    {
        QueryRequest qr = (QueryRequest)message.obj;
        InviteActivity2 inviteActivity2 = (InviteActivity2)this.activityRef.get();
        if (inviteActivity2 != null)
        {
            if (qr.items != null)
            {
                QueryResult result = new QueryResult();
                result.items = qr.items;
                result.indexById = qr.indexById;
                result.today = qr.today;
                result.targetIndex = qr.targetIndex;
                result.todayIndex = qr.todayIndex;
                inviteActivity2.onQueryResult(result);
            } else
            {
                inviteActivity2.onQueryResult(null);
            }
            if (qr.failed)
            {
                Toaster.show(inviteActivity2, R.string.query_failed, null);
            }
            if (!this.workerHandler.hasMessages(1))
            {
                hasMessages(1);
            }
        }
    }

    /**
     * Handler's no-argument constructor binds this object to the looper of the constructing
     * thread, so results come back on that thread. Build it on the UI thread.
     */
    public QueryHandler(InviteActivity2 inviteActivity2)
    {
        activityRef = new WeakReference(inviteActivity2);
        // One shared background thread runs the queries for all handlers.
        synchronized (QueryHandler.class)
        {
            // The class lock makes the lazy start happen once, even when two handlers are built at
            // the same time. Nothing here ever quits the thread.
            if (looper == null)
            {
                HandlerThread handlerThread = new HandlerThread("ht103");
                handlerThread.start();
                looper = handlerThread.getLooper();
            }
        }
        workerHandler = new QueryWorker(this, looper);
    }

}

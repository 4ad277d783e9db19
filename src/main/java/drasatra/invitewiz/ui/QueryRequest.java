/*
 * Mutable request passed from QueryHandler to QueryWorker and back. The worker fills in the rows,
 * the id index and the positions; -1 means no position was found.
 */
package drasatra.invitewiz.ui;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public final class QueryRequest
{

    protected QueryRequest()
    {
        items = null;
        indexById = null;
        targetIndex = -1;
        todayIndex = -1;
        failed = false;
    }

    public Handler handler;
    public ArrayList items;
    public HashMap indexById;
    public boolean includePast;
    public int targetDay;
    public int today;
    public int targetIndex;
    public int todayIndex;
    public boolean failed;
}

/*
 * Background half of the event query. For each request it reads event rows from InviteStore and
 * turns each into an event item. It then inserts a spacer and a day header before the first event
 * of every day, adds a trailing spacer, records where the target day and today begin, and maps
 * record ids to list positions. The filled request is sent back to its QueryHandler. If the
 * activity is gone or has no content resolver, the request is dropped and no reply is sent.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.HashMap;

public final class QueryWorker extends Handler
{
    final QueryHandler owner;

    public QueryWorker(QueryHandler queryHandler, Looper looper)
    {
        super(looper);
        owner = queryHandler;
    }

    public final void handleMessage(Message message)
    {
        InviteActivity2 activity2 = (InviteActivity2)owner.activityRef.get();
        if (activity2 != null && activity2.getContentResolver() != null)
        {
            QueryRequest request = (QueryRequest)message.obj;
            request.items = new ArrayList();
            loadEvents(activity2, request);
            // These steps must stay in this order: headers are inserted into the list that
            // loadEvents built, and the index is taken from the final positions.
            addDayHeaders(request);
            buildIndex(request);
            Message message1 = request.handler.obtainMessage();
            message1.obj = request;
            message1.sendToTarget();
        }
    }

    private boolean loadEvents(Context context, QueryRequest queryRequest)
    {
        Cursor cursor = null;
        try
        {
            String s = null;
            // Without past events, only rows whose c203 (the end time) is at or after the start of
            // today are read, so events that began earlier but are still running are kept.
            if (!queryRequest.includePast)
            {
                s = (new StringBuilder("c203 >= ")).append(DateFormats.startOfToday()).toString();
            }
            // Sorting by c202, the start time, yields events in ascending startDay order.
            // addDayHeaders relies on that order to open a new group whenever the day rises.
            cursor = InviteStore.queryTable(context, "xb", QueryHandler.projection, s, null, "c202");
            while (cursor.moveToNext())
            {
                EventRecord record = new EventRecord();
                record.id = cursor.getLong(0);
                record.name = cursor.getString(1);
                record.startTime = cursor.getLong(2);
                record.endTime = cursor.getLong(3);
                record.allDay = cursor.getInt(4) == 1;
                record.spansDays = cursor.getInt(5) == 1;
                record.title = cursor.getString(6);
                record.column208 = InviteStore.readValue(cursor, 7);
                record.column209 = InviteStore.readValue(cursor, 8);
                record.pending = cursor.getInt(9);
                record.accepted = cursor.getInt(10);
                record.declined = cursor.getInt(11);
                record.maybe = cursor.getInt(12);
                record.noReply = cursor.getInt(13);
                record.version = cursor.getInt(14);
                // time.set fills gmtoff for that instant, so the Julian day uses the offset in
                // force on that date, including daylight saving.
                owner.time.set(record.startTime);
                record.startDay = Time.getJulianDay(record.startTime, owner.time.gmtoff);
                // endDay holds the end Julian day for multi-day events and the start day
                // otherwise.
                if (record.spansDays)
                {
                    owner.time.set(record.endTime);
                    record.endDay = Time.getJulianDay(record.endTime, owner.time.gmtoff);
                } else
                {
                    record.endDay = record.startDay;
                }
                DayListItem item = new DayListItem();
                item.type = 2;
                item.day = record.startDay;
                item.record = record;
                item.id = record.id;
                queryRequest.items.add(item);
            }
            return true;
        }
        catch (SQLException e)
        {
            // A query error sets failed. Rows added before it stay in items and are still
            // delivered.
            queryRequest.failed = true;
            return false;
        }
        finally
        {
            // Close failures are ignored so they cannot replace the method's result or the SQL
            // error.
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (Exception e)
                {
                    // ignored
                }
            }
        }
    }

    private void addDayHeaders(QueryRequest queryRequest)
    {
        Time time = owner.time;
        boolean expectTarget = true;
        boolean expectToday = true;

        long now = System.currentTimeMillis();
        time.set(now);
        queryRequest.today = Time.getJulianDay(now, time.gmtoff);
        ArrayList items = queryRequest.items;

        int targetDay;
        // targetDay 0 means today. A negative target leaves expectTarget false and targetIndex at
        // -1.
        if (queryRequest.targetDay == 0) {
            targetDay = queryRequest.today;
        } else {
            targetDay = queryRequest.targetDay;
        }
        if (targetDay <= 0) {
            expectTarget = false;
        }

        int targetIndex = -1;
        int todayIndex = -1;
        DayListItem previous = null;
        int prevDay = -1;

        for(int i = 0; i < items.size(); i++) {
            DayListItem item = (DayListItem)items.get(i);
            // A rise in day starts a new group. For example, events on days 100, 100 and 102 with
            // today 101 give: spacer, header, event, event, spacer, header, event, spacer.
            // targetIndex and todayIndex both end at 4, the spacer of day 102.
            if (item.day > prevDay) {
                if(expectTarget) {
                    // Each new group moves the index to its spacer until a day at or after the
                    // target is reached. If every day is earlier, the index ends on the last
                    // group's spacer.
                    expectTarget = item.day < targetDay;
                    targetIndex = i;
                }
                if (expectToday) {
                    expectToday = item.day < queryRequest.today;
                    todayIndex = i;
                }
                // Header rows use ids offset from the day rows so both stay unique.
                DayListItem header = new DayListItem();
                header.type = 0;
                header.day = item.day;
                header.id = 1000000 + item.day;
                // i++ steps past each inserted row, so the loop resumes on the event that was
                // shifted forward.
                items.add(i++, header);
                DayListItem dayItem = new DayListItem();
                dayItem.type = 1;
                dayItem.day = item.day;
                dayItem.id = item.day;
                items.add(i++, dayItem);
                // The previous event closed its day, so it is marked last in its group.
                if (previous != null) {
                    previous.lastInGroup = true;
                }
            }
            prevDay = item.day;
            previous = item;
        }
        if (previous != null) {
            previous.lastInGroup = true;
        }
        // The closing spacer takes the day after the last one, with the matching spacer id.
        if (items.size() > 0) {
            DayListItem lastItem = new DayListItem();
            lastItem.type = 0;
            lastItem.day = prevDay + 1;
            lastItem.id = lastItem.day + 1000000;
            items.add(lastItem);
        }

        queryRequest.targetIndex = targetIndex;
        queryRequest.todayIndex = todayIndex;
    }

    /**
     * Indexes only event rows, keyed by boxed Long id with an Integer position. It runs after all
     * inserts, so the positions match the final list.
     */
    private static void buildIndex(QueryRequest queryRequest)
    {
        queryRequest.indexById = new HashMap();
        int size = queryRequest.items.size();
        for(int i = 0; i < size; i++) {
            DayListItem item = (DayListItem)queryRequest.items.get(i);
            if (item.type == 2) {
                queryRequest.indexById.put(Long.valueOf(item.id), Integer.valueOf(i));
            }
        }
    }

}

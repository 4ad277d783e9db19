/*
 * A mutable row model for the day list. Readers should use record only on type 2 rows and branch
 * on type before anything else.
 */
package drasatra.invitewiz.ui;

/**
 * One row of the day list built by QueryWorker. Type 0 is a spacer, type 1 a day header and type
 * 2 an event, which alone carries a record.
 */
public final class DayListItem
{
    public long id;
    public int type;
    /** Julian day of the row. */
    public int day;
    /** Set on a day's last event row, so no divider is drawn below it. */
    public boolean lastInGroup;
    public EventRecord record;
}

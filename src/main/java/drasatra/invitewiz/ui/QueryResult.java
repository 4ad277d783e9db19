/*
 * A plain carrier with public fields and no behaviour. items and indexById use raw types, so
 * readers cast elements to DayListItem, Long and Integer themselves.
 */
package drasatra.invitewiz.ui;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows of one finished query, handed from QueryHandler to InviteActivity2 and DayListAdapter.
 * The positions are list indexes of a day's spacer, or -1 when none was found.
 */
public final class QueryResult
{
    /** DayListItem rows in display order. */
    public ArrayList items;
    /** Event id (Long) to list position (Integer), for event rows only. */
    public HashMap indexById;
    public int today;
    public int targetIndex;
    public int todayIndex;
}

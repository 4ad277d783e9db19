/*
 * Feeds a ListView from a QueryResult whose items hold three row types: 0 is a spacer, 1 a day
 * header and 2 an event row. Only event rows are enabled, and header and event colours depend on
 * how the row's Julian day compares with data.today. setData swaps in a new result, and count
 * mirrors its size, so positions past the end give null or 0 instead of failing. updateStatuses
 * changes reply counts on records already listed, finds rows through indexById, and redraws only
 * when at least one id matched. One Time, StringBuilder and Formatter are shared by every row.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

public class DayListAdapter extends BaseAdapter {

    private static final String TAG = DayListAdapter.class.getSimpleName();

    private Context context;
    private QueryResult data = null;
    private int count = 0;
    private final LayoutInflater inflater;
    private StringBuilder builder;
    private Formatter formatter;
    private int colorPast;
    private int colorToday;
    private int colorFuture;
    private int colorActiveText;
    private int colorPastText;
    private Time time;

    public DayListAdapter(Context context) {
        time = new Time();
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        builder = new StringBuilder(50);
        // formatter appends into builder, which is why getView clears builder before each
        // formatting step.
        formatter = new Formatter(builder, Locale.getDefault());
        colorPast = context.getResources().getColor(R.color.day_past);
        colorToday = context.getResources().getColor(R.color.day_today);
        colorFuture = context.getResources().getColor(R.color.day_future);
        colorActiveText = context.getResources().getColor(R.color.event_title);
        colorPastText = context.getResources().getColor(R.color.event_title_past);
    }

    /**
     * A null result empties the list through notifyDataSetInvalidated. Otherwise count is
     * refreshed from items before observers are told.
     */
    public final void setData(QueryResult data) {
        this.data = data;
        if (this.data != null) {
            count = this.data.items.size();
            notifyDataSetChanged();
        } else {
            count = 0;
            notifyDataSetInvalidated();
        }
    }

    /**
     * Counts only the indexed event rows, not headers or spacers. Returns 0 when there is no data
     * or no index.
     */
    public final int getIdCount() {
        if (this.data != null && this.data.indexById != null) {
            return this.data.indexById.size();
        } else {
            return 0;
        }
    }

    public int getCount() {
        return count;
    }

    public Object getItem(int position) {
        if (position < count) {
            return (data.items.get(position));
        } else {
            return null;
        }
    }

    public long getItemId(int position) {
        long result;
        if (position < count) {
            result = ((DayListItem) data.items.get(position)).id;
        } else {
            result = 0L;
        }
        return result;
    }

    /**
     * Ids come from DayListItem.id. QueryWorker gives event rows the record id, day headers the
     * Julian day, and spacers the day plus 1000000.
     */
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Returning false makes ListView ask isEnabled for each row, which lets only type-2 rows take
     * clicks.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean isEnabled(int position) {
        boolean result;
        if (position < count) {
            result = ((DayListItem) data.items.get(position)).type == 2;
        } else {
            result = false;
        }
        return result;
    }

    public int getItemViewType(int position) {
        int result;
        if (position < count) {
            result = ((DayListItem) data.items.get(position)).type;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Must equal the number of distinct values getItemViewType returns (0, 1 and 2). ListView
     * recycles views per type, and a type outside that range would break the recycling.
     */
    public int getViewTypeCount() {
        return 3;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        DayListItem item = (DayListItem)data.items.get(position);
        if (item.type == 0) {
            // A spacer reuses a recycled view only when it carries the "FISH" tag; any other view
            // is replaced by a fresh list_spacer.
            if (convertView == null || !("FISH".equals(convertView.getTag())) ) {
                view = inflater.inflate(R.layout.list_spacer, parent, false);
            } else {
                view = convertView;
            }
        } else if (item.type == 1) {
            TextView dayView;
            // Any recycled TextView is reused as the header. view itself is assigned in the colour
            // branch below.
            if (convertView != null && convertView instanceof TextView) {
                dayView = (TextView)convertView;
            } else {
                view = inflater.inflate(R.layout.day_header, parent, false);
                dayView = (TextView)view;
            }
            int j = item.day;
            long l = time.setJulianDay(j);
            // Clears the text formatter wrote for an earlier row before formatting this date.
            builder.setLength(0);
            // Today's header wraps the date and year in the today_date string; other days show the
            // weekday, date and year.
            if (j == data.today) {
                dayView.setText(context.getString(R.string.today_date, DateFormats.formatRange(context, formatter, l, l, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR)));
            } else {
                dayView.setText(DateFormats.formatRange(context, formatter, l, l,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY));
            }
            // Future days and today share the normal background and differ only in text colour.
            // Past days get the past background.
            if (item.day > data.today) {
                dayView.setTextColor(colorFuture);
                dayView.setBackgroundResource(R.drawable.day_header_bg);
                view = dayView;
            } else if (item.day == data.today) {
                dayView.setTextColor(colorToday);
                dayView.setBackgroundResource(R.drawable.day_header_bg);
                view = dayView;
            } else {
                dayView.setTextColor(colorPast);
                dayView.setBackgroundResource(R.drawable.day_header_past_bg);
                view = dayView;
            }
        } else {
            EventViewHolder holder;
            // Event rows recycle only DividerLinearLayout views. A recycled view without an
            // EventViewHolder tag gets a new holder attached.
            if (convertView != null && convertView instanceof DividerLinearLayout) {
                view = convertView;
                Object tag = ((DividerLinearLayout)convertView).getTag();
                if (tag != null && (tag instanceof EventViewHolder)) {
                    holder = (EventViewHolder)tag;
                } else {
                    holder = createHolder(convertView);
                }
            } else {
                view = inflater.inflate(R.layout.event_item, parent, false);
                holder = createHolder(view);
            }
            // Only days before today count as past; today's events use the active look.
            // DividerLinearLayout also reads isPast when it picks the divider colour.
            if (item.day < data.today) {
                holder.isPast = true;
                holder.eventBox.setBackgroundResource(R.drawable.event_box_past_bg);
                holder.eventTitleView.setTextColor(colorPastText);
                holder.iconView.setImageResource(R.drawable.event_icon_past);
            } else {
                holder.isPast = false;
                holder.eventBox.setBackgroundResource(R.drawable.event_box_bg);
                holder.eventTitleView.setTextColor(colorActiveText);
                holder.iconView.setImageResource(R.drawable.event_icon);
            }
            holder.eventBox.getBackground().setDither(true);
            holder.dateLayout.getBackground().setDither(true);
            // lastInGroup picks the last-row background and tells DividerLinearLayout to skip the
            // bottom divider.
            holder.isLastInGroup = item.lastInGroup;
            view.setBackgroundResource(item.lastInGroup ? R.drawable.item_last_bg : R.drawable.item_bg);
            int i;
            EventRecord eventrecord = item.record;
            holder.eventTitleView.setText(eventrecord.name);
            String s;
            // The "all day" label appears only when the start and end Julian days match.
            // QueryWorker keeps those in startDay and endDay.
            if (eventrecord.allDay && eventrecord.startDay == eventrecord.endDay) {
                s = context.getString(R.string.all_day);
            } else {
                // A multi-day all-day event shows a date range, and a timed event shows a time
                // range. Both use the 24-hour style when the system does.
                if (eventrecord.allDay) {
                    i = DateUtils.FORMAT_SHOW_DATE;
                } else {
                    i = DateUtils.FORMAT_SHOW_TIME;
                }
                if (DateFormat.is24HourFormat(context)) {
                                        i |= DateUtils.FORMAT_24HOUR;
                }
                builder.setLength(0);
                s = DateFormats.formatRange(context, formatter, eventrecord.startTime, eventrecord.endTime, i);
            }
            holder.dateText.setText(s);
            // A recycled row may carry the subtitle of an earlier event, so the layout is hidden
            // whenever title is null or empty.
            if (eventrecord.title != null && eventrecord.title.length() > 0) {
                holder.subtitleText.setText(eventrecord.title);
                holder.subtitleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.subtitleLayout.setVisibility(View.GONE);
            }
            // The extra status area appears only for a record with a positive id and a positive
            // pending count. Otherwise both views are hidden, so a recycled row cannot show
            // another event's state.
            if (eventrecord.id > 0L && eventrecord.pending > 0) {
                holder.bind(eventrecord, context, holder.isPast);
                holder.extraView.setVisibility(View.VISIBLE);
            } else {
                holder.container.setVisibility(View.GONE);
                holder.extraView.setVisibility(View.GONE);
            }
        }
        return view;
    }

    private static EventViewHolder createHolder(View view) {
        EventViewHolder holder = new EventViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    /**
     * The arrays are parallel: entry i of each count array belongs to ids[i], so each array must
     * be at least as long as ids. Ids missing from indexById are skipped. For example, with ids
     * {7, 9} where only 7 is listed, only 7's record changes and a single notifyDataSetChanged
     * follows.
     */
    public final void updateStatuses(long ids[], int yesCounts[], int noCounts[], int maybeCounts[], int noReplyCounts[], int totalCounts[])
    {
        boolean dirty = false;
        if (ids != null && data != null && data.indexById != null) {
            for(int i = 0; i < ids.length; i++) {
                long id = ids[i];
                // The long is boxed to Long, which matches the Long keys that buildIndex stores.
                // The stored value is the row's position in items.
                if(data.indexById.containsKey(id)) {
                    int listIndex = ((Integer)data.indexById.get(id)).intValue();
                    EventRecord record = ((DayListItem)data.items.get(listIndex)).record;
                    record.accepted = yesCounts[i];
                    record.declined = noCounts[i];
                    record.maybe = maybeCounts[i];
                    record.noReply = noReplyCounts[i];
                    record.version = totalCounts[i];
                    dirty = true;
                }
            }
            if (dirty) {
                notifyDataSetChanged();
            }
        }
    }

}

package drasatra.invitewiz.ui;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * Formats an invite's start and end for display. One Formatter writes into one shared
 * StringBuilder, so concurrent calls on the same instance would share that buffer.
 */
public final class DateRangeFormatter {
    
    private Formatter formatter;
    private StringBuilder stringBuilder;
    private boolean isEnglishLocale = true;
    
    public DateRangeFormatter() {
        Locale locale = Locale.getDefault();
        stringBuilder = new StringBuilder(50);
        formatter = new Formatter(stringBuilder, locale);
        // The locale is read only once, here. A later locale change does not switch between the
        // hand-built and the platform format.
        isEnglishLocale = ("en".equals(locale.getLanguage()));
    }
    
    /**
     * Formats the start and, if present, the end of an invite. For English locales the text is
     * built by hand, otherwise a date range format is used.
     *
     * @param invite the invite whose date and time are formatted
     * @param ignoreUserPrefs when true, uses the app's 24-hour setting instead of the system one
     *     and leaves out the comma and line break
     * @return the formatted date/time text
     */
    public final String formatRange(Context context, EventRecord invite, boolean ignoreUserPrefs) {
        String formattedDateTime;
        
        if(isEnglishLocale) {
            StringBuilder sbDT = new StringBuilder();
            String separator = ",";
            String lineBreak = "\n";
            boolean timeUseSystem24HourSettings = DateFormat.is24HourFormat(context);
            if(ignoreUserPrefs) {
                separator = "";
                lineBreak = "";
                timeUseSystem24HourSettings = DisplayPrefs.use24HourClock(context);
            }
            
            // start
            String startDate = formatDate(context, invite.startTime);
            sbDT.append(startDate);
            
            // All-day invites show dates only, both for the start and the end.
            if(!invite.allDay) {
                sbDT.append(separator).append(' ')
                    .append(formatTime(context, invite.startTime, timeUseSystem24HourSettings));
            }
            
            // the end date and time
            if(invite.hasEnd) {
                String endDate = formatDate(context, invite.endTime);
                // "Same day" means the formatted date strings are equal, not that the raw times
                // match.
                boolean isSameDay = endDate.equals(startDate);
                
                if(!isSameDay) {
                    // Different days read "START, TIME to", then a line break, then "END, TIME".
                    // The same day reads "START, TIME - TIME". With ignoreUserPrefs the commas and
                    // the break drop out.
                    sbDT.append(" to ").append(lineBreak).append(endDate);
                }
                
                if(!invite.allDay) {
                    String endTime = formatTime(context, invite.endTime, timeUseSystem24HourSettings);
                    
                    if(isSameDay) {
                        sbDT.append(" - ").append(endTime);
                    } else {
                        sbDT.append(separator).append(' ').append(endTime);
                    }
                }
            }
            
            formattedDateTime = sbDT.toString();
        } else {
            int flags = DateUtils.FORMAT_ABBREV_ALL | (!invite.allDay
                    ? DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                    : DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE);
            boolean timeUseSystem24HourSettings = DateFormat.is24HourFormat(context);
            // As in the English branch, ignoreUserPrefs swaps the system 24-hour setting for the
            // app's own.
            flags |= (ignoreUserPrefs ? DisplayPrefs.use24HourClock(context) : timeUseSystem24HourSettings)
                    ? DateUtils.FORMAT_24HOUR : DateUtils.FORMAT_12HOUR;
            
            // Cleared first because the Formatter appends to this builder and would otherwise keep
            // the previous result.
            stringBuilder.setLength(0);
            formattedDateTime = DateFormats.formatRange(context, formatter,
                    invite.startTime, invite.endTime, flags);
        }
        
        return formattedDateTime;
    }
    
    /**
     * Formats a date as the abbreviated weekday followed by the locale's short date.
     *
     * @param startTime time in milliseconds
     * @return formatted string 
     */
    private static String formatDate(Context context, long startTime) {
        Time time = new Time();
        time.set(startTime);
        // new Time() uses the default time zone, so the weekday is taken in that zone.
        String dayOfWeekString = time.format("%a");
        java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
        String dateString = dateFormat.format(new Date(startTime));
        
        return new StringBuilder(String.valueOf(dayOfWeekString)).append(' ').append(dateString).toString();
    }
    
    /**
     * Formats the time of day, e.g. [10:30AM]/[10:30].
     *
     * @param startTime time in milliseconds
     * @param use24Hour whether to use the 24-hour clock
     * @return formatted string  
     */
    private static String formatTime(Context context, long startTime, boolean use24Hour) {
        Time time = new Time();
        time.set(startTime);
        
        int timeFlags = use24Hour ? 
                DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME
                : DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_SHOW_TIME;
        
        return DateUtils.formatDateTime(context, startTime, timeFlags);
    }
}

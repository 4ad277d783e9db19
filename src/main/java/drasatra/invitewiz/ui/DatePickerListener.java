/*
 * Applies a date chosen in the picker to the form's shared start and end Time objects, then
 * rewrites both date labels and the end time label and refreshes the summary. The view passed in
 * at construction decides whether the start or the end is being edited.
 */
package drasatra.invitewiz.ui;

import android.app.DatePickerDialog;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;

final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    View view;
    final InviteFormActivity owner;
    
    public DatePickerListener(InviteFormActivity owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Time startTime = owner.startTime;
        Time endTime = owner.endTime;
        long startMillis;
        long endMillis;
        // Moving the start shifts the end by the same year, month and day offsets, and normalize
        // rolls any overflow. For example, start Jan 30 and end Feb 2 give offsets 0, 1 and -28,
        // so moving the start to Mar 30 gives an end in April, day 2.
        if (this.view == owner.startDateView) {
            // keep the distance between start and end when the start date moves
            int year_diff = endTime.year - startTime.year;
            int month_diff = endTime.month - startTime.month; 
            int day_diff = endTime.monthDay - startTime.monthDay;
            startTime.year = year;
            startTime.month = month;
            startTime.monthDay = day;
            startMillis = startTime.normalize(true);
            endTime.year = year + year_diff;
            endTime.month = month + month_diff;
            endTime.monthDay = day + day_diff;
            endMillis = endTime.normalize(true);
        } else {
            startMillis = startTime.toMillis(true);
            endTime.year = year;
            endTime.month = month;
            endTime.monthDay = day;
            endMillis = endTime.normalize(true); 
            
            // An end earlier than the start is clamped to equal the start.
            if (endTime.before(startTime)) {
                endTime.set(startTime);
                endMillis = startMillis;
            }
        }
        owner.formatDate(owner.startDateView, startMillis);
        owner.formatDate(owner.endDateView, endMillis);
        owner.formatTime(owner.endTimeView, endMillis);

        owner.refreshSummary();
    }
}

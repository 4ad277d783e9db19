/*
 * Applies a time chosen in the picker to the form's shared start and end Time objects, then
 * rewrites the end date label and both time labels. The anchor view decides whether the start or
 * the end is being edited.
 */
package drasatra.invitewiz.ui;

import android.app.TimePickerDialog;
import android.text.format.Time;
import android.view.View;
import android.widget.TimePicker;

final class TimePickerListener implements TimePickerDialog.OnTimeSetListener {
    final InviteFormActivity owner;
    private View anchorView = null;

    public TimePickerListener(InviteFormActivity owner, View view) {
        this.owner = owner;
        anchorView = view;
    }
    
    @Override
    public final void onTimeSet(TimePicker picker, int hour, int minute) {
        Time startTime = owner.startTime;
        Time endTime = owner.endTime;
        long startMillis;
        long endMillis;
        
        // The end keeps its hour and minute offset from the start. For example, start 10:00 and
        // end 11:30 moved to 23:00 give an end of 24:30, which normalize rolls to 00:30 the next
        // day, so the end date label is rewritten.
        if (anchorView == owner.startTimeView) {
            int hour_diff = endTime.hour - startTime.hour; 
            int minute_diff = endTime.minute - startTime.minute;
            startTime.hour = hour;
            startTime.minute = minute;
            startMillis = startTime.normalize(true);
            endTime.hour = hour + hour_diff;
            endTime.minute = minute + minute_diff;
            endMillis = endTime.normalize(true);
        } else {
            startMillis = startTime.toMillis(true);
            endTime.hour = hour;
            endTime.minute = minute;
            endMillis = endTime.normalize(true); 
            
            // An end earlier than the start is reset to the start.
            if (endTime.before(startTime)) {
                endTime.set(startTime);
                endMillis = startMillis;
            }
        }
        owner.formatDate(owner.endDateView, endMillis);
        owner.formatTime(owner.startTimeView, startMillis);
        owner.formatTime(owner.endTimeView, endMillis);
    }
}

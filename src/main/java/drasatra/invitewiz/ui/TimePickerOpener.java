/*
 * Opens a time picker seeded with the hour and minute of the Time given at construction, using the
 * system 24-hour setting. The clicked view is passed to the listener, which uses it to choose
 * between start and end.
 */
package drasatra.invitewiz.ui;

import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.View;

final class TimePickerOpener implements android.view.View.OnClickListener {
    final InviteFormActivity owner;
    private Time startTime = null;
    
    public TimePickerOpener(InviteFormActivity owner, Time startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    @Override
    public final void onClick(View view) {
        TimePickerDialog picker = new TimePickerDialog(owner, new TimePickerListener(owner, view), 
                startTime.hour, startTime.minute, DateFormat.is24HourFormat(owner));
        picker.show();
    }
}

/*
 * Reads the 24-hour clock preference through PrefsHelper and falls back to false when it is unset.
 */
package drasatra.invitewiz.ui;

import android.content.Context;

public final class DisplayPrefs {
    /** The app's own 24-hour setting, used for times in the message text. */
    public static boolean use24HourClock(Context context) {
        return PrefsHelper.getBoolean(context, PrefKeys.USE_24_HOUR, Defaults.USE_24_HOUR);
    }
}

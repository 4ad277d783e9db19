/*
 * Reads the stored launch count and the time of the first launch from the default shared
 * preferences, returning 0 when either has never been stored. PromptActivity2 uses both to decide
 * when to show its prompt.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.preference.PreferenceManager;

public final class InvitePrefs {
    public static int getLaunchCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("invitewiz.p10", 0);
    }

    public static long getLaunchTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("invitewiz.p11", 0L);
    }
}

/*
 * Keeps the invite count as an encoded string under one preference key, using a codec that
 * InviteUtils.buildDeviceInfo builds on each call. A missing or undecodable value is replaced by
 * the default from table entry 3 and written back, and an undecodable one is also reported to
 * Analytics. While a debugger is attached, the stored value is ignored and the count from table
 * entry 2 is returned.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.os.Debug;
import android.preference.PreferenceManager;

public final class InviteStore2 {
    public static int getStoredCount(Context context) {
        final TextCodec2 codec = InviteUtils.buildDeviceInfo(context);
        final String stored = PreferenceManager.getDefaultSharedPreferences(context).getString(
                "invitewiz.p6", "");
        int count;
        if (stored == null || stored.length() == 0) {
            // nothing stored yet: store the default value
            count = InviteUtils.unscrambleCount(InviteUtils.table[3]);
            saveEncrypted(context, count, codec);
        }
        else if (Debug.isDebuggerConnected()) {
            count = InviteUtils.unscrambleCount(InviteUtils.table[2]);
        }
        else {
            try {
                // A decoded value that is not an integer throws NumberFormatException and takes
                // the same reset path.
                count = Integer.valueOf(codec.getValueOrThrow(stored));
            }
            catch (Exception e) {
                // stored value could not be decoded: reset it to the default
                count = InviteUtils.unscrambleCount(InviteUtils.table[3]);
                saveEncrypted(context, count, codec);
                Analytics.trackEvent2(Analytics.EVENT_CATEGORY, Analytics.EVENT_ACTION, Analytics.EVENT_LABEL, null);
            }
        }
        return count;
    }

    public static void saveCount(Context context, int count) {
        saveEncrypted(context, count, InviteUtils.buildDeviceInfo(context));
    }

    private static void saveEncrypted(Context context, int count, TextCodec2 codec)  {
        PrefsHelper.saveString(context, "invitewiz.p6", codec.getValue(String.valueOf(count)));
    }
}

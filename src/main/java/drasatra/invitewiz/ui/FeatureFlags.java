package drasatra.invitewiz.ui;

import android.content.Context;

/**
 * Contact picker settings, each falling back to its Defaults value.
 */
public final class FeatureFlags {
    /** List mobile numbers only. */
    public static boolean isNotifyEnabled(Context context) {
        return PrefsHelper.getBoolean(context, PrefKeys.MOBILE_ONLY, Defaults.MOBILE_ONLY);
    }

    /** List contacts of visible groups only. */
    public static boolean isSmsEnabled(Context context) {
        return PrefsHelper.getBoolean(context, PrefKeys.VISIBLE_GROUPS_ONLY, Defaults.VISIBLE_GROUPS_ONLY);
    }

    /** Show contact photos. */
    public static boolean isReminderEnabled(Context context) {
        return PrefsHelper.getBoolean(context, PrefKeys.SHOW_PHOTOS, Defaults.SHOW_PHOTOS);
    }
}

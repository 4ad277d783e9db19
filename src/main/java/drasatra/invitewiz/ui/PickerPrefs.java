/*
 * Thin boolean getters over PrefsHelper, one per picker setting. Each pairs a PrefKeys name with
 * its Defaults value, so every caller reads the same key and fallback.
 */
package drasatra.invitewiz.ui;

import android.content.Context;

/**
 * Contact picker settings, each falling back to its Defaults value.
 */
public final class PickerPrefs {
    /** List mobile numbers only. */
    public static boolean isMobileOnly(Context context) {
        return PrefsHelper.getBoolean(context, PrefKeys.MOBILE_ONLY, Defaults.MOBILE_ONLY);
    }

    /** List contacts of visible groups only. */
    public static boolean isVisibleGroupsOnly(Context context) {
        return PrefsHelper.getBoolean(context, PrefKeys.VISIBLE_GROUPS_ONLY, Defaults.VISIBLE_GROUPS_ONLY);
    }

    /** Show contact photos. */
    public static boolean showPhotos(Context context) {
        return PrefsHelper.getBoolean(context, PrefKeys.SHOW_PHOTOS, Defaults.SHOW_PHOTOS);
    }
}

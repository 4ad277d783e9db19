/*
 * Two static preference reads through PrefsHelper, keyed by string resources, so screens get the
 * hint flag and text without handling preferences directly.
 */
package drasatra.invitewiz.ui;

import android.content.Context;

/**
 * Getters for the hint preferences, each falling back to its Defaults value.
 */
public final class InviteHintPrefs {
    public static boolean isHintShown(Context context) {
        return PrefsHelper.getBoolPref(context, R.string.pref_hint_shown, Defaults.HINT_SHOWN);
    }

    public static String getHintText(Context context) {
        return PrefsHelper.getStringPref(context, R.string.pref_invite_hint, Defaults.INVITE_HINT);
    }
}

/*
 * Reads the prompt's preferences through PrefsHelper, each with a fixed default. getDisplayCount
 * returns the counter that PromptActivity2 raises on each AppLaunch display, and
 * getMaxDisplayCount returns its limit, whose default comes from InviteConfig.
 */
package drasatra.invitewiz.ui;

import android.content.Context;

public final class PromptSettings {
    public static boolean isFooterEnabled(Context context) {
        return PrefsHelper.getBoolPref(context, R.string.pref_rating_enabled, Defaults.RATING_ENABLED);
    }

    public static boolean isSendOnSaveEnabled(Context context) {
        return PrefsHelper.getBoolPref(context, R.string.pref_sharing_enabled, Defaults.SHARE_ENABLED);
    }

    public static boolean isFeedbackEnabled(Context context) {
        return PrefsHelper.getBoolPref(context, R.string.pref_feedback_enabled, Defaults.FEEDBACK_ENABLED);
    }

    public static int getDisplayCount(Context context) {
        return PrefsHelper.getIntPref(context, R.string.pref_prompt_seen_count, Defaults.PROMPT_SEEN_COUNT);
    }

    public static int getMaxDisplayCount(Context context) {
        // the default comes from the app configuration
        return PrefsHelper.getIntPref(context, R.string.pref_prompt_max_count,
                InviteConfig.getInstance(context).getLayoutId());
    }
}

/*
 * Constant fallbacks that are passed as the default argument when a preference is read, as
 * DisplayPrefs.use24HourClock does with USE_24_HOUR.
 */
package drasatra.invitewiz.ui;

/**
 * Values used when a preference is unset. INVITE_HINT is a string resource id.
 */
public final class Defaults {
    public static final boolean SHOW_ICONS = true;
    public static final boolean HIGHLIGHT_UNREAD = true;
    public static final boolean EXPANDED_GROUP = true;
    public static final boolean HINT_SHOWN = true;
    /** Default of the footer boxes (editor and message screen); opting out is a paid feature. */
    public static final boolean RATING_ENABLED = true;
    /** Default of the editor's share box: send the invitations on save. */
    public static final boolean SHARE_ENABLED = true;
    public static final boolean FEEDBACK_ENABLED = true;
    /**
     * A preference that was never written reads as a count of 0.
     */
    public static final int PROMPT_SEEN_COUNT = 0;
    /**
     * This is a resource id, so callers must resolve it with getString before using it as text.
     */
    public static final int INVITE_HINT = R.string.pref_invite_hint_default;

    // Defaults of the PrefKeys keys of the same names.
    public static final boolean MOBILE_ONLY = false;
    public static final boolean VISIBLE_GROUPS_ONLY = true;
    public static final boolean SHOW_PHOTOS = true;
    public static final boolean USE_24_HOUR = false;
}

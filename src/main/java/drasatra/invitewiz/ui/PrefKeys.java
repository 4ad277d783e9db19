/*
 * Holds compile-time constants only: boolean defaults passed to PrefsHelper getters next to
 * string-resource keys, two int defaults for the prompt count, and literal key names for settings
 * read by String key. As static final primitives and strings, they are inlined at each use.
 */
package drasatra.invitewiz.ui;

/**
 * Preference defaults used with string-resource keys, and the keys of the preferences that have
 * no string resource (PickerPrefs, DisplayPrefs).
 */
public final class PrefKeys {
    /** Editor: "include event details" box of a new invite (pref_default_Reminders). */
    public static final boolean DEFAULT_INCLUDE_DETAILS = true;
    /** Editor: "ask for replies" box of a new invite (pref_default_private). */
    public static final boolean DEFAULT_ASK_REPLIES = true;
    /** Replies: count only replies that carry the invitation number (prefSkipReplies). */
    public static final boolean skipRepliesDefault = false;
    /** Replies: an unrecognised reply updates every pending invitation of the sender. */
    public static final boolean matchAllPendingDefault = true;
    /** Replies: skip the fallback match on other answered rows (prefIgnoreCanceled). */
    public static final boolean ignoreCanceledDefault = false;
    /** Message text: fill the %n/%f/%c placeholders (placeholdersKey). */
    public static final boolean placeholdersDefault = true;
    /** Message text: append the app link after the footer (footerLinkKey). */
    public static final boolean footerLinkDefault = true;
    /** Picker: also list system groups (contactQueryPrefKey). */
    public static final boolean contactQueryPrefDefault = false;
    // Default of pref_prompt_max_count (InviteConfig.getLayoutId), by release.
    public static final int LAYOUT_NEW = 3;
    public static final int LAYOUT_OLD = 2;

    /**
     * Literal key names, read through PrefsHelper's String-key getters rather than the int
     * resource ones. MOBILE_ONLY, VISIBLE_GROUPS_ONLY and SHOW_PHOTOS are the keys read by
     * PickerPrefs.
     */
    public static final String MOBILE_ONLY = "pref_mobile_only";
    public static final String VISIBLE_GROUPS_ONLY = "pref_visible_groups_only";
    public static final String SHOW_PHOTOS = "pref_show_photos";
    public static final String USE_24_HOUR = "pref_24_hour";
}

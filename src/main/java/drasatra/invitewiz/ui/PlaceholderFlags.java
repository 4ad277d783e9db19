/*
 * Records which name markers a message text holds, as set by detectPlaceholders; every flag is
 * false until set.
 */
package drasatra.invitewiz.ui;

public final class PlaceholderFlags {
    public boolean anyPlaceholder = false,
        hasNicknamePlaceholder = false,
        hasFirstNamePlaceholder = false,
        hasFullNamePlaceholder = false;
}

/*
 * Tells PromptActivity2 how it was reached. The value travels as its ordinal in an intent extra,
 * so the order of these constants must not change.
 */
package drasatra.invitewiz.ui;

public enum LaunchMode {
    AppLaunch,
    InviteSaved
}

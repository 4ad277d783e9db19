/*
 * Declares a final class that has no members.
 */
package drasatra.invitewiz.ui;

public final class PromptConstants {
}

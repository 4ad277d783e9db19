/*
 * Tells the focus-aware tab host and widget whether to redirect focus, and to which field.
 */
package drasatra.invitewiz.ui;

public interface TabFocusController {
    boolean isFocusRedirected();
    ClearableEditText getFocusTarget();
}

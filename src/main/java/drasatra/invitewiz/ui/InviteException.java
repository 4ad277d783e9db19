/*
 * Checked exception whose two constructors simply pass an optional message to Exception.
 */
package drasatra.invitewiz.ui;

@SuppressWarnings("serial")
public final class InviteException extends Exception {
	public InviteException() {
		super();
    }
    public InviteException(String detailMessage) {
        super(detailMessage);
    }
}

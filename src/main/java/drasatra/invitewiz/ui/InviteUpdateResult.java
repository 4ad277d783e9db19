/*
 * Outcome of one contact update: the phone entry involved, and whether it was updated or failed.
 */
package drasatra.invitewiz.ui;

/**
 * Plain holder that starts with no contact, not updated and not failed.
 */
final class InviteUpdateResult {
	PhoneEntry contact = null;
	boolean updated = false;
	boolean failed = false;
	
	InviteUpdateResult() {
	}
	
}

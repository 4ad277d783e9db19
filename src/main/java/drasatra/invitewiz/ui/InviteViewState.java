package drasatra.invitewiz.ui;

/**
 * Plain holder that starts with null data, not enabled and not dirty.
 */
final class InviteViewState {
	PhoneEntry data = null;
	boolean enabled = false;
	boolean dirty = false;
	
	InviteViewState() {
	}
	
}

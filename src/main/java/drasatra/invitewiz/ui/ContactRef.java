/*
 * A plain mutable pair of phone row id and lookup key, with no checks on either value.
 */
package drasatra.invitewiz.ui;

/**
 * A stored reference to a phone entry: the phone data row id, and the contact's lookup key to find
 * it again when the row id no longer exists.
 */
public final class ContactRef {
	public long id;
	public String lookupKey;

	public ContactRef(long id, String lookupKey) {
		this.id = id;
		this.lookupKey = lookupKey;
	}
}

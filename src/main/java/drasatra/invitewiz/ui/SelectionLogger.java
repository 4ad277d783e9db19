/*
 * Keeps no state of its own: the constructor ignores its activity, and logSelection edits the
 * caller's map directly. Selecting again simply overwrites the title.
 */
package drasatra.invitewiz.ui;

import java.util.HashMap;

/**
 * Records which groups and lists are chosen in the host's itemsById, keyed by key(favorite, id) with
 * the title as value, so the host can put the choice back into a new ItemListActivity.
 */
final class SelectionLogger {
	SelectionLogger(ItemListActivity activity) {
	}

	/** Saved lists (favorite) and phone groups have separate id ranges, so the flag is part of the key. */
	static String key(boolean favorite, long id) {
		// For example, key(true, 7) is "f7" and key(false, 7) is "g7".
		return (favorite ? "f" : "g") + id;
	}

	final void logSelection(boolean favorite, long id, String title, boolean selected, HashMap itemsById) {
		if (selected) {
			itemsById.put(key(favorite, id), title);
		} else {
			itemsById.remove(key(favorite, id));
		}
	}
}

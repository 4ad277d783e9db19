/*
 * Holds the fields of one phone row, and maps its type index to a display label using the same
 * rule as ContactAdapter.
 */
package drasatra.invitewiz.ui;

public final class PhoneEntry {
	public long id;
	public String displayName;
	public String lookupKey;
	public int typeIndex;
	public String customLabel;
	public String number;
	public long photoId;

	public final String typeLabel(String[] typeLabels) {
		String value;
		// typeIndex 3 gives typeLabels[2]; an index out of range gives typeLabels[0]; 0 gives the
		// custom label, or empty text if there is none.
		if (typeIndex != 0) {
			try {
				value = typeLabels[typeIndex-1];
			} catch (ArrayIndexOutOfBoundsException ex) {
				value = typeLabels[0];
			}
		} else {
			value = (customLabel != null) ? customLabel : "";
		}
		return value;
	}
}

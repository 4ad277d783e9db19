/*
 * Projection of every column of table xd, in the order they were created.
 */
package drasatra.invitewiz.ui;

public final class Table4Columns {
	public static final String[] columns = { "_id", "c401", "c402", "c403", "c404", "c405" };
}

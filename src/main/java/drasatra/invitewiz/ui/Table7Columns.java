/*
 * Projection of every column of table xg, in the order they were created.
 */
package drasatra.invitewiz.ui;

public final class Table7Columns {
	public static final String[] columns = { "_id", "c701", "c702", "c703" };
}

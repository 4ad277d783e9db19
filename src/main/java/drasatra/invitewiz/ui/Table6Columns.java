/*
 * Projection of every column of table xf, in the order they were created.
 */
package drasatra.invitewiz.ui;

public final class Table6Columns {
	public static final String[] columns = { "_id", "c601" };
}

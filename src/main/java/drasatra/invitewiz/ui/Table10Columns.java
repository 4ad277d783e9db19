/*
 * Projections for table xj; summaryColumns leaves out _id and c1001.
 */
package drasatra.invitewiz.ui;

public final class Table10Columns {
	public static final String[] columns = { "_id", "c1001", "c1002", "c1003" };
	public static final String[] summaryColumns = { "c1002", "c1003" };
}

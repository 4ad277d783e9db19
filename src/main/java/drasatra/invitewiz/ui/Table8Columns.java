/*
 * Projection of every column of table xh, in the order they were created.
 */
package drasatra.invitewiz.ui;

public final class Table8Columns {
	public static final String[] columns = { "_id", "c801", "c802", "c803", "c804", "c805", "c806" };
}

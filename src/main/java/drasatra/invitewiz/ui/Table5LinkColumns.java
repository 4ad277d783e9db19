/*
 * Projection of both columns of table xe, which has no _id.
 */
package drasatra.invitewiz.ui;

public final class Table5LinkColumns {
	public static final String[] columns = { "c501", "c502" };
}

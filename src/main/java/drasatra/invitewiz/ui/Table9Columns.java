/*
 * Projection of table xi, including c913, which version 4 added.
 */
package drasatra.invitewiz.ui;

public final class Table9Columns {
	public static final String[] columns = { "_id", "c901", "c902", "c903", "c904", "c905", "c906", "c907", "c908",
			"c909", "c910", "c911", "c912", "c913" };
}

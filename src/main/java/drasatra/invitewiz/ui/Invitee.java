/*
 * Plain holder of an invitee's name and id.
 */
package drasatra.invitewiz.ui;

public final class Invitee {
	public String name;

	public long id;

};

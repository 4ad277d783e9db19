/*
 * Shared public fields of one invite row, extended by ExtendedInvite and SimpleInvite.
 */
package drasatra.invitewiz.ui;

public abstract class BaseInvite
{

	public long id;
	public String title;
	public String contactName;
	public String number;
	public int iconRes;
	public long eventId;
	public long itemId;
	public long createdAt;
	
}

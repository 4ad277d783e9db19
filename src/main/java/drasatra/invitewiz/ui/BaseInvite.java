package drasatra.invitewiz.ui;

/**
 * Fields shared by SimpleInvite and ExtendedInvite, with no behaviour of its own.
 */
public abstract class BaseInvite
{

	public long id;
	public String title;
	public String phone;
	public String email;
	public int state;
	public long startTime;
	public long endTime;
	public long createdAt;
	
}

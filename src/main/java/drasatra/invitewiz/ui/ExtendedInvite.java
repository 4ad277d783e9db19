/*
 * Invite row carrying BaseInvite's fields plus reminder, color and note settings.
 */
package drasatra.invitewiz.ui;

public final class ExtendedInvite extends BaseInvite
{
	
	public int priority;
	public int sendState;
	public int interval;
	public int count;
	public boolean reminderOn;
	public String color;
	public String note;

}

/*
 * Holds one saved invite template: its texts, times, flags and status, the member references read
 * from storage and the Contact entries resolved from them.
 */
package drasatra.invitewiz.ui;

import java.util.ArrayList;

/**
 * Plain data holder. entries and members are kept exactly as assigned.
 */
public final class InviteTemplate
{

	public long id;
	public String name;
	public String summary;
	public boolean allDay;
	public long startTime;
	public long endTime;
	public String location;
	public String notes;
	public long updatedAt;
	public int status;
	public boolean appendFooter;
	public boolean hasEnd;
	public boolean sendOnSave;
	public boolean askForReplies;
	public Contact[] entries;
	public ArrayList members;
	
}

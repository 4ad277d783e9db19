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
	public String url;
	public String imageUrl;
	public long updatedAt;
	public int status;
	public boolean expanded;
	public boolean locked;
	public boolean readOnly;
	public boolean selected;
	public Contact[] entries;
	public ArrayList members;
	
}

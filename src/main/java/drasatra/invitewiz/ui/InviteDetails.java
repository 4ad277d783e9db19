package drasatra.invitewiz.ui;

public final class InviteDetails
{
	
	public long id;
	public long eventId;
	public int level;
	public String name;
	public long createdAt;
	public int rank;
	public String place;
	public boolean locked;
	public boolean hidden;
	public long startTime;
	public long endTime;
	public int count;
	public int mode;
	public boolean active;
	public boolean muted;
	public long updatedAt;
	public int sortKey;
	public boolean archived;
	public String note;
	
	/**
	 * Copies field by field without super.clone(), so no CloneNotSupportedException arises. String
	 * fields share references. A new field must be added here too.
	 */
	@Override
	public final Object clone()
	{
		InviteDetails details = new InviteDetails();
		details.id = this.id;
		details.eventId = this.eventId;
		details.level = this.level;
		details.name = this.name;
		details.createdAt = this.createdAt;
		details.rank = this.rank;
		details.place = this.place;
		details.locked = this.locked;
		details.hidden = this.hidden;
		details.startTime = this.startTime;
		details.endTime = this.endTime;
		details.count = this.count;
		details.mode = this.mode;
		details.active = this.active;
		details.muted = this.muted;
		details.updatedAt = this.updatedAt;
		details.sortKey = this.sortKey;
		details.archived = this.archived;
		details.note = this.note;
		return details;
	}

}

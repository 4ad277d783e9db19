/*
 * Mutable record of one invitee's reply and contact data. clone copies every field into a new
 * instance and shares the String references.
 */
package drasatra.invitewiz.ui;

public final class InviteDetails
{
	
	public long id;
	public long eventId;
	public int response;
	public String name;
	public long createdAt;
	public int rank;
	public String lookupKey;
	public boolean unread;
	public boolean manualResponse;
	public long phoneId;
	public long photoId;
	public int count;
	public int mode;
	public boolean active;
	public boolean muted;
	public long updatedAt;
	public int guests;
	public boolean archived;
	public String note;
	
	@Override
	public final Object clone()
	{
		// Built with the constructor rather than super.clone(), so no CloneNotSupportedException
		// arises even though the class doesn't implement Cloneable.
		InviteDetails details = new InviteDetails();
		details.id = this.id;
		details.eventId = this.eventId;
		details.response = this.response;
		details.name = this.name;
		details.createdAt = this.createdAt;
		details.rank = this.rank;
		details.lookupKey = this.lookupKey;
		details.unread = this.unread;
		details.manualResponse = this.manualResponse;
		details.phoneId = this.phoneId;
		details.photoId = this.photoId;
		details.count = this.count;
		details.mode = this.mode;
		details.active = this.active;
		details.muted = this.muted;
		details.updatedAt = this.updatedAt;
		details.guests = this.guests;
		details.archived = this.archived;
		// A new field needs its own copy line here, or clones will hold its default value.
		details.note = this.note;
		return details;
	}

}

/*
 * A holder with public fields and no behaviour; whoever creates one must set every field, since
 * nothing here computes them.
 */
package drasatra.invitewiz.ui;

/**
 * One reply matched by InviteIntentService: the attendee row, its campaign and the campaign
 * counters after the reply was applied.
 */
public final class InviteResult
{

	public long eventId;
	public long attendeeId;
	public String name;
	public int accepted;
	public int declined;
	public int maybe;
	public int noReply;
	public int version;

}

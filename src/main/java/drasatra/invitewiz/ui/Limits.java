package drasatra.invitewiz.ui;

/**
 * Plain bounds holder. Nothing here checks that min values stay below max values.
 */
public final class Limits
{

	// a status-log row (xh) as InviteStore.getStat reads it: _id and uid
	public long id;
	public long key;
	public long minId;
	public long maxId;
	public int step;
	public int startHour;
	public int endHour;
	public long minTime;
	public long maxTime;

}

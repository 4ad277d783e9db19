/*
 * Mutable record of one event with its reply tallies. addCount bumps one tally by type, and isPast
 * compares whole calendar days using the device's current offset.
 */
package drasatra.invitewiz.ui;

import android.text.format.Time;

public final class EventRecord
{
	
	public long id;
	public String title;
	public String name;
	public String location;
	public long startTime;
	public boolean allDay;
	public boolean spansDays;
	public long endTime;
	public long created;
	public long column208;
	public long column209;
	public int kind;
	public boolean appendFooter;
	public int version;
	public String messageText;
	public int startDay;
	public int total;
	public int pending;
	public int accepted;
	public int declined;
	public int maybe;
	public int noReply;
	public PlaceholderFlags placeholders;
	public long updated;
	public boolean askForReplies;
	public int endDay;
	public boolean hasEnd;
	public int saveResult;

	public final void addCount(int type, int count)
	{
		// Types 1 to 4 pick accepted, declined, maybe and noReply; any other type changes nothing.
		switch(type)
		{
		case 1:
			accepted += count;
			break;
		case 2:
			declined += count;
			break;
		case 3:
			maybe += count;
			break;
		case 4:
			noReply += count;
			break;
		}
	}
	
	public final boolean isPast()
	{
		Time time = new Time();
		long now = System.currentTimeMillis();
		time.set(now);
		int currentDay = Time.getJulianDay(now, time.gmtoff);
		int eventDay = Time.getJulianDay(this.endTime, time.gmtoff);
		// Because whole days are compared, an event that ended earlier today still counts as not
		// past.
		return eventDay < currentDay;
	}

}

/*
 * Plain pair of start and end values.
 */
package drasatra.invitewiz.ui;

public final class TimeSpan
{

	public long start;
	public long end;
	
}

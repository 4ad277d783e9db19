/*
 * Task-finish callback that reloads the activity's list for its current campaign id.
 */
package drasatra.invitewiz.ui;

final class RefreshRunnable implements Runnable
{

	final InviteActivity3 activity;

	RefreshRunnable(InviteActivity3 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.refresher.requestCursor(activity.getCampaignId());
	}

}

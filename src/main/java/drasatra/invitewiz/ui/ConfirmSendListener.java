package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class ConfirmSendListener implements DialogInterface.OnClickListener
{

	final InviteActivity3 activity;

	ConfirmSendListener(InviteActivity3 activity)
	{
		this.activity = activity;
	}

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
    	// The task takes pendingAction before it is cleared, so it keeps the chosen group.
    	new SendInvitesTask(activity, activity.getCampaignId(), activity.pendingAction).execute();
    	activity.pendingAction = 0;
    }
	
}

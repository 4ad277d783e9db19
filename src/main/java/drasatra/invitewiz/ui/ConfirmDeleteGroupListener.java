/*
 * The positive button of the delete-group confirmation. It starts DeleteGroupTask for the current
 * campaign with the group held in activity.pendingAction, then resets pendingAction to 0.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class ConfirmDeleteGroupListener implements DialogInterface.OnClickListener
{

	final InviteActivity3 activity;

	ConfirmDeleteGroupListener(InviteActivity3 activity)
	{
		this.activity = activity;
	}

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
    	// The task takes pendingAction before it is cleared, so it keeps the chosen group.
    	new DeleteGroupTask(activity, activity.getCampaignId(), activity.pendingAction).execute();
    	activity.pendingAction = 0;
    }
	
}

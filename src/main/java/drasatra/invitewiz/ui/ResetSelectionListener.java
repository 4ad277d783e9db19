/*
 * Cancel handler of the delete dialog; it clears pendingAction to 0, a value no group id takes.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class ResetSelectionListener implements DialogInterface.OnClickListener
{

	final InviteActivity3 activity;

	ResetSelectionListener(InviteActivity3 activity)
	{
		this.activity = activity;
	}

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
    	activity.pendingAction = 0;
    }
	
}

/*
 * The positive button of the send-unsent confirmation. It ignores the dialog and button arguments
 * and asks InviteActivity3 to run task 0.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class ConfirmSendUnsentListener implements DialogInterface.OnClickListener
{

	final InviteActivity3 activity;

	ConfirmSendUnsentListener(InviteActivity3 activity)
	{
		this.activity = activity;
	}

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
    	// Runs task 0, the same task as the unsent group's send item.
    	activity.runTask(0);
    }

	
}

/*
 * The positive button of the resend confirmation. It re-queues the campaign's failed messages
 * through InviteActivity3.runTask, whichever button was pressed.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class ConfirmResendPendingListener implements DialogInterface.OnClickListener
{

	final InviteActivity3 activity;

	ConfirmResendPendingListener(InviteActivity3 activity)
	{
		this.activity = activity;
	}

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
    	// Runs task 3, the same task as the pending group's resend item.
    	activity.runTask(3);
    }
	
}

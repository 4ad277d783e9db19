/*
 * A no-op click handler for a dialog of InviteActivity3. It keeps a reference to the activity, but
 * onClick never reads it.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class ResendPendingCancelListener implements DialogInterface.OnClickListener
{

	final InviteActivity3 activity;

	ResendPendingCancelListener(InviteActivity3 activity)
	{
		this.activity = activity;
	}

    /**
     * Nothing to do on cancel; the dialog closes by itself.
     */
    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
    }
	
}

/*
 * Broadcast receiver that InviteActivity3 registers while resumed, carrying a batch of campaign
 * ids; if the shown campaign is among them, it requests one cursor reload.
 */
package drasatra.invitewiz.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class BatchRefreshReceiver extends BroadcastReceiver
{

	final InviteActivity3 activity;

	BatchRefreshReceiver(InviteActivity3 activity)
	{
		this.activity = activity;
	}

    @Override
    public final void onReceive(Context context, Intent intent)
    {
    	Bundle args = intent.getExtras();

    	long[] ids = args.getLongArray("invitewiz.k1");

        for(long id : ids)
        {
        	if (activity.getCampaignId() == id)
        	{
        		activity.refresher.requestCursor(id);
        		// One reload is enough even if the same id appears more than once.
        		break;
        	}
        }
    }

}

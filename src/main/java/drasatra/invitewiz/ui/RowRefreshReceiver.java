/*
 * Broadcast receiver that InviteActivity3 registers while resumed. A broadcast whose id equals the
 * shown campaign reloads the list; unlike ActiveStateReceiver, it leaves the pending flag
 * unchanged.
 */
package drasatra.invitewiz.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class RowRefreshReceiver extends BroadcastReceiver
{

	final InviteActivity3 activity;

	RowRefreshReceiver(InviteActivity3 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		Bundle extras = intent.getExtras();
		long inviteId = extras.getLong("invitewiz.k1");
		
		if(activity.getCampaignId() == inviteId)
		{
			activity.refresher.requestCursor(inviteId);
		}
	}

}

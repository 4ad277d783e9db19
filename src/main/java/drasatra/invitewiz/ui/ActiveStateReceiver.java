/*
 * Broadcast receiver that InviteActivity3 registers between onResume and onPause. A broadcast
 * naming the campaign on screen reloads that campaign's list and sets the pending flag.
 */
package drasatra.invitewiz.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class ActiveStateReceiver extends BroadcastReceiver
{

	final InviteActivity3 activity;

	ActiveStateReceiver(InviteActivity3 activity)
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
			// This lets onPrepareOptionsMenu skip its store lookup and show the message entry.
			activity.hasPending = Boolean.TRUE;
			activity.refresher.requestCursor(inviteId);
		}
	}
	
}

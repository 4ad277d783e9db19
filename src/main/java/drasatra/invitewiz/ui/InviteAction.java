/*
 * Base for activity-bound actions: subclasses supply enable, result and execute logic and call
 * startPendingIntent to launch an intent sender.
 */
package drasatra.invitewiz.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;

public abstract class InviteAction {
	
	private final Activity owner;
	private final Handler handler;
	
	public InviteAction(Activity target, Handler sharedInstance) {
		owner = target;
		handler = sharedInstance;
	}
	
	public abstract void setActive(boolean enable);
	public abstract void handleResult(BillingResult result);
	public abstract void execute();
	
	final void startPendingIntent(PendingIntent intent, Intent fill) {
		try {
			// Extra flags are all 0; any exception from the launch is caught and the method
			// returns normally.
			owner.startIntentSender(intent.getIntentSender(), fill, 0, 0, 0);
		} catch (Exception ex) {
		}
	}
	
}

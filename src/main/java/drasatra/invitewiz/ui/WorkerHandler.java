/*
 * Handles AttendeeGroupRequest messages on the given looper's thread. For what = -1 it runs a
 * grouped query on xc for the request's campaign and stores the cursor, the row count or a failure
 * flag on the request. It then posts the same request object back through request.replyTo.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class WorkerHandler extends Handler
{
	public WorkerHandler(AttendeeQueryHandler parent, Looper looper)
	{
		super(looper);

		owner = parent;
	}

	@Override
	public final void handleMessage(Message message)
	{
		// If the activity is gone or has no content resolver, the request is dropped and no reply
		// is sent.
		InviteListActivity2 activity = (InviteListActivity2)owner.activityRef.get();
		if ((activity == null) || (activity.getContentResolver() == null))
		{
			return;
		}

		AttendeeGroupRequest request = (AttendeeGroupRequest)message.obj;
		// The message code is copied onto the request so the receiver of the reply can tell which
		// operation it was.
		request.what = message.what;

		if (request.what == -1)
		{
			request.cursor = queryCount(activity, request);
		}

		Message reply = request.replyTo.obtainMessage();
		reply.obj = request;

		reply.sendToTarget();
	}

	final AttendeeQueryHandler owner;

	private static Cursor queryCount(Context context, AttendeeGroupRequest request)
	{
		Cursor cursor = null;

		try
		{
			String[] args = {
				String.valueOf(request.campaignId)
			};
			
			cursor = InviteStore.queryTableGrouped(
				context, "xc", AttendeeQueryHandler.ATTENDEE_PROJECTION, "c301 = ?", args,
				"c309", "CASE c309+1 WHEN 2 THEN 1 WHEN 4 THEN 2 WHEN 3 THEN 3 WHEN 5 THEN 4 ELSE 5 END");

			request.count = cursor.getCount();
		}
		catch (SQLException ignored)
		{
			// On failure the cursor stays null and count keeps its old value, but the reply is
			// still sent with failed set.
			request.failed = true;
		}

		return cursor;
	}
}

/*
 * Loads attendee groups for InviteListActivity2 off the UI thread. refresh posts a request to the
 * shared worker, and handleMessage, back on the owning thread, puts the resulting cursor into the
 * activity's adapter. A request whose what is -1 replaces the group cursor and sets the empty
 * view; any other what hands a child cursor to setChildCursor for that group and kind. Every
 * cursor the activity or adapter does not take is closed here, and every accepted one is placed
 * under the activity's cursor management.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Replies arrive on the thread that built this handler. Queries run on one worker thread that all
 * instances share.
 */
public class AttendeeQueryHandler extends Handler
{
	private static final String TAG = AttendeeQueryHandler.class.getSimpleName();

	/**
	 * _id is c309+1, so a stored c309 of 0 becomes group id 1, which matches queryAttendees' shift
	 * of kind by one. attendee_count adds 1+c318 per row, so two rows with c318 of 2 and 0 give 4.
	 */
	static final String[] ATTENDEE_PROJECTION =
	{
		"c309+1 AS _id ",
		"SUM(1+c318) as attendee_count ",
		"SUM(c316)"
	};

	/**
	 * These are the child-row columns that queryAttendees returns for one group.
	 */
	private static final String[] PROJECTION = 
	{
		"_id",
		"c302",
		"c303",
		"c304",
		"c305",
		"c306",
		"c307",
		"c309",
		"c310",
		"c311",
		"c315",
		"c316",
		"c318"
	};

	public AttendeeQueryHandler(InviteListActivity2 activity)
	{
		// A weak reference means a pending reply does not keep a finished activity alive.
		activityRef = new WeakReference(activity);

		// Locking on the class makes concurrent constructors start only one HandlerThread.
		synchronized (AttendeeQueryHandler.class)
		{
			if (looper == null)
			{
				// The thread is started once for the whole process and is never quit here, so
				// later handlers reuse its looper.
				HandlerThread thread = new HandlerThread("ht105");
				thread.start();

				looper = thread.getLooper();
			}
		}

		// Each instance has its own worker handler, but all of them post onto the same static
		// looper, so queries from all instances run one after another.
		worker = new WorkerHandler(this, looper);
	}

	public final void refresh(long campaignId)
	{
		// Drops a queued refresh that has not started yet, so only the latest campaign id is
		// queried.
		worker.removeMessages(-1);

		Message message = worker.obtainMessage(-1);
		AttendeeGroupRequest request = new AttendeeGroupRequest();
		request.replyTo = this;
		request.campaignId = campaignId;

		message.obj = request;

		worker.sendMessage(message);
	}

	public static Cursor queryAttendees(Context context, long campaignId, int kind)
	{
		// kind is shifted down by one to match the stored c309 values. For example, kind 1 selects
		// c309 = 0.
		String[] args = {
			String.valueOf(campaignId),
			String.valueOf(kind - 1)
		};

		// Rows are sorted by c303 in ascending localized order.
		return InviteStore.queryTable(context, "xc", PROJECTION,
			"c301 = ? AND c309 = ?", args, "c303 COLLATE LOCALIZED ASC");
	}

	@Override
	public void handleMessage(Message message)
	{
		AttendeeGroupRequest request = (AttendeeGroupRequest)message.obj;

		InviteListActivity2 activity = (InviteListActivity2)activityRef.get();
		Cursor cursor = request.cursor;

		// With no live activity the cursor has no consumer, so it is closed here.
		if ((activity == null) || activity.isFinishing())
		{
			if (cursor != null)
			{
				try
				{
					cursor.close();
				}
				catch (Exception ignored)
				{
				}
			}

			return;
		}

		if (request.what == -1)
		{
			// The old cursor is taken before changeCursor. It is released only after the new
			// cursor is in place.
			Cursor currCursor = activity.adapter.getCursor();
			activity.adapter.changeCursor(cursor);

			if (cursor != null)
			{
				activity.startManagingCursor(cursor);

				// count is the number of c309 groups, so 0 means the campaign has no attendee
				// rows.
				if (request.count == 0)
				{
					activity.emptyView.setVisibility(View.VISIBLE);
				}
				else
				{
					activity.emptyView.setVisibility(View.INVISIBLE);
				}

				activity.expandGroups();
			}

			if (currCursor != null)
			{
				activity.stopManagingCursor(currCursor);

				try
				{
					currCursor.close();
				}
				catch (Exception ignored)
				{
				}
			}
		}
		else if (activity.adapter.setChildCursor(request.what, request.kind, request.cursor))
		{
			// The adapter accepted the cursor, so the activity manages it from now on. A rejected
			// cursor is closed instead.
			if (request.cursor != null)
			{
				activity.startManagingCursor(request.cursor);
			}
		}
		else if (request.cursor != null)
		{
			try
			{
				request.cursor.close();
			}
			catch (Exception ignored)
			{
			}
		}

		// The error toast shows even after the adapter was updated, because a failed query leaves
		// a null cursor.
		if (request.failed)
		{
			Toaster.show(activity, R.string.dbError, null);
		}
	}

	/**
	 * activityRef is read on every reply, and a cleared reference makes the reply close its cursor
	 * and stop.
	 */
	final WeakReference activityRef;

	private Handler worker;

	/**
	 * The looper is static and shared, and it is written only inside the class lock in the
	 * constructor.
	 */
	private static Looper looper = null;
}

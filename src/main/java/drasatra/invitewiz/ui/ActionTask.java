/*
 * Moves a campaign's messages from the c105 state given by task to state 4 and stamps c106 with
 * the current time, off the UI thread. The spinner comes first, then one table update, then the
 * sender starts on the UI thread only if the update threw no SQLException.
 */
package drasatra.invitewiz.ui;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.SQLException;
import android.os.AsyncTask;

/**
 * Queues a campaign's messages of one group for the sender behind a spinner that cannot be
 * cancelled: task 0 the unsent ones (group 1, c105 0), task 3 the failed ones (group 3, c105 3).
 * The task number is the c105 state it re-queues. onFinished runs afterwards in any case.
 */
final class ActionTask extends AsyncTask<Void, Void, Boolean>
{

	final InviteActivity3 activity;
	private long campaignId;
	private int task;
	private Runnable onFinished;
	private ProgressDialog progressDialog;

	ActionTask(InviteActivity3 activity, long campaignId, int task, Runnable onFinished)
	{
		this.activity = activity;
		this.campaignId = campaignId;
		this.task = task;
		this.onFinished = onFinished;
	}

	@Override
	protected final void onPreExecute()
	{
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Task 0 gets the send-unsent title, and any other task gets the resend title.
		progressDialog.setMessage(activity.getText(task == 0 ? R.string.sendUnsentTitle : R.string.resendPendingTitle));
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	@Override
	protected final Boolean doInBackground(Void... params)
	{
		ContentValues values = new ContentValues();
		values.put("c105", 4);
		values.put("c106", System.currentTimeMillis());

		// The order matches the placeholders. For example, campaign 12 with task 3 gives "12" for
		// c101 and "3" for c105.
		String[] args = {
			String.valueOf(campaignId),
			String.valueOf(task)
		};

		try
		{
			InviteStore.updateRows(activity, "xa", values, "c101 = ? AND c105 = ?", args);
		}
		catch(SQLException ex)
		{
			// A failed update skips startSending, but onFinished still runs in onPostExecute.
			return false;
		}

		return true;
	}

	@Override
	protected final void onPostExecute(Boolean result)
	{
		try
		{
			progressDialog.dismiss();
		}
		catch(Exception ex)
		{
		}

		if(result)
		{
			// The update's row count is not checked, so the sender starts even when no row
			// matched.
			InviteMessageBuilder.startSending(activity);
		}

		onFinished.run();
	}

}

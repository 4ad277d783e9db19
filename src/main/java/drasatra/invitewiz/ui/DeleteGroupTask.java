/*
 * Removes one group of a campaign's records through InviteStore on a worker thread and reports
 * back on the UI thread. actionType picks the group: 1 to 4 delete attempts by status, and 5
 * deletes the request. onPostExecute dismisses the spinner. When rows were removed, it also shows
 * a toast with the count and asks activity.refresher for a fresh cursor.
 */
package drasatra.invitewiz.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.SQLException;
import android.os.AsyncTask;

/**
 * Deletes one group's entries off the UI thread behind a spinner that cannot be cancelled. The
 * result is the rows removed, -1 on SQLException, or 0 for an unknown group.
 */
final class DeleteGroupTask extends AsyncTask<Void, Void, Integer>
{

	final InviteActivity3 activity;
	private long inviteId;
	/**
	 * This is the group number taken from pendingAction when the dialog was confirmed.
	 */
	private int actionType;
	private ProgressDialog progressDialog;

	DeleteGroupTask(InviteActivity3 activity, long inviteId, int type)
	{
		this.activity = activity;
		this.inviteId = inviteId;
		this.actionType = type;
	}

    @Override
    protected final void onPreExecute()
    {
    	progressDialog = new ProgressDialog(activity);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progressDialog.setMessage(activity.getText(R.string.deleteProgress));
    	progressDialog.setCancelable(false);
    	progressDialog.setIndeterminate(true);
    	progressDialog.show();
    }

    @Override
    protected final Integer doInBackground(Void... params)
    {
    	try
    	{
			// delete the attempts of the chosen group
			switch(actionType)
			{
			case 1:
				// Group 1 maps to status 0, while groups 3 and 4 map to their own status numbers.
				return InviteStore.deleteAttemptsByStatus(activity, inviteId, 0);
			case 2:
				// Group 2 covers statuses 1 and 2, so its count is the sum of both deletes.
				return InviteStore.deleteAttemptsByStatus(activity, inviteId, 1) +
						InviteStore.deleteAttemptsByStatus(activity, inviteId, 2);
			case 3:
				return InviteStore.deleteAttemptsByStatus(activity, inviteId, 3);
			case 4:
				return InviteStore.deleteAttemptsByStatus(activity, inviteId, 4);
			case 5:
				// Group 5 removes the request instead of attempts by status.
				return InviteStore.deleteRequest(activity, inviteId);
			}
    	}
    	catch(SQLException ex)
    	{
    		// -1 falls under the same no-toast, no-reload path as 0.
    		return -1;
    	}
    	
		// Any other actionType, such as the reset value 0, deletes nothing and reaches this line.
		return 0;
    }

    @Override
    protected final void onPostExecute(Integer result)
    {
    	Context ctx = activity;

		// Errors from dismiss are swallowed, so the toast and reload below still run.
		try
		{
	    	progressDialog.dismiss();
		}
		catch(Exception ex)
		{
		}

		// A result of 0 or -1 gives no toast and no reload.
		if(result != null && result > 0)
		{
			// The value is unboxed once; the null case was excluded by the check above.
			int resultValue = result;

    		// For example, a result of 3 gives "3 " followed by the deletedMany text.
    		CharSequence prompt = resultValue == 1 ?
    				ctx.getString(R.string.deletedOne) :
       				new StringBuilder(String.valueOf(result)).append(" ").
       						append(ctx.getString(R.string.deletedMany)).toString();
    		InviteUtils.showShortToast(ctx, prompt);
    		// The list is reloaded for the same invite so it no longer shows the deleted rows.
    		activity.refresher.requestCursor(inviteId);
		}
    }

}

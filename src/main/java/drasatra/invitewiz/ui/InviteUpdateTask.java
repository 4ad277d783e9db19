/*
 * Re-reads the phone contact behind the activity's current invite in the background and writes any
 * changed id, name or photo id back through InviteStore. It then refreshes the title, number, tag
 * row and thumbnail. doInBackground only reads activity fields and touches storage, and all view
 * changes happen in onPostExecute on the UI thread. The result carries the contact plus updated
 * and failed flags, which decide whether a toast or an alert appears.
 */
package drasatra.invitewiz.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Task to refresh the invite entry from the phone contacts and update the UI.
 */
final class InviteUpdateTask extends AsyncTask<Void, Void, InviteUpdateResult>
{
	final InviteDetailActivity2 activity;

	InviteUpdateTask(InviteDetailActivity2 a)
	{
		activity = a;
	}

	@Override
	protected InviteUpdateResult doInBackground(Void... params)
	{
		InviteUpdateResult result = new InviteUpdateResult();

		if (activity.invite != null)
		{
			// Save activity to local variable, for readability.
			Context c = activity;

			// Names the stage that was reached, so the log says whether the lookup or the update
			// threw.
			String step = "";
			try
			{
				step = "step 1";
				PhoneEntry pe = activity.contactQuery.getContact(c.getContentResolver(), activity.invite.phoneId,
						activity.invite.lookupKey);
				result.contact = pe;
				if (pe != null)
				{
					// Update the DB if necessary.
					ContentValues values = new ContentValues();
					// Only changed columns are put, so an unchanged contact causes no write and no
					// toast.
					if (pe.id != activity.invite.phoneId)
					{
						values.put("c302", pe.id);
					}

					// Names are compared trimmed, with null as "", so " Ann " and "Ann" count as
					// equal and cause no update.
					String lookupName = trimOrEmpty(pe.displayName);
					String oldLookupName = trimOrEmpty(activity.invite.name);
					if (!lookupName.equals(oldLookupName))
					{
						values.put("c303", lookupName);
						// "c317" holds the length of the formatted name and is recomputed only
						// when the name changes.
						values.put("c317", InviteUtils.formatNames(lookupName, c)
								.length());
					}

					if (pe.photoId != activity.invite.photoId)
					{
						values.put("c304", pe.photoId);
					}

					if (values.size() > 0)
					{
						step = "step 2";
						InviteStore.updateItem(c, activity.invite.id, values);
						result.updated = true;
					}

					BitmapCache.getBitmap(c, pe.photoId, true);
				}
			}
			catch (SQLException e)
			{
				Log.e(InviteDetailActivity2.TAG, "Failed at " + step, e);
				result.failed = true;
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(InviteUpdateResult result)
	{
		Context c = activity;
		PhoneEntry pe = result.contact;

		// Update UI. With no invite loaded, onStart found none and the screen is closing.
		if (pe != null)
		{
			activity.titleView.setText(pe.displayName);
			activity.nameView.setText(pe.number);
			// tagRow is checked for null, so layouts without it still work.
			if (activity.tagRow != null)
			{
				activity.tagRow.setText(activity.getString(R.string.contactTagFormat, pe.number));
				activity.tagRow.setVisibility(View.VISIBLE);
			}
			// The number is kept as the view's tag as well as its text; the no-contact branch
			// clears the tag to null.
			activity.nameView.setTag(pe.number);
			showInviteImage(c, pe.photoId, pe.lookupKey);
		}
		else if (activity.invite != null)
		{
			activity.nameView.setTag(null);
			activity.nameView.setText(R.string.noContact);
			if (activity.tagRow != null)
			{
				activity.tagRow.setVisibility(View.GONE);
			}
			showInviteImage(c, activity.invite.photoId, activity.invite.lookupKey);
		}

		// Tell the user that the entry was updated.
		if (result.updated)
		{
			Toast.makeText(c, R.string.contactUpdated, Toast.LENGTH_SHORT).show();
		}

		// Alert user that the update failed.
		if (result.failed)
		{
			DialogHelper.showAlert(c, R.string.updateFailed, null);
		}
	}

	/**
	 * Shows the contact image or the default image.
	 *
	 * @param phoneNumber
	 *            passed on to the image decoration.
	 */
	private void showInviteImage(Context c, long groupId, String phoneNumber)
	{
		Bitmap image = BitmapCache.getBitmap(c, groupId, false);

		if (image != null)
		{
			activity.thumbnail.setImageBitmap(image);
			// A real photo is fitted to the view, while the default image uses CENTER and is not
			// scaled.
			activity.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		else
		{
			activity.thumbnail.setImageResource(R.drawable.default_contact_image);
			activity.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
		}

		activity.contactQuery.assignBadge(activity.thumbnail, phoneNumber);
	}

	private static String trimOrEmpty(String value)
	{
		if (value == null)
		{
			return "";
		}
		else
		{
			return value.trim();
		}
	}
}

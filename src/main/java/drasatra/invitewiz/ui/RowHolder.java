/*
 * Bundles one row's image and text views with its own InviteDetails, created along with the
 * holder.
 */
package drasatra.invitewiz.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class RowHolder
{
	ImageView icon;
	TextView nameView;
	TextView noteView;
	TextView dateView;
	ImageView statusIcon;
	ImageView badge;

	InviteDetails details = new InviteDetails();
}

package drasatra.invitewiz.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one list row, kept as the row's tag. imageId holds the photo id of the contact the row
 * last showed.
 */
final class InviteViewHolder
{

	public TextView titleView;
	public TextView subtitleView;
	public TextView nameView;
	public CheckBox checkBox;
	public ImageView imageView;
	public long imageId;

}

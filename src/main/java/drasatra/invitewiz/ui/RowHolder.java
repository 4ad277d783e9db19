package drasatra.invitewiz.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row's views. The details object is created once, together with the holder.
 */
final class RowHolder
{
	ImageView iconView;
	TextView titleView;
	TextView subtitleView;
	TextView timeView;
	ImageView arrowView;
	ImageView badgeView;

	InviteDetails details = new InviteDetails();
}

/*
 * Per-row cache of a child view's widgets and of the invite object reused on rebinding.
 */
package drasatra.invitewiz.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class ConversationViewHolder {
    ImageView iconView;
    TextView titleView, timeView, subtitleView;
    BaseInvite entry;
}

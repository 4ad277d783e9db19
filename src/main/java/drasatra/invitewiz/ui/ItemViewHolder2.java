package drasatra.invitewiz.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches an event row's child views. It is built once per inflated row and stored as the row's
 * tag.
 */
final class ItemViewHolder2 extends SummaryViewHolder {

    public ItemViewHolder2(View view) {
        super(view);
        container2 = (ViewGroup)view.findViewById(IdRes.event_box);
        titleView2 = (TextView)view.findViewById(IdRes.event_title);
        iconView = (ImageView)view.findViewById(IdRes.event_icon);
        dateLayout = (ViewGroup)view.findViewById(IdRes.date_layout);
        extraView = view.findViewById(IdRes.extra_view);
        dateText = (TextView)view.findViewById(IdRes.date_text);
        subtitleText = (TextView)view.findViewById(IdRes.subtitle_text);
        subtitleLayout = (ViewGroup)view.findViewById(IdRes.subtitle_layout);
    }

    ViewGroup container2;
    TextView titleView2;
    ImageView iconView;
    ViewGroup dateLayout;
    View extraView;
    TextView dateText;
    TextView subtitleText;
    ViewGroup subtitleLayout;
    /**
     * getView sets these on every bind, and DividerLinearLayout reads them when drawing. A
     * barColor of 0 means no side bar.
     */
    boolean isPast;
    boolean isLastInGroup;
    int barColor;
}

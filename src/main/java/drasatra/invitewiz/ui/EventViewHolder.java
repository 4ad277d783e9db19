/*
 * A view holder for an event row. The constructor looks up each child by id once, so the adapter
 * can read these fields on every bind without calling findViewById again.
 */
package drasatra.invitewiz.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches an event row's child views. It is built once per inflated row and stored as the row's
 * tag.
 */
final class EventViewHolder extends SummaryViewHolder {

    public EventViewHolder(View view) {
        // The superclass binds the shared summary views first.
        super(view);
        // findViewById returns null for an id that is missing from the row layout, and that field
        // then stays null.
        eventBox = view.findViewById(R.id.event_box);
        eventTitleView = view.findViewById(R.id.event_title);
        iconView = view.findViewById(R.id.event_icon);
        dateLayout = view.findViewById(R.id.date_layout);
        extraView = view.findViewById(R.id.extra_view);
        dateText = view.findViewById(R.id.date_text);
        subtitleText = view.findViewById(R.id.subtitle_text);
        subtitleLayout = view.findViewById(R.id.subtitle_layout);
    }

    ViewGroup eventBox;
    TextView eventTitleView;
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

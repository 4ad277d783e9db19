/*
 * Binds an expandable list of invite status groups and their attendee rows from cursors. Group
 * rows read a status code, a row count and an attention count from columns 0 to 2. Child rows are
 * read by column position into the details of a RowHolder and shown with a badge, a level icon, a
 * note, a status glyph and a relative date. The icon and unread-highlight preferences are read in
 * the constructor and again by loadSettings, and take effect on the next bind. Child cursors are
 * looked up by group id, requeried when a cached one is still open, or set later through
 * setChildCursor.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class InviteCursorAdapter extends GroupedCursorAdapter {
    private static final String TAG = InviteCursorAdapter.class.getSimpleName();
    private boolean showIcons;
    private boolean highlightUnread;
    private StringBuilder builder = new StringBuilder();
    /**
     * These two Time objects are shared scratch values passed to every formatRelativeDate call
     * made by this adapter.
     */
    private Time startTime = new Time();
    private Time endTime = new Time();
    /**
     * A single shared instance is fetched once and used to assign a contact badge to each child
     * row by lookup key.
     */
    private final ContactQuery imageLoader = ContactQuery.getInstance();
    /**
     * The activity is held weakly, so getChildrenCursor returns null once the activity has been
     * collected.
     */
    private final WeakReference activityRef;
    /**
     * Title strings are cached at construction. statusTitle maps the codes 0 to 4 to five of them,
     * and child rows use the others for the count cases.
     */
    private String titleInvited;
    private String titleAccepted;
    private String titlePending;
    private String titleDeclined;
    private String titleNone;
    private String titleSelf;
    private String titleReceived;
    private String titleSent;
    private String titleExpired;
    private String titleCancelled;
    private String titleUnknown;
    private int textColor;
    private int highlightColor;
    private float density;
    /**
     * indentPx is 8 dp in pixels. For example, density 2.0 gives 16 px. It becomes the left margin
     * of the name and note views when badges are hidden.
     */
    private int indentPx;

    public InviteCursorAdapter(final InviteListActivity2 context) {
        // The child layout is passed as 0 here. loadSettings, called a few lines below, sets the
        // real child layout.
        super(context, R.layout.invite_list_group, 0);
        activityRef = new WeakReference(context);
        titleInvited = context.getString(R.string.title_invited);
        titleAccepted = context.getString(R.string.title_accepted);
        titlePending = context.getString(R.string.title_pending);
        titleDeclined = context.getString(R.string.title_declined);
        titleNone = context.getString(R.string.title_none);
        titleSelf = context.getString(R.string.title_self);
        titleReceived = context.getString(R.string.title_received);
        titleSent = context.getString(R.string.title_sent);
        titleExpired = context.getString(R.string.title_expired);
        titleCancelled = context.getString(R.string.title_cancelled);
        titleUnknown = context.getString(R.string.title_unknown);
        textColor = context.getResources().getColor(R.color.text_color);
        // The highlight colour is fixed to red and is used only for the note and date of expired
        // rows.
        highlightColor = Color.RED;
        loadSettings(context);
        density = DisplayUtil.getDensity(context);
        indentPx = (int) (8f * density);
    }

    /**
     * Rereads both display preferences and resets the child layout. The constructor calls it, and
     * the activity calls it on every onStart, so changed preferences show on the next bind.
     */
    public final void loadSettings(Context context) {
        showIcons = PrefsHelper.getBoolPref(context, R.string.pref_show_icons, Defaults.SHOW_ICONS);
        highlightUnread =
                PrefsHelper.getBoolPref(context, R.string.pref_highlight_unread, Defaults.HIGHLIGHT_UNREAD);
        setChildLayout(R.layout.invite_list_child);
    }

    @Override
    protected final boolean isChildViewReusable(final View view) {
        // A view with no tag counts as reusable. bindChildView creates and attaches its holder on
        // the first bind.
        return view.getTag() == null ? true : (RowHolder) view.getTag() != null;
    }

    @Override
    protected void bindChildView(final View view, final Context context,
                                 final Cursor cursor, final boolean isLastChild) {
        // The holder is built once per view and stored as its tag, so later binds of a recycled
        // view skip the findViewById lookups.
        RowHolder holder;
        if (view.getTag() != null && view.getTag() instanceof RowHolder) {
            holder = (RowHolder) view.getTag();
        } else {
            holder = new RowHolder();
            holder.icon = view.findViewById(R.id.icon);
            holder.badge = view.findViewById(R.id.badge);
            holder.nameView = view.findViewById(R.id.name);
            holder.noteView = view.findViewById(R.id.note);
            holder.statusIcon = view.findViewById(R.id.status_icon);
            holder.dateView = view.findViewById(R.id.date);
            view.setTag(holder);
        }
        // The details object belongs to the holder and is overwritten on every bind. It reflects
        // only the row last bound to this view, which is what onChildClick in the activity reads
        // back from the tag.
        final InviteDetails details = holder.details;
        // Columns are read by fixed position: 0 is the id and 12 is the guest count. The child
        // query must return its columns in exactly this order.
        details.id = cursor.getLong(0);
        details.phoneId = InviteStore.readLongAt(cursor, 1);
        details.name = cursor.getString(2);
        details.photoId = InviteStore.readLongAt(cursor, 3);
        details.lookupKey = cursor.getString(4);
        details.count = cursor.getInt(5);
        details.updatedAt = InviteStore.readLongAt(cursor, 6);
        details.response = cursor.getInt(7);
        details.createdAt = InviteStore.readLongAt(cursor, 8);
        details.note = cursor.getString(9);
        details.mode = cursor.getInt(10);
        // Only the exact value 1 counts as unread.
        details.unread = cursor.getInt(11) == 1;
        details.guests = cursor.getInt(12);

        // The highlight needs both an unread row and the preference turned on. Otherwise resource
        // 0 clears any highlight left from a recycled view.
        if (details.unread && highlightUnread) {
            view.setBackgroundResource(R.drawable.highlight_background);
        } else {
            view.setBackgroundResource(0);
        }

        // Icons
        int leftMargin = 0;
        if (showIcons) {
            holder.badge.setVisibility(View.VISIBLE);

            // A cached bitmap is shown at once with FIT_CENTER; otherwise the default badge is
            // centred. assignBadge is then called in either case with the row's lookup key.
            final Bitmap bitmap = BitmapCache.getBitmap(
                    context, details.photoId, false);
            if (bitmap != null) {
                holder.badge.setImageBitmap(bitmap);
                holder.badge.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                holder.badge.setImageResource(R.drawable.default_badge);
                holder.badge.setScaleType(ImageView.ScaleType.CENTER);
            }

            imageLoader.assignBadge(holder.badge, details.lookupKey);
        } else {
            // GONE removes the badge's space, so the indent margin is what keeps the text off the
            // edge.
            holder.badge.setVisibility(View.GONE);
            leftMargin = indentPx;
        }

        // Event name and date
        if (details.guests > 0) {
            // For example, the name "Ann" with guests 2 is shown as "Ann (+2)".
            holder.nameView.setText(details.name + " (+" + details.guests + ")");
        } else {
            holder.nameView.setText(details.name);
        }

        // These are the defaults: an empty note, no icons and the normal text colour. Each branch
        // below overrides some of them.
        String noteStr = "";
        String relativeDate;
        int iconId = 0;
        int stateId = 0;
        int noteColor = textColor;
        ((ViewGroup.MarginLayoutParams) holder.nameView.getLayoutParams()).leftMargin = leftMargin;
        // Rows with a non-zero response show their own note. An empty or null note falls back to the
        // title for that response. Responses above 4 get the default icon and an empty fallback.
        if (details.response != 0) {
            // A stored note takes priority. For example, response 2 with a null note shows the
            // pending title, and response 7 with an empty note shows an empty string.
            noteStr = details.note;
            if (noteStr == null || noteStr.length() == 0) {
                noteStr = statusTitle(details.response);
            }

            // Responses 1 to 4 get their own level icon, and any other non-zero response gets the
            // default one.
            switch (details.response) {
                case 1:
                    iconId = R.drawable.level1_icon;
                    break;
                case 2:
                    iconId = R.drawable.level2_icon;
                    break;
                case 3:
                    iconId = R.drawable.level3_icon;
                    break;
                case 4:
                    iconId = R.drawable.level4_icon;
                    break;
                default:
                    iconId = R.drawable.default_level_icon;
                    break;
            }

            // Rows with a response are dated by createdAt, while rows with response 0 are dated by
            // updatedAt.
            relativeDate = DateFormats.formatRelativeDate(
                    context, details.createdAt, startTime, endTime);
            // Any positive mode adds the mode glyph. Otherwise stateId stays 0 and the glyph is
            // hidden below.
            if (details.mode > 0) {
                stateId = R.drawable.mode_icon;
            }

        } else {
            // Rows with response 0 always get the default level icon, and the count picks the
            // note, glyph and date. Count -1 shows the unknown title with no date, counts 0 to 4
            // each set a title, a glyph and a date, and any other count leaves the note and date
            // empty.
            iconId = R.drawable.default_level_icon;
            switch (details.count) {
                case -1:
                    noteStr = titleUnknown;
                    relativeDate = "";
                    break;
                case 0:
                    noteStr = titleSelf;
                    stateId = R.drawable.status_self;
                    relativeDate = DateFormats.formatRelativeDate(
                            context, details.updatedAt, startTime, endTime);
                    break;
                case 1:
                    noteStr = titleReceived;
                    stateId = R.drawable.status_received;
                    relativeDate = DateFormats.formatRelativeDate(
                            context, details.updatedAt, startTime, endTime);
                    break;
                case 2:
                    noteStr = titleSent;
                    // Sent rows reuse the received status glyph.
                    stateId = R.drawable.status_received;
                    relativeDate = DateFormats.formatRelativeDate(
                            context, details.updatedAt, startTime, endTime);
                    break;
                case 3:
                    noteStr = titleExpired;
                    // Only expired rows change colour. noteColor is applied to both the note and
                    // the date below.
                    noteColor = highlightColor;
                    stateId = R.drawable.status_expired;
                    relativeDate = DateFormats.formatRelativeDate(
                            context, details.updatedAt, startTime, endTime);
                    break;
                case 4:
                    noteStr = titleCancelled;
                    stateId = R.drawable.status_cancelled;
                    relativeDate = DateFormats.formatRelativeDate(
                            context, details.updatedAt, startTime, endTime);
                    break;
                default:
                    relativeDate = "";
                    break;
            }
        }

        // iconId is never 0 here, because both branches above always assign it.
        holder.icon.setImageResource(iconId);

        // The status glyph is hidden with GONE whenever no branch chose one, for example for count
        // -1 or for a responded row with mode 0.
        if (stateId != 0) {
            holder.statusIcon.setImageResource(stateId);
            holder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            holder.statusIcon.setVisibility(View.GONE);
        }
        ((ViewGroup.MarginLayoutParams) holder.noteView.getLayoutParams()).leftMargin = leftMargin;
        // The note and the date share noteColor, so an expired row is red in both.
        holder.noteView.setText(noteStr);
        holder.noteView.setTextColor(noteColor);

        holder.dateView.setText(relativeDate);
        holder.dateView.setTextColor(noteColor);
    }

    /**
     * The group cursor supplies a 1-based status code in column 0, the child count in column 1 and
     * an attention count in column 2.
     */
    @Override
    protected void bindGroupView(final View view, final Context context,
                                 final Cursor cursor, final boolean isExpanded) {
        final TextView labelView = view.findViewById(R.id.group_label);
        final TextView countView = view.findViewById(R.id.group_count);
        final ImageView statusView = view.findViewById(R.id.group_status);
        final ImageView arrowView = view.findViewById(R.id.group_arrow);

        final int groupStatus = cursor.getInt(0);
        final int rowCount = cursor.getInt(1);
        final int needsAttention = cursor.getInt(2);
        // A group is highlighted only while it is collapsed, has a positive attention count and
        // the preference is on. Expanding it clears the highlight on the next bind.
        if (needsAttention > 0 && !isExpanded && highlightUnread) {
            view.setBackgroundResource(R.drawable.highlight_background);
        } else {
            view.setBackgroundResource(0);
        }
        // The 1-based status becomes a 0-based index shared with statusTitle. For example, status
        // 3 gives index 2, the pending icon and the pending title. Status 0 or 6 gives -1 or 5,
        // which leaves no icon and shows the label "???".
        final int cursorPosition = groupStatus - 1;

        int statusResId = 0;
        switch (cursorPosition) {
            case 0:
                statusResId = R.drawable.group_none;
                break;
            case 1:
                statusResId = R.drawable.group_invited;
                break;
            case 2:
                statusResId = R.drawable.group_pending;
                break;
            case 3:
                statusResId = R.drawable.group_accepted;
                break;
            case 4:
                statusResId = R.drawable.group_declined;
                break;
        }

        if (statusResId != 0) {
            statusView.setImageResource(statusResId);
            statusView.getDrawable().setDither(true);
            statusView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so labels stay aligned with
            // groups that do have an icon.
            statusView.setVisibility(View.INVISIBLE);
        }

        final String title = statusTitle(cursorPosition);
        if (title.length() > 0) {
            labelView.setText(title);
        } else {
            labelView.setText("???");
        }
        countView.setText(String.valueOf(rowCount));
        // The arrow is reset on every bind, because the same group view is rebound when its
        // expansion changes.
        arrowView.setImageResource(isExpanded ? R.drawable.arrow_expanded : R.drawable.arrow_collapsed);
    }

    /**
     * Maps indexes 0 to 4 to titles. Any other value returns an empty string, which bindGroupView
     * replaces with "???" and bindChildView shows as is.
     */
    private String statusTitle(final int cursorPosition) {
        String text = "";
        switch (cursorPosition) {
            case 0:
                text = titleNone;
                break;
            case 1:
                text = titleInvited;
                break;
            case 2:
                text = titlePending;
                break;
            case 3:
                text = titleAccepted;
                break;
            case 4:
                text = titleDeclined;
                break;
        }
        return text;
    }

    @Override
    protected Cursor getChildrenCursor(final Cursor groupCursor) {
        Cursor cursor = null;

        // With no live activity there is no event id to query, so null is returned and nothing is
        // cached.
        final InviteListActivity2 activity = (InviteListActivity2) activityRef.get();
        if (activity != null) {
            // Column 0 of the group cursor, the status code, serves as the cache key for that
            // group's child cursor.
            final int id = groupCursor.getInt(0);
            cursor = getCachedCursor(id);

            // Refresh if it's been cached, otherwise load a new one
            if (cursor != null && !cursor.isClosed()) {
                cursor.requery();

            } else {
                cursor = AttendeeQueryHandler.queryAttendees(activity, activity.getEventId(), id);
                cacheCursor(id, cursor);
            }
        }
        return cursor;
    }

    /**
     * Sets the child cursor for a group after it has been fetched async.
     *
     * @param id             key that was used to fetch the cursor
     * @param groupPosition  the group position to update
     * @param childrenCursor the cursor
     * @return true if the group matched and the cursor is not null
     */
    public final boolean setChildCursor(final int id,
                                        final int groupPosition, final Cursor childrenCursor) {
        // If the group at this position no longer has this id, nothing is set and false is
        // returned. When the id matches but the cursor is null, null is still set and false is
        // returned.
        boolean result = false;
        if (getGroupId(groupPosition) == id) {
            setChildrenCursor(groupPosition, childrenCursor);
            if (childrenCursor != null) {
                result = true;
            }
        }
        return result;
    }
}

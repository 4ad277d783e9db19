/*
 * Binds an expandable list of conversation rows for one invite. Group rows come from the
 * group-count cursor, where column 0 is a group number from 1 to 5 and column 1 its row count.
 * Each group's child rows come from MessageCursorHandler.buildCursor. Child cursors are cached per
 * group number in the base adapter and requeried when reused. Group 5 rows carry ids offset by
 * 10000000 and become SimpleInvite objects, while all other rows become ExtendedInvite objects.
 * The activity is held weakly, so the adapter does not keep it alive.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class ConversationTreeAdapter extends GroupedCursorAdapter {
    private static final String logTag = InviteCursorAdapter.class.getSimpleName();
    /**
     * Group titles for group numbers 1-5, read once from resources in the constructor.
     */
    private String labelType1, labelType2, labelType3, labelType4, labelType5;
    /**
     * Scratch Time objects passed to DateFormats on every child bind, instead of creating new Time
     * objects for each row.
     */
    private Time timeScratch = new Time(), timeScratchAlt = new Time();
    /**
     * Weak reference to the owning InviteActivity3; once it is cleared, getChildrenCursor builds
     * no cursor.
     */
    private final WeakReference contextRef;

    public ConversationTreeAdapter(InviteActivity3 context) {
        super(context, R.layout.conversation_group, R.layout.conversation_child);
        
        this.contextRef = new WeakReference(context);
        this.labelType1 = context.getString(R.string.groupLabel1);
        this.labelType2 = context.getString(R.string.groupLabel2);
        this.labelType3 = context.getString(R.string.groupLabel3);
        this.labelType4 = context.getString(R.string.groupLabel4);
        this.labelType5 = context.getString(R.string.groupLabel5);
    }
    
    @Override
    protected final void bindChildView(View itemView, Context context, Cursor cursor, boolean isLastChild) {
        ConversationViewHolder holder = null;
        // Reuses the holder stored on a recycled view; a fresh view gets a holder built from its
        // four child views.
        if (itemView.getTag() != null && itemView.getTag() instanceof ConversationViewHolder) {
            holder = (ConversationViewHolder)itemView.getTag();
        }
        
        if (holder == null) {
            holder = new ConversationViewHolder();
            holder.iconView = itemView.findViewById(R.id.icon);
            holder.titleView = itemView.findViewById(R.id.title);
            holder.subtitleView = itemView.findViewById(R.id.subtitle);
            holder.timeView = itemView.findViewById(R.id.time);
            itemView.setTag(holder);
        }
        
        // Column 0 is _id, and group 5 selects xd._id+10000000, so any id above 10000000 is read
        // as such a row. Example: xd row 42 arrives as 10000042 and gets id 42.
        long cursorId = cursor.getLong(0);
        
        BaseInvite newInvite;
        if (cursorId > 10000000) {
            SimpleInvite invite = null;
            // The previous entry object is reused only when it is of the same subclass; otherwise
            // a new one is created.
            if (holder.entry != null && holder.entry instanceof SimpleInvite) {
                invite = (SimpleInvite)holder.entry;
            }
            
            if (invite == null) {
                invite = new SimpleInvite();
            }
            
            invite.id = cursorId - 10000000;
            // Group 5 columns are _id, c402, c303, c403, c404, so index 2 is the contact name and
            // index 4 the creation time.
            invite.itemId = cursor.getLong(1);
            invite.title = cursor.getString(3);
            invite.createdAt = cursor.getLong(4);
            invite.contactName = cursor.getString(2);
            invite.iconRes = R.drawable.simple_invite;
            
            newInvite = invite;
        } else {
            ExtendedInvite invite = null;
            if (holder.entry != null && holder.entry instanceof ExtendedInvite) {
                invite = (ExtendedInvite)holder.entry;
            }
            
            if (invite == null) {
                invite = new ExtendedInvite();
            }
            
            invite.id = cursorId;
            // Other groups use _id, c102, c303, c104, c105, c106, so index 4 is the send state and
            // index 5 the creation time.
            invite.itemId = cursor.getLong(1);
            invite.title = cursor.getString(3);
            invite.sendState = cursor.getInt(4);
            invite.createdAt = cursor.getLong(5);
            invite.contactName = cursor.getString(2);
            // The icon follows the send state, with the fallback icon for states outside 1-4.
            invite.iconRes = GroupIconMapper.iconForType(invite.sendState);
                
            newInvite = invite;
        }
        
        holder.entry = newInvite;
        BaseInvite invite = newInvite;
        holder.iconView.setImageResource(invite.iconRes);
        holder.titleView.setText(invite.contactName);
        String timeText = DateFormats.formatRelativeDate(context, invite.createdAt, timeScratch, timeScratchAlt);
        holder.timeView.setText(timeText);
        // The subtitle shows only the first line of the message title.
        holder.subtitleView.setText(InviteUtils.firstLine(invite.title));
    }

    @Override
    protected final void bindGroupView(View itemView, Context context, Cursor cursor, boolean isExpanded) {
        TextView titleView = itemView.findViewById(R.id.groupTitle);
        TextView timeView = itemView.findViewById(R.id.groupCount);
        ImageView itemViewImageView = itemView.findViewById(R.id.icon);
        ImageView expanderViewImageView = itemView.findViewById(R.id.expander);
        // Group rows are (_id, child_count) as built by QueryWorkerHandler, so column 0 picks the
        // icon and label, and column 1 is shown as the count.
        int columnValue = cursor.getInt(0);
        int value = cursor.getInt(1);
        // Values outside 1-5 keep the fallback icon and an empty title, which the check below
        // shows as ???.
        int res = R.drawable.fallback;
        String title = "";
        
        switch (columnValue) {
        case 1:
            res = R.drawable.group1;
            title = labelType1;
            break;
        case 2:
            res = R.drawable.group2;
            title = labelType2;
            break;
        case 3:
            res = R.drawable.group3;
            title = labelType3;
            break;
        case 4:
            res = R.drawable.group4;
            title = labelType4;
            break;
        case 5:
            res = R.drawable.group5;
            title = labelType5;
            break;
        }
        
        itemViewImageView.setImageResource(res);
        // getDrawable is read after setImageResource, so dithering applies to the drawable just
        // set.
        itemViewImageView.getDrawable().setDither(true);
        
        if (title.length() > 0) {
            titleView.setText(title);
        } else {
            titleView.setText("???");
        }
        
        timeView.setText(String.valueOf(value));
        int expanderIcon = isExpanded ? R.drawable.expanded : R.drawable.collapsed;
        expanderViewImageView.setImageResource(expanderIcon);
    }

    @Override
    protected final Cursor getChildrenCursor(Cursor groupCursor) {
        Cursor cursor = null;
        // Returns null once the activity has been collected, so the group shows no children.
        InviteActivity3 context = (InviteActivity3)this.contextRef.get();
        if (context != null) {
            // The cache key is the group number from column 0, not the list position, so a group
            // keeps its cursor even when empty groups before it are filtered out.
            int groupColumnValue = groupCursor.getInt(0);
            cursor = getCachedCursor(groupColumnValue);
            // A missing or closed cached cursor is rebuilt and cached, which also drops any
            // earlier entry under that key; an open one is requeried to pick up changes.
            if (cursor == null || cursor.isClosed()) {
                cursor = MessageCursorHandler.buildCursor(context, context.getInviteId(), groupColumnValue);
                cacheCursor(groupColumnValue, cursor);
            } else {
                cursor.requery();
            }
        }
        
        return cursor;
    }
}

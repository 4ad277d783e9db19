/*
 * Expandable-list adapter base over a group cursor and one child cursor per group. It inflates
 * group and child rows from layout resources and keeps the child cursors in a map keyed by an int
 * the subclass chooses. Subclasses fetch and store child cursors with getCachedCursor and
 * cacheCursor, and releaseCursors closes them all. Storing a cursor under a used key closes the
 * previous one first.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public abstract class GroupedCursorAdapter extends CursorTreeAdapter {
    private static final String logTag = GroupedCursorAdapter.class.getSimpleName();
    /**
     * Maps an Integer key to a child Cursor this adapter closes in closeCursor.
     */
    private HashMap cursorMap = new HashMap();
    private int groupLayout, groupLayoutExpanded, childLayout, childLayoutExpanded;
    private LayoutInflater inflater;   
            
    private GroupedCursorAdapter(Context context, int groupLayout, int groupLayoutExpanded, int childLayout, int childLayoutExpanded) {
        // Starts with no group cursor; one is supplied later through changeCursor.
        super(null, context);
        this.groupLayout = groupLayout;
        this.groupLayoutExpanded = groupLayoutExpanded;
        this.childLayout = childLayout;
        this.childLayoutExpanded = childLayoutExpanded;
        
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public GroupedCursorAdapter(Context context, int groupLayout, int childLayout) {
        // Passes one layout for both the collapsed and expanded group and for last and other
        // children, so those flags pick the same layout; setChildLayout also keeps both child
        // fields equal.
        this(context, groupLayout, groupLayout, childLayout, childLayout);
    }
    
    public final void setChildLayout(int layout) {
        this.childLayout = layout;
        this.childLayoutExpanded = layout;
    }
    
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View reusedView = convertView;
        // A convert view the subclass rejects is dropped, so the base class inflates a new child
        // view through newChildView.
        if (convertView != null && !isChildViewReusable(convertView)) {
            // Don't reuse this child view
            reusedView = null;
        }
        
        return super.getChildView(groupPosition, childPosition, isLastChild, reusedView, parent);
    }
    
    /**
     * Hook for subclasses; the default accepts every recycled child view.
     */
    protected boolean isChildViewReusable(View childView) {
        return true;
    }

    @Override
    public View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
        int layout = isLastChild ? this.childLayoutExpanded : this.childLayout;
        return inflater.inflate(layout, parent, false);
    }
    
    @Override
    public View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
        int layout = isExpanded ? this.groupLayoutExpanded : this.groupLayout;
        return inflater.inflate(layout, parent, false);
    }
    
    protected final void cacheCursor(int groupPosition, Cursor cursor) {
        closeCursor(groupPosition);
        this.cursorMap.put(groupPosition, cursor);
    }
    
    protected final Cursor getCachedCursor(int groupPosition) {
        return (Cursor)this.cursorMap.get(groupPosition);
    }
    
    public final void releaseCursors() {
        Set cursorKeys = this.cursorMap.keySet();
        int cursorCount = cursorMap.size();
        if (cursorCount > 0) {
            // Keys are copied out first because closeCursor removes map entries, and removing
            // entries while iterating the key set would throw ConcurrentModificationException.
            int[] keys = new int[cursorCount];
            Iterator iterator = cursorKeys.iterator();
            int idx = 0;
            while (iterator.hasNext()) {
                keys[idx] = (Integer)iterator.next();
                idx++;
            }
            
            for (idx = 0; idx < cursorCount; ++idx) {
                closeCursor(keys[idx]);
            }
        }
    }
    
    private void closeCursor(int groupPosition) {
        Cursor cached = (Cursor)this.cursorMap.get(groupPosition);
        if (cached != null) {
            // Close failures are ignored, and the entry is removed either way.
            try {
                if (!cached.isClosed()) {
                    cached.close();
                }
            } catch (Exception e) { }
            
            this.cursorMap.remove(groupPosition);
        }
    }
}

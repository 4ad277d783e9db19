package drasatra.invitewiz.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter with header rows and checkable item rows.
 */
public class ItemListAdapter extends BaseAdapter {
    
    final private static String TAG = ItemListAdapter.class.getSimpleName();
    
    /** Remember our context so we can use it when constructing views. */
    private ItemListActivity activity;
    private final LayoutInflater inflater;
    
    /** Contains a list of ListItems. */
    private ArrayList items;
    
    // number of items
    private int count = 0;
    
    public ItemListAdapter(ItemListActivity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
        
    /** Updates the adapter for the current list. */
    public final void setItems(ArrayList items) {
        // count is taken from the list's size only here. Later changes to the same list are not
        // seen until setItems runs again.
        this.items = items;
        if(null != items) {
            count = items.size();
            notifyDataSetChanged();
        } else {
            // A null list empties the adapter and invalidates the data set rather than reporting a
            // change.
            count = 0;
            notifyDataSetInvalidated();
        }
    }
    
    @Override
    public int getCount() {
        return count;
    }
    
    public Object getItem(int position) {
        // Positions at or past count give null.
        return (position < count) ? items.get(position) : null;
    }

    public long getItemId(int position) {
        return (position < count) ? ((ListItem) items.get(position)).sortOrder : 0;
    }
    
    @Override
    public boolean hasStableIds() {
        return true;
    }
    
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }
    
    @Override
    public boolean isEnabled(int position) {
        // Only type 1 rows are clickable; type 0 rows are headers.
        return (position < count) ? ((ListItem) items.get(position)).type == 1 : false;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Headers and items require different types of views
        return (position < count) ? ((ListItem) items.get(position)).type : 0;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Unlike the other accessors there is no count check, so this relies on the list asking
        // only for positions below getCount.
        ListItem item = (ListItem) items.get(position);
        
        if (item.type == 0) {
            // reuse the convertView if possible
            view = (convertView != null && convertView instanceof TextView)
                    ? convertView : inflater.inflate(R.layout.list_header, parent, false);
            
            // cast and assign title
            ((TextView) view).setText(item.text);
        } else {
            // set the view or inflate a new view
            view = (convertView != null && convertView instanceof RelativeLayout)
                    ? convertView : inflater.inflate(R.layout.list_item, parent, false);

            // optimization: use a holder to speed up list item creation; an expensive findViewById call is only 
            // performed when the item is first instantiated
            ItemViewHolder holder = (view.getTag() instanceof ItemViewHolder) 
                    ? (ItemViewHolder) view.getTag() : createHolder(view); 
            
            holder.title.setText(item.label);
            
            // The checked state is looked up on every bind, so a recycled row never keeps an old
            // state.
            boolean selected = item.highlighted ?
                    activity.favoriteIds.contains(item.rowId) :
                    activity.otherIds.contains(item.rowId);
                    
            holder.checkBox.setChecked(selected);
        }
        
        return view;
    }
    
    /**
     * Stored as the view's tag so later binds of the same view reuse it.
     */
    static final private ItemViewHolder createHolder(View view) {
        ItemViewHolder holder = new ItemViewHolder(view);
        view.setTag(holder);
        return holder;
    }
}

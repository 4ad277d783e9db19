/*
 * Caches a list row's title and checkbox views so each inflated row looks them up only once.
 */
package drasatra.invitewiz.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

final class ItemViewHolder {
    public TextView title;
    public CheckBox checkBox;
    public ItemViewHolder(View view) {
        title = view.findViewById(R.id.item_title);
        checkBox = view.findViewById(R.id.item_check);
    }
}

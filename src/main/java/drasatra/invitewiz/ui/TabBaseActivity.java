/*
 * Tab activity base with the same analytics start and stop as BaseActivity, plus a helper that
 * builds a custom tab indicator view.
 */
package drasatra.invitewiz.ui;

import android.app.TabActivity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

public class TabBaseActivity extends TabActivity {
    @Override
    protected void onStart() {
        super.onStart();
        Analytics.startActivityTracking(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        Analytics.stopActivityTracking(this);
    }
    
    public final View createTabIndicator(TabWidget tabWidget, CharSequence label, Drawable icon) {
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the tab widget for layout parameters but not attached, so the returned
        // view can be given to a tab.
        View tabView = inflater.inflate(R.layout.tab_indicator, tabWidget, false);
        final TextView tvTabLabel = tabView.findViewById(R.id.tabLabel);
        tvTabLabel.setText(label);
        
        ImageView ivStart = tabView.findViewById(R.id.icon);
        ivStart.setImageDrawable(icon);
        Drawable d = tabView.findViewById(R.id.tabBackground).getBackground();
        d.setDither(true);
        
        return tabView;
    }
}

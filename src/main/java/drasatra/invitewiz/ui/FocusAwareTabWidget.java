/*
 * Tab widget that hands focus to a controller's text field. When it gains focus while the
 * controller reports redirection, focus moves to that field's EditText and the usual tab focus
 * handling is skipped. In every other case, including focus loss and no controller, the base
 * behaviour runs.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

public class FocusAwareTabWidget extends TabWidget {
    private TabFocusController focusController = null;
    
    public FocusAwareTabWidget(Context context) {
        super(context);
    }
    
    public FocusAwareTabWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    
    public FocusAwareTabWidget(Context context, AttributeSet attributeSet, int defaultResId) {
        super(context, attributeSet, defaultResId);
    }

    public final void setFocusController(TabFocusController focusController) {
        this.focusController = focusController;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && focusController != null && focusController.isFocusRedirected()) {
            ClearableEditText t = focusController.getFocusTarget();
            t.getEditText().requestFocus();
        } else {
            super.onFocusChange(v, hasFocus);
        }
    }
}

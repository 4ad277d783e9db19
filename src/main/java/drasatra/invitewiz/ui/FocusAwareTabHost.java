/*
 * Tab host that sends typed keys to a controller's text field while the TabFocusController reports
 * focus redirection. Any key other than the D-pad directions, D-pad center and Enter first moves
 * focus to that field's EditText. The event is then dispatched as usual, so it reaches the field.
 * Navigation keys keep their normal focus movement.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TabHost;

public class FocusAwareTabHost extends TabHost {
    /**
     * Null until setFocusController is called; with no controller, every key is dispatched
     * unchanged.
     */
    private TabFocusController focusController = null;
    
    public FocusAwareTabHost(Context context) {
        super(context);
    }
    
    public FocusAwareTabHost(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    
    public final void setFocusController(TabFocusController focusController) {
        this.focusController = focusController;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (focusController != null && focusController.isFocusRedirected()) {
            boolean isNavKey = false;
            int keyCode = event.getKeyCode();
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                isNavKey = true;
                break;
            }
            
            if (!isNavKey) {
                ClearableEditText t = focusController.getFocusTarget();
                t.getEditText().requestFocus();
            }
        }
        
        return super.dispatchKeyEvent(event);
    }    
}

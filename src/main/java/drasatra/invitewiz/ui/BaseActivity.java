/*
 * Starts analytics tracking when the activity becomes visible and stops it when the activity
 * stops.
 */
package drasatra.invitewiz.ui;

import android.app.Activity;

public class BaseActivity extends Activity {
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
}

/*
 * Base list screen whose start and stop bracket analytics tracking, each call made after the
 * framework's own lifecycle step.
 */
package drasatra.invitewiz.ui;

import android.app.ListActivity;

/**
 * Reports each list activity start and stop to Analytics.
 */
public class TrackedListActivity extends ListActivity {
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

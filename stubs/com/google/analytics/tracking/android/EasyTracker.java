// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android), which no package
// registry serves. It records and logs each hit it is given and sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/** Records screen starts and stops on the default tracker. */
public class EasyTracker {
    private static final EasyTracker instance = new EasyTracker();

    public static EasyTracker getInstance() {
        return instance;
    }

    public static Tracker getTracker() {
        return GoogleAnalytics.getInstance().defaultTracker;
    }

    /**
     * Ignores the context in this stub, while the library's EasyTracker reads its settings from
     * it.
     */
    public void setContext(Context context) {
    }

    public void activityStart(Activity activity) {
        getTracker().record("start " + activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        getTracker().record("stop " + activity.getClass().getName());
    }
}

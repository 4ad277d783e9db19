// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android), which no package
// registry serves. It records and logs each hit it is given and sends nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;

public class GoogleAnalytics {
    private static final GoogleAnalytics instance = new GoogleAnalytics();
    private final HashMap<String, Tracker> trackers = new HashMap<String, Tracker>();
    /** Hits made before a default tracker is set go to this id-less tracker. */
    Tracker defaultTracker = new Tracker(null);

    /**
     * Ignores the context in this stub, while the library uses it on the first call to set up
     * dispatching.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return instance;
    }

    static GoogleAnalytics getInstance() {
        return instance;
    }

    /** One tracker per tracking id. */
    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }

    public void setDefaultTracker(Tracker tracker) {
        defaultTracker = tracker;
    }
}

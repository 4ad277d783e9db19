// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android), which no package
// registry serves. It records and logs each hit it is given and sends nothing.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Tracker {
    private static final String TAG = "AnalyticsStandIn";
    public final String trackingId;
    /** Every hit this tracker was given, oldest first, as a line of text. */
    public final List<String> hits = new ArrayList<String>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Keeps and logs one line with only the item count, while the library sends the transaction
     * and each item as hits.
     */
    public void trackTransaction(Transaction transaction) {
        record("transaction " + transaction.id + " " + transaction.totalMicros + " items " + transaction.items.size());
    }

    public void trackEvent(String category, String action, String label, Long value) {
        record("event " + category + "/" + action + "/" + label + "/" + value);
    }

    synchronized void record(String hit) {
        hits.add(hit);
        Log.d(TAG, trackingId + ": " + hit);
    }
}

/*
 * Writes two fixed debug-level log lines, tagged with the class's simple name. Neither method
 * takes arguments or returns anything.
 */
package drasatra.invitewiz.ui;

import android.util.Log;

/**
 * Debug log hooks of SendStatusLog.
 */
public final class DebugLog {
    private static final String TAG = DebugLog.class.getSimpleName();

    public static void logChange() {
        Log.d(TAG, "status changed");
    }

    public static void logStale() {
        Log.d(TAG, "stale status");
    }
}

/*
 * Holds the API level, parsed once from Build.VERSION.SDK, and a fixed table of integers named
 * iconIds.
 */
package drasatra.invitewiz.ui;

import android.os.Build;

public final class SdkInfo {
    public static final int sdkInt = Integer.parseInt(Build.VERSION.SDK);
    public static final int[] iconIds = new int[] { 130, 118, 154, 124, 122, 148, 128, 134, 152, 140, 114, 142 };
}

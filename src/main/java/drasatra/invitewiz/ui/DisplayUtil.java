/*
 * Returns the screen density, measured once and cached for the life of the process.
 */
package drasatra.invitewiz.ui;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

public final class DisplayUtil {
	private static DisplayMetrics metrics = null;

	private static synchronized DisplayMetrics loadMetrics(Activity activity) {
		// Filled lazily from the first activity passed in, under the class lock. Later calls
		// return the same metrics and ignore their activity.
		if (metrics == null) {
			metrics = new DisplayMetrics();
			Display display = activity.getWindowManager().getDefaultDisplay();
			display.getMetrics(metrics);
		}
		return metrics;
	}

	public static float getDensity(Activity activity) {
		DisplayMetrics metrics = loadMetrics(activity);
		return metrics.density;
	}
}

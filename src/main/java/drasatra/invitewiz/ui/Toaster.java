/*
 * Shows a short toast; detail text is appended on a new line after the resource string, and a null
 * detail shows the resource text alone.
 */
package drasatra.invitewiz.ui;

import android.content.Context;

public final class Toaster {
    /** A short toast of the resource text, with detail on a second line when given. */
    public static void show(Context context, int resId, String detail) {
        if (detail == null) {
            InviteUtils.showShortToast(context, resId);
        } else {
            InviteUtils.showShortToast(context, context.getString(resId) + "\n" + detail);
        }
    }
}

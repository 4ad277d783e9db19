/*
 * Static builders for one-button AlertDialogs. Each dialog is shown at once and not returned, so
 * callers cannot dismiss it later.
 */
package drasatra.invitewiz.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class DialogHelper {
    /**
     * A message with an OK button. With a listener the dialog can only be closed through that
     * button, so the listener always runs.
     */
    public static void showAlert(Context context, int messageRes, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, listener)
                .setCancelable(listener == null)
                .show();
    }

    /**
     * Always cancelable and with no listener, so closing it runs no code.
     */
    public static void showSimpleAlert(Context context, int titleRes, int messageRes) {
        new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

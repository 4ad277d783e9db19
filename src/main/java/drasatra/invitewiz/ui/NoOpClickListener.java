/*
 * A dialog button listener that does nothing. Android closes an AlertDialog after any button
 * click, so pressing it only dismisses the dialog.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

/**
 * Dialog button listener with no action; pressing the button only closes the dialog.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {

    NoOpClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}

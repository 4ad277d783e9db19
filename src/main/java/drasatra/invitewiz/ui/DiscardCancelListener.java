/*
 * The negative button of InviteActivity4's discard dialog. onClick does nothing, and owner is
 * stored but never read here.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class DiscardCancelListener implements DialogInterface.OnClickListener {

    final InviteActivity4 owner;

    DiscardCancelListener(InviteActivity4 owner) {
        this.owner = owner;
    }

    /**
     * Keeps editing; the dialog closes with nothing else changed.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}

/*
 * The confirm button of InviteActivity4's discard dialog. Any press finishes the owner; this
 * listener sets no result and saves nothing.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class DiscardMessageListener implements DialogInterface.OnClickListener {

    final InviteActivity4 owner;
    
    DiscardMessageListener(InviteActivity4 owner) {
        this.owner = owner;
    }

    /**
     * Discard confirmed: the screen closes and the typed message is not kept.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.finish();
    }
}

package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class FinishClickListener3 implements DialogInterface.OnClickListener {

    final InviteActivity4 owner;
    
    FinishClickListener3(InviteActivity4 owner) {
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

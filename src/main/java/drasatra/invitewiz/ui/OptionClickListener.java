/*
 * Handles a pick in the insert dialog by choosing text for the owner's message field. Position 0
 * inserts a summary for the event. Position 1 inserts detail text if the feature check passes and
 * otherwise shows dialog 3. Positions 2 to 4 insert placeholder codes.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class OptionClickListener implements DialogInterface.OnClickListener {

    final InviteActivity4 owner;

    OptionClickListener(InviteActivity4 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String text = null;
        boolean detail = false;

        switch (which) {
        case 0:
            text = InviteMessageBuilder.buildSummaryText(owner, owner.eventId);
            break;
        case 1:
            if (InviteActivity4.isFeatureAvailable(owner)) {
                text = InviteMessageBuilder.buildDetailText(owner, owner.eventId);
                detail = true;
            } else {
                owner.showDialog(3);
            }
            break;
        case 2:
            text = "%F";
            break;
        case 3:
            text = "%N";
            break;
        case 4:
            text = "%C";
            break;
        }
        
        // Nothing is inserted when the feature is unavailable or the position is unknown; detail
        // is true only for the detail text.
        if (text != null) {
            InviteUtils.insertText(owner.messageEdit, text, detail);
        }
    }
}

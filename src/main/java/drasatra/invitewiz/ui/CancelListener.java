/*
 * When the filter dialog is cancelled, this copies each dialog checkbox's state back into the
 * owner's selections array. It then refreshes the owner's selection label, send-button state,
 * summary strings and preview, in that order.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {

    final InviteActivity4 owner;

    CancelListener(InviteActivity4 owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Each checkbox stays null until onCreateDialog has built the filter dialog, so a missing
        // one leaves its selection unchanged.
        if (owner.firstCheckBox != null) {
            owner.selections[0] = owner.firstCheckBox.isChecked();
        }
        
        if (owner.secondCheckBox != null) {
            owner.selections[1] = owner.secondCheckBox.isChecked();
        }
        
        if (owner.thirdCheckBox != null) {
            owner.selections[2] = owner.thirdCheckBox.isChecked();
        }
        
        if (owner.fourthCheckBox != null) {
            owner.selections[3] = owner.fourthCheckBox.isChecked();
        }
        
        if (owner.fifthCheckBox != null) {
            owner.selections[4] = owner.fifthCheckBox.isChecked();
        }
        
        owner.updateSelectionLabel();
        owner.updateSendEnabled();
        // loadSummary runs before refreshPreview so the preview uses summary strings computed from
        // the new selections.
        owner.loadSummary();
        owner.refreshPreview();
    }
}

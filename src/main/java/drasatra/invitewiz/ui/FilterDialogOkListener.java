/*
 * The OK button of InviteActivity4's filter dialog. It writes the five checkbox states into
 * owner.selections at indexes 0 to 4, then refreshes the label, the send button, the summary and
 * the preview, in that order.
 */
package drasatra.invitewiz.ui;

import android.content.DialogInterface;

final class FilterDialogOkListener implements DialogInterface.OnClickListener {

    final InviteActivity4 owner;
    
    FilterDialogOkListener(InviteActivity4 owner) {
        this.owner = owner;
    }

    /**
     * Copies the dialog checkboxes into selections, skipping any not yet built. loadSummary must
     * run before refreshPreview, which uses its strings.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A checkbox that was never built leaves its earlier selection unchanged.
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
        
        // The label and the send button's state are updated from the new selections before the
        // summary is reloaded.
        owner.updateSelectionLabel();
        owner.updateSendEnabled();
        owner.loadSummary();
        owner.refreshPreview();
    }
}

/*
 * Forwards each change in the message text to InviteActivity4. Every edit marks user interaction,
 * rechecks whether sending is allowed and redraws the preview, in that order. The before and after
 * hooks do nothing.
 */
package drasatra.invitewiz.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the send button and preview in step with the message text.
 */
final class MessageTextWatcher implements TextWatcher {

    final InviteActivity4 owner;
    
    MessageTextWatcher(InviteActivity4 owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit counts as user interaction, then rechecks whether sending is allowed and
        // redraws the preview.
        owner.onUserInteraction();
        owner.updateSendEnabled();
        owner.refreshPreview();
    }

    /**
     * Nothing is needed once the change has been applied, since onTextChanged already did the
     * updates.
     */
    @Override
    public final void afterTextChanged(Editable s) {
    }
}

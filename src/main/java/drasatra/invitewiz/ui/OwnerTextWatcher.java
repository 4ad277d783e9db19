/*
 * Treats every text change in a watched field as user interaction on the form owner and refreshes
 * its summary. The before and after callbacks do nothing.
 */
package drasatra.invitewiz.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class OwnerTextWatcher implements TextWatcher {
    final InviteFormActivity owner;
    
    OwnerTextWatcher(InviteFormActivity owner)
    {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
        owner.onUserInteraction();
        owner.refreshSummary();
    }
    
    @Override
    public void afterTextChanged(Editable s) {
    }
}

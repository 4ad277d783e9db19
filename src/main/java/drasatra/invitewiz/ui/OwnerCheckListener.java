/*
 * Relays a checkbox change to the form owner: the notes hint follows the checked state, then the
 * summary is refreshed.
 */
package drasatra.invitewiz.ui;

import android.widget.CompoundButton;

final class OwnerCheckListener implements CompoundButton.OnCheckedChangeListener {
    final InviteFormActivity owner;
    
    OwnerCheckListener(InviteFormActivity owner)
    {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        owner.updateNotesHint(isChecked);
        
        owner.refreshSummary();
    }
    
}

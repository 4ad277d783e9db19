/*
 * Passes the new checked state to the form owner so it can update its submit label.
 */
package drasatra.invitewiz.ui;

import android.widget.CompoundButton;

final class OwnerValueListener implements CompoundButton.OnCheckedChangeListener {
    final InviteFormActivity owner;
    
    OwnerValueListener(InviteFormActivity owner)
    {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isFavorite) {
        owner.updateSubmitLabel(isFavorite);
    }
}

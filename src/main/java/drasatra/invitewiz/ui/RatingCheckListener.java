/*
 * Connects a CompoundButton to InviteFormActivity.refreshSummary, keeping a reference to the
 * activity for as long as the button holds the listener.
 */
package drasatra.invitewiz.ui;

import android.widget.CompoundButton;

/**
 * Rebuilds the owner's summary on every toggle; the new checked state itself is ignored.
 */
final class RatingCheckListener implements CompoundButton.OnCheckedChangeListener {
    final InviteFormActivity owner;
    
    RatingCheckListener(InviteFormActivity owner)
    {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        owner.refreshSummary();
    }
}

/*
 * On any check change, asks the form owner to update which views are visible and then refresh its
 * summary.
 */
package drasatra.invitewiz.ui;

import android.widget.CompoundButton;

final class OwnerRefreshListener implements CompoundButton.OnCheckedChangeListener {
    final InviteFormActivity owner;
    
    OwnerRefreshListener(InviteFormActivity owner)
    {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        owner.updateVisibility();
        owner.refreshSummary();
    }
}

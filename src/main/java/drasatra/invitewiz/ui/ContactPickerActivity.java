/*
 * Shows the invitees passed in under the "invitewiz.k4" extra as a checkable list, and hands back
 * the chosen ones as the activity result. Each Contact's kind field carries its state: 0 is
 * unchecked, 1 is checked, and 2 marks an entry that a click cannot uncheck. Clicks flip kind and
 * keep selectedCount and the title count in step. The array itself goes into the saved state, so
 * selections survive recreation. Leaving with Back returns only the entries whose kind is not 0.
 */
package drasatra.invitewiz.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

public class ContactPickerActivity extends TrackedListActivity
{

    public ContactPickerActivity()
    {
        contactQuery = ContactQuery.getInstance();
        hasLockedItem = false;
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.contact_picker);
        // On recreation the saved array keeps each kind, so the count is rebuilt from the non-zero
        // kinds. A fresh launch counts every passed contact as selected, whatever its kind.
        if (bundle != null)
        {
            invitees = Contact.fromParcelables(bundle.getParcelableArray("invitewiz.k4"));
            selectedCount = 0;
            for (int i = 0; i < invitees.length; i++)
            {
                if (invitees[i].kind != 0)
                {
                    selectedCount++;
                }
            }

        } else
        {
            invitees = Contact.fromParcelables(getIntent().getExtras().getParcelableArray("invitewiz.k4"));
            selectedCount = invitees.length;
        }
        updateTitle();
        // Stops at the first kind-2 entry. hasLockedItem stays false for an empty array or one
        // without such an entry.
        int k = 0;
        do
        {
            if (k >= invitees.length)
            {
                break;
            }
            if (invitees[k].kind == 2)
            {
                hasLockedItem = true;
                break;
            }
            k++;
        } while (true);
        accentColor = getResources().getColor(R.color.accent);
        phoneTypes = getResources().getStringArray(android.R.array.phoneTypes);
        ListView listView = getListView();
        listView.setFocusable(true);
        adapter = new InviteListAdapter(this, this);
        setListAdapter(adapter);
        // The ListView's own state saving is turned off; the selection is restored from invitees
        // in onCreate instead.
        listView.setSaveEnabled(false);
    }

    /**
     * With 3 selected, the title reads the base string followed by " (3)". At zero, the count is
     * left off.
     */
    private void updateTitle() {
        if (selectedCount > 0) {
            StringBuilder builder = new StringBuilder(getString(R.string.contact_picker_title));
            builder.append(" (").append(selectedCount).append(")");
            setTitle(builder);
        } else {
            setTitle(getString(R.string.contact_picker_title));
        }
    }

    protected void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // A null or empty array is not written to the bundle.
        if (invitees != null && invitees.length > 0)
        {
            bundle.putParcelableArray("invitewiz.k4", invitees);
        }
    }

    /**
     * position indexes invitees directly. Kind-2 rows ignore clicks, and unchecking also resets
     * status to 0.
     */
    protected void onListItemClick(ListView listView, View view, int position, long id)
    {
        InviteViewHolder inviteViewHolder = (InviteViewHolder)view.getTag();
        Contact invitee = invitees[position];
        if (invitee.kind == 0) {
            invitee.kind = 1;
            inviteViewHolder.checkBox.setChecked(true);
            selectedCount++;
            updateTitle();
        } else if (invitee.kind != 2) {
            invitee.kind = 0;
            invitee.status = 0;
            inviteViewHolder.checkBox.setChecked(false);
            selectedCount--;
            updateTitle();
        }
    }

    /**
     * Builds the result from entries with non-zero kind, in their original order. With 5 invitees
     * and 3 selected, picked has length 3. When every entry is selected, the same array is
     * returned without copying.
     */
    public void onBackPressed()
    {
        Contact picked[];
        if (selectedCount != invitees.length)
        {
            picked = new Contact[selectedCount];
            int i = 0;
            int j = 0;
            for (; j < invitees.length; j++)
            {
                Contact contact = invitees[j];
                if (contact.kind != 0)
                {
                    picked[i] = contact;
                    i++;
                }
            }

        } else
        {
            picked = invitees;
        }
        setResult(RESULT_OK, (new Intent()).putExtra("invitewiz.k4", picked));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;
        // Before Eclair the framework does not call onBackPressed, so the Back key is routed to it
        // here.
        if (SdkInfo.sdkInt < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK)
        {
            onBackPressed();
            result = true;
        } else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    final ContactQuery contactQuery;
    Contact invitees[];
    boolean hasLockedItem;
    int accentColor;
    private InviteListAdapter adapter;
    String phoneTypes[];
    private int selectedCount;
    private static final String TAG = ContactPickerActivity.class.getSimpleName();
}

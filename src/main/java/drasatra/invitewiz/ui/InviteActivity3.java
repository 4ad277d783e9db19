/*
 * Tab of a campaign screen hosted by TabHostActivity, showing the campaign's invites in expandable
 * groups. MessageCursorHandler is asked for a cursor for getCampaignId() on resume, after a task
 * finishes, and when one of three broadcast receivers names this campaign; those receivers are
 * registered only between onResume and onPause. Options menu entries depend on which groups exist
 * and on a cached hasPending flag. Group context menus start a send, a resend or a delete. A
 * delete stores the group id in pendingAction, which dialog 3 reads for its text and which
 * survives recreation through the saved state.
 */
package drasatra.invitewiz.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.TextView;

/**
 * Expandable list of a campaign's groups. The group id, 1 to 5, picks the context menu entries,
 * the delete message and what DeleteGroupTask deletes.
 */
public class InviteActivity3 extends BaseListActivity
{
	
	private static final String TAG = InviteActivity3.class.getName();

	// data
	MessageCursorHandler refresher;
	/**
	 * Created in onCreate and returned by createAdapter; its cursors are released in onDestroy.
	 */
	ConversationTreeAdapter adapter;

	// display
	TextView emptyView;

	/**
	 * Set when the host opened on tab 1; openPendingGroup consumes it once to expand group 3.
	 */
	boolean pendingOpen = false;
	/**
	 * Group id, 1 to 5, that is waiting for delete confirmation; 0 when none is waiting.
	 */
	int pendingAction = 0;

	/**
	 * Three-state cache for the message menu entry. Null means unknown and is re-read from
	 * InviteStore at the next menu preparation; onResume clears it and ActiveStateReceiver sets it
	 * to TRUE.
	 */
	Boolean hasPending = null;

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list);

		ExpandableListView view = getExpandableListView();
		view.setFocusable(true);
		view.setOnCreateContextMenuListener(this);

		emptyView = findViewById(R.id.empty);

		refresher = new MessageCursorHandler(this);
    	adapter = new ConversationTreeAdapter(this);
    	setListAdapter(adapter);

        registerForContextMenu(view);
        
		// getParent must be a TabHostActivity, otherwise the cast throws.
		TabHostActivity host = (TabHostActivity) getParent();
		if(host.startTab == 1)
		{
			pendingOpen = true;
		}
	}

    @Override
    protected final BaseExpandableListAdapter createAdapter()
	{
		return adapter;
	}

    @Override
	protected void onStart()
	{
		super.onStart();
	}

    @Override
	protected void onResume()
	{
		super.onResume();

		// Forget the cached pending state so the next menu preparation reads it fresh from the
		// store.
		hasPending = null;
		refresher.requestCursor(getCampaignId());
        registerReceiver(inviteReceiver, new IntentFilter("invitewiz.a4"));
        registerReceiver(updateReceiver, new IntentFilter("invitewiz.a7"));
        registerReceiver(cancelReceiver, new IntentFilter("invitewiz.a11"));

		TabHostActivity host = (TabHostActivity) getParent();
		host.onTabReady();
	}

    @Override
	protected void onPause()
	{
		super.onPause();
		// Unregistering mirrors the registration in onResume. Broadcasts sent while paused are
		// missed, and the reload in onResume catches up.
		unregisterReceiver(cancelReceiver);
        unregisterReceiver(updateReceiver);
		unregisterReceiver(inviteReceiver);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(adapter != null)
			adapter.releaseCursors();
	}

    @Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only pendingAction is saved: pendingOpen is recomputed in onCreate and hasPending is
		// cleared in onResume.
		outState.putInt("pendingAction", pendingAction);
	}

    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Read first: restoring a shown delete confirmation builds its text from pendingAction.
		pendingAction = savedInstanceState.getInt("pendingAction");
		super.onRestoreInstanceState(savedInstanceState);
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(Menu.NONE, 35, 3, R.string.sendUnsentMenu)
				.setIcon(R.drawable.send_icon).setAlphabeticShortcut('s');
		menu.add(Menu.NONE, 36, 4, R.string.resendPendingMenu)
				.setIcon(R.drawable.resend_icon).setAlphabeticShortcut('r');
		menu.add(Menu.NONE, 43, 5, R.string.messageMenu)
	    		.setIcon(R.drawable.message_icon).setAlphabeticShortcut('m');
		return super.onCreateOptionsMenu(menu);
	}
    
    @Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem item1 = menu.findItem(35);
		MenuItem item2 = menu.findItem(36);
		MenuItem item3 = menu.findItem(43);
    	
    	// The send and resend entries appear only when hasGroup reports groups 1 and 3.
    	boolean hasUnsent = hasGroup(1);
    	boolean hasUnconfirmed = hasGroup(3);
    	boolean hasPending = false;
    	
    	// On a cache miss, query the campaign once and cache the answer. If the campaign isn't
    	// found, the entry stays hidden and the cache stays null, so the next call queries again.
    	if(this.hasPending == null)
    	{
    		EventRecord campaign = InviteStore.getCampaign(this, getCampaignId());
    		if(campaign != null)
    		{
    			hasPending = campaign.pending > 0;
    			this.hasPending = new Boolean(hasPending);
    		}
    	}
    	else
    	{
    		hasPending = this.hasPending;
    	}

		// Each entry is both hidden and disabled so its shortcut key can't fire it.
		item1.setVisible(hasUnsent).setEnabled(hasUnsent);
		item2.setVisible(hasUnconfirmed).setEnabled(hasUnconfirmed);
		item3.setVisible(hasPending).setEnabled(hasPending);

    	return super.onPrepareOptionsMenu(menu);
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = true;
		switch(item.getItemId())
		{
		case 35:
			showDialog(1);
			break;
		case 36:
			showDialog(2);
			break;
		case 43:
			InviteMessageBuilder.openMessageComposer(this, getCampaignId(), getCampaignName());
			break;
			
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	@Override
	protected Dialog onCreateDialog(int which)
	{
		Dialog dialog = null;

		switch(which)
		{
			// Dialog ids: 1 sends unsent invites, 2 resends pending ones, 3 deletes the group held
			// in pendingAction.
			case 1:
			dialog =
			new AlertDialog.Builder(this)
			.setTitle(R.string.sendUnsentTitle)
            .setMessage(R.string.sendUnsentMessage)
            .setIcon(R.drawable.unsent_icon)
            .setPositiveButton(R.string.proceed, new ConfirmSendUnsentListener(this))
            .setNegativeButton(R.string.cancel, new SendUnsentCancelListener(this))
            .create();
			break;

			case 2:
			dialog =
			new AlertDialog.Builder(this)
			.setTitle(R.string.resendPendingTitle)
			.setMessage(R.string.resendPendingMessage)
			.setIcon(R.drawable.resend_dialog_icon)
			.setPositiveButton(R.string.proceed, new ConfirmResendPendingListener(this))
			.setNegativeButton(R.string.cancel, new ResendPendingCancelListener(this))
			.create();
			break;
		
			case 3:
			// The activity builds a managed dialog once and caches it, so onPrepareDialog must
			// refresh the text every time it is shown.
			int resId = getLabelResource(pendingAction);
			dialog =
			new AlertDialog.Builder(this)
			.setTitle(R.string.deleteTitle)
            .setMessage(resId)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton(R.string.confirm, new ConfirmDeleteGroupListener(this))
            .setNegativeButton(R.string.cancel, new ResetSelectionListener(this))
            .create();
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int which, Dialog dialog)
	{
		switch(which)
		{
		case 3:
			int labelRes = getLabelResource(this.pendingAction);
			((AlertDialog)dialog).setMessage(getResources().getString(labelRes));
			break;
		}
	}

	private static int getLabelResource(int which)
	{
		// Stays 0 for any id outside 1 to 5, including the reset value.
		int labelRes = 0;
		switch(which)
		{
		case 3:
			labelRes = R.string.deletePendingMessage;
			break;
		case 4:
			labelRes = R.string.deleteSendingMessage;
			break;
		case 5:
			labelRes = R.string.deleteUnconfirmedMessage;
			break;
		case 1:
			labelRes = R.string.deleteUnsentMessage;
			break;
		case 2:
			labelRes = R.string.deleteRemovedMessage;
			break;
		}
		return labelRes;
	}

    void runTask(int task)
	{
    	// RefreshRunnable reloads this campaign's list; ActionTask receives it as onFinished.
    	Runnable onFinished = new RefreshRunnable(this);
        new ActionTask(this, getCampaignId(), task, onFinished).execute();
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
    {
    	ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo)menuInfo;
    	// Only group headers get a menu; child rows return with the menu empty.
    	if(ExpandableListView.getPackedPositionType(info.packedPosition) != ExpandableListView.PACKED_POSITION_TYPE_GROUP)
    		return;

    	// info.id is the group id, 1 to 5. Groups 1 and 3 add a send or resend item before delete.
    	switch((int)info.id)
    	{
    	case 3:
    		menu.setHeaderTitle(R.string.pendingHeader);
    		menu.setHeaderIcon(R.drawable.pending_icon);
    		menu.add(Menu.NONE, 27, 1, R.string.resendItem);
    		menu.add(Menu.NONE, 18, 2, R.string.deleteItem);
    		break;
    	case 4:
    		menu.setHeaderTitle(R.string.sendingHeader);
    		menu.setHeaderIcon(R.drawable.sending_icon);
    		menu.add(Menu.NONE, 18, 1, R.string.deleteItem);
    		break;
    	case 5:
    		menu.setHeaderTitle(R.string.unconfirmedHeader);
    		menu.setHeaderIcon(R.drawable.unconfirmed_icon);
    		menu.add(Menu.NONE, 18, 1, R.string.deleteItem);
    		break;
    	case 1:
    		menu.setHeaderTitle(R.string.unsentHeader);
    		menu.setHeaderIcon(R.drawable.unsent_icon);
    		menu.add(Menu.NONE, 26, 1, R.string.sendItem);
    		menu.add(Menu.NONE, 18, 2, R.string.deleteItem);
    		break;
    	case 2:
    		menu.setHeaderTitle(R.string.removedHeader);
    		menu.setHeaderIcon(R.drawable.removed_icon);
    		menu.add(Menu.NONE, 18, 1, R.string.deleteItem);
    		break;
    	}
    }

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo)item.getMenuInfo();
		boolean handled;

		switch(item.getItemId())
		{
		case 26:
			// Context items 26 and 27 run tasks 0 and 3 at once, without a confirmation dialog.
			runTask(0);
			handled = true;
			break;
		case 27:
			runTask(3);
			handled = true;
			break;
        case 18:
			// Remember the group so the dialog text and ConfirmDeleteGroupListener target it. Both dialog
			// buttons reset it to 0.
			pendingAction = (int)info.id;
			showDialog(3);
        	handled = true;
        	break;
        default:
        	handled = super.onContextItemSelected(item);
        	break;
		}

		return handled;
	}

	private String getCampaignName()
	{
		TabHostActivity host = (TabHostActivity) getParent();
    	return host.campaignName;
	}
    
	/**
	 * Expands group 3 at most once, and only if the host started on tab 1.
	 */
	public final void openPendingGroup()
	{
		if(pendingOpen)
		{
			pendingOpen = false;
			openGroup(3);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView l, View v, int groupPosition, int childPosition,
			long id)
	{
		Intent intent =  new Intent(this, InviteDetailActivity.class);
		// Here id is the clicked child's row id.
		intent.putExtra("invitewiz.k8", id);
		intent.putExtra("invitewiz.k3", getCampaignName());
		startActivity(intent);
		return true;
	}

	/**
	 * Created with the instance and reused across every resume and pause cycle of registration.
	 */
	private BroadcastReceiver inviteReceiver = new RowRefreshReceiver(this);

    private BroadcastReceiver updateReceiver = new BatchRefreshReceiver(this);

    private BroadcastReceiver cancelReceiver = new ActiveStateReceiver(this);
	
}

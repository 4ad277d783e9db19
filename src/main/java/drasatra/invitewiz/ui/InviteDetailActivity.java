/*
 * Shows one invite, loaded as a request or a message depending on the launch id, with a rebuilt
 * list of action rows whose clicks go to ActionClickListener. refreshView runs on every onStart,
 * and again when RefreshReceiver gets a matching broadcast; that receiver is registered only
 * between onResume and onPause. Each refresh reloads the invite from InviteStore and finishes the
 * activity if it is gone. The invite, inviteName and nameText fields are package-visible because
 * the listener classes read or change them. Deleting and title editing go through managed dialogs
 * built in onCreateDialog.
 */
package drasatra.invitewiz.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InviteDetailActivity extends BaseActivity {

	private static final String tag = InviteDetailActivity.class.getSimpleName();

	static final int DIALOG_CONFIRM_DELETE = 1;
	static final int DIALOG_UPDATE_TITLE = 2;

	/**
	 * Store id with the request offset already removed.
	 */
	private long inviteId;
	String inviteName;
	/**
	 * Null until refreshView loads it, then replaced on each refresh.
	 */
	BaseInvite invite;
	private boolean isLocal;

	private ImageView iconView;
	private TextView stateText;
	private TextView labelText;
	private TextView dateText;
	private TextView senderText;
	TextView nameText;
	private TextView messageText;
	private ViewGroup actionContainer;
	
	private Drawable divider;
	private int warningColor;
	private int textColor;
	
	/**
	 * Scratch Time objects reused by every refresh when formatting the creation date.
	 */
	private Time startTime = new Time();
	private Time endTime = new Time();

	/**
	 * Created once so that onPause unregisters the same instance onResume registered.
	 */
	private BroadcastReceiver statusReceiver = new RefreshReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		inviteName = intent.getStringExtra("invitewiz.k3");
		// A missing extra gives 0, which is treated as a message id.
		inviteId = intent.getLongExtra("invitewiz.k8", 0);
		// Ids above 10000000 refer to requests rather than messages
		isLocal = (inviteId > 10000000);
		// Example: 10000005 becomes request 5, while 10000000 itself is not above the limit and
		// stays message 10000000.
		if (isLocal) inviteId -= 10000000;
		
		setTitle(inviteName);

		setContentView(R.layout.message_detail);
		iconView = findViewById(R.id.icon);
		stateText = findViewById(R.id.state);
		labelText = findViewById(R.id.label);
		dateText = findViewById(R.id.date);
		senderText = findViewById(R.id.sender);
		nameText = findViewById(R.id.name);
		messageText = findViewById(R.id.message);
		actionContainer = findViewById(R.id.actions);
		
		findViewById(R.id.root).getBackground().setDither(true);
		divider = getResources().getDrawable(R.drawable.divider);
		textColor = getResources().getColor(R.color.detailText);
		// Used only for the message line of an invite in retry state 3.
		warningColor = Color.RED;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		refreshView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(statusReceiver, new IntentFilter("invitewiz.a4"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(statusReceiver);
	}

	final void refreshView() {
		int iconId = 0;
		int stateId = 0;

		if (isLocal) {
			invite = InviteStore.getRequest(this, inviteId);
			iconId = R.drawable.request_icon;
			stateId = R.string.stateRequest;
		}
		else {
			invite = InviteStore.getMessage(this, inviteId, true);
			if (invite != null) {
				// Messages are cast to ExtendedInvite, and their sendState (0 to 4) drives the
				// icon, state, mode text, colour and actions.
				iconId = GroupIconMapper.iconForType(((ExtendedInvite) invite).sendState);
				switch (((ExtendedInvite) invite).sendState) {
					case 0:
						stateId = R.string.stateBlocked;
						break;
					case 1:
						stateId = R.string.stateQueued;
						break;
					case 2:
						stateId = R.string.stateQueued;
						break;
					case 3:
						stateId = R.string.stateRetry;
						break;
					case 4:
						stateId = R.string.stateFuture;
						break;
				}
			}
		}

		// A row that no longer exists, such as after a delete, closes the screen instead of
		// drawing it.
		if (invite == null) {
			finish();
			return;
		}

		iconView.setImageResource(iconId);
		stateText.setText(stateId);

		String dateStamp = DateFormats.formatTimeOrDate(this, invite.createdAt, startTime, endTime);
		int messageColor = textColor;
		
		// For both kinds the date view shows the contact name and the sender view the number; the
		// formatted date goes into the message line.
		if (isLocal) {
			labelText.setText(R.string.labelRequest);
			dateText.setText(invite.contactName);
			senderText.setText(invite.number);
			nameText.setText(invite.title);
			messageText.setText(getString(R.string.requestedAt, dateStamp));
		}
		else {
			int repeatModeStringId = 0;
			switch (((ExtendedInvite) invite).sendState) {
				case 0:
					repeatModeStringId = R.string.modeBlocked;
					break;
				case 1:
					repeatModeStringId = R.string.modeNone;
					break;
				case 2:
					repeatModeStringId = R.string.modeRepeat;
					break;
				case 3:
					repeatModeStringId = R.string.modeRetry;
					break;
				case 4:
					repeatModeStringId = R.string.modeFuture;
					break;
			}
			String repeatModeString = getString(repeatModeStringId);
			labelText.setText(R.string.labelMessage);
			dateText.setText(invite.contactName);
			senderText.setText(invite.number);
			nameText.setText(invite.title);
			messageText.setText(getString(R.string.messageModeAndDate, repeatModeString, dateStamp));
			// messageColor restarts at textColor on each refresh, so leaving state 3 drops the red
			// colour.
			if (((ExtendedInvite) invite).sendState == 3) {
				messageColor = warningColor;
			}
		}
		
		messageText.setTextColor(messageColor);

		// Clearing first keeps repeated refreshes from stacking duplicate rows.
		actionContainer.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// This leading divider, plus the one each row appends, frames every row. A state-0 message
		// gets divider, Send again, divider, Reschedule, divider, Update title, divider, Call,
		// divider, Delete, divider.
		addDivider();

		if (!isLocal) {
			int repeatMode = ((ExtendedInvite) invite).sendState;
			// Only state 0 offers Send again and only state 3 offers Send early; both states also
			// get Update title.
			if (repeatMode == 0)
				addActionRow(inflater, getString(R.string.actionSendAgain), ActionClickListener.BUTTON_SEND_AGAIN);
			if (repeatMode == 3)
				addActionRow(inflater, getString(R.string.actionSendAgainEarly), ActionClickListener.BUTTON_SEND_AGAIN_EARLY);
			addActionRow(inflater, getString(R.string.actionReschedule), ActionClickListener.BUTTON_RESCHEDULE);
			if (repeatMode == 0 || repeatMode == 3)
				addActionRow(inflater, getString(R.string.actionUpdateTitle), ActionClickListener.BUTTON_UPDATE_TITLE);
		}
		else {
			addActionRow(inflater, getString(R.string.actionRescheduleRequest), ActionClickListener.BUTTON_RESCHEDULE);
		}
		// The call action is labelled with the number field, the same field ActionClickListener
		// dials.
		addActionRow(inflater, getString(R.string.actionCall, invite.number), ActionClickListener.BUTTON_CALL_NUMBER);
		addActionRow(inflater, getString(R.string.actionDelete), ActionClickListener.BUTTON_DELETE_MESSAGE);
	}

	private void addActionRow(LayoutInflater inflater, String actionText, int action) {
		// With attachToRoot false the container supplies layout params but the row is added by
		// hand below.
		TextView actionItem = (TextView) inflater.inflate(R.layout.action_row, actionContainer, false);
		actionItem.setText(actionText);
		actionContainer.addView(actionItem);
		// Each row gets its own listener holding the action id.
		actionItem.setOnClickListener(new ActionClickListener(this, action));
		addDivider();
	}

	private void addDivider() {
		ImageView dividerItem = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, divider.getIntrinsicHeight());
		params.setMargins(0, 0, 0, 0);
		dividerItem.setLayoutParams(params);
		dividerItem.setBackgroundDrawable(divider);
		actionContainer.addView(dividerItem);
	}

	final void clearPendingNotice() {
		// Acts only on a message in retry state 3; requests and other states do nothing.
		if ((invite instanceof ExtendedInvite) && ((ExtendedInvite) invite).sendState == 3) {
			NotificationHelper.startSender(this, false);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case DIALOG_CONFIRM_DELETE:
				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.actionDelete)
					.setMessage(R.string.deleteConfirmMessage)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(R.string.yes, new DeleteConfirmListener(this))
					.setNegativeButton(R.string.cancel, new DismissDialogListener(this))
					.create();
				break;

			case DIALOG_UPDATE_TITLE:
				View rootView = LayoutInflater.from(this).inflate(R.layout.title_edit_dialog, null);
				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.editTitle)
					.setView(rootView)
					.setPositiveButton(R.string.save, new SaveTitleListener(this, rootView))
					.setNegativeButton(R.string.cancel, new CloseDialogListener(this))
					.create();
				break;

			default:
				dialog = null;
				break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
			case DIALOG_UPDATE_TITLE:
				((EditText) dialog.findViewById(R.id.titleEdit)).setText(invite.title);
				break;
		}
	}

}

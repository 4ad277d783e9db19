/*
 * Shows one invite, looked up by id in InviteStore, and lets the user respond, change the guest
 * count, clear or remove the response, or delete the invite. onCreate finds the views once.
 * onStart reloads the invite, marks it read and rebinds the status panel and the action rows.
 * InviteUpdateReceiver repeats that reload while the activity is between onResume and onPause.
 * Numbered dialogs are built in onCreateDialog and refreshed in onPrepareDialog, and their buttons
 * go to small listener classes that write through InviteStore and then finish or rebind. Those
 * listeners read the package-private invite field directly.
 */
package drasatra.invitewiz.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.SQLException;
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
import android.widget.RadioGroup;
import android.widget.TextView;

import java.lang.reflect.Method;

public class InviteDetailActivity2 extends Activity {
	static final String TAG = InviteDetailActivity2.class.getSimpleName();
	/**
	 * Current invite, replaced by onStart and by InviteUpdateReceiver and read by every bind
	 * method and listener. It is null after onStart finds no row, and the activity then finishes.
	 */
	InviteDetails invite;
	/**
	 * Taken from the intent's "invitewiz.k2" extra, or 0 when absent. onStart and the receiver
	 * both look the invite up by this id.
	 */
	long inviteId;
	TextView titleView;
	ImageView thumbnail;
	TextView nameView;
	private ViewGroup statusRow;
	private ViewGroup panel;
	private ImageView statusIcon;
	private TextView statusText;
	private ViewGroup countRow;
	private TextView countText;
	private ViewGroup responseContainer;
	private TextView detailText;
	private ViewGroup responseRow;
	private TextView responseText;
	private ViewGroup actionList;
	private LinearLayout headerLayout;
	/**
	 * Row with action id 24 from the latest bindActionRows run. It is replaced on every rebind.
	 */
	TextView tagRow;
	/**
	 * One drawable instance, loaded in onCreate, that backs every divider view in the action list.
	 */
	private Drawable divider;
	final ContactQuery contactQuery = ContactQuery.getInstance();
	/**
	 * Created once and passed to each DateFormats.formatTimeOrDate call in bindInviteInfo.
	 */
	private Time startTime;
	private Time endTime;
	/**
	 * True only between a successful onStart and onStop, so Analytics.stopActivityTracking runs
	 * only after tracking was started.
	 */
	private boolean loaded;
	/**
	 * Registered in onResume and unregistered in onPause, so invite updates reach the activity
	 * only while it is resumed.
	 */
	private BroadcastReceiver updateReceiver;
	private RadioGroup.OnCheckedChangeListener checkedListener;

	
	/**
	 * The receiver, the radio listener and the Time objects exist before onCreate. The same
	 * checkedListener is attached each time dialog 1 is prepared.
	 */
	public InviteDetailActivity2() {
		startTime = new Time();
		endTime = new Time();
		loaded = false;
		updateReceiver = new InviteUpdateReceiver(this);
		checkedListener = new AttendeeRadioListener(this);
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		final String prevTitle = intent.getStringExtra("invitewiz.k3");
		// A missing extra gives 0. If InviteStore returns null for that id, onStart finishes the
		// activity.
		this.inviteId = intent.getLongExtra("invitewiz.k2", 0);
		setTitle(prevTitle);
		setContentView(R.layout.invite_detail);

		this.headerLayout = findViewById(R.id.header);
		this.titleView = findViewById(R.id.title);
		this.nameView = findViewById(R.id.name);
		this.statusRow = findViewById(R.id.status_row);
		this.panel = findViewById(R.id.panel);
		this.statusIcon = findViewById(R.id.status_icon);
		this.statusText = findViewById(R.id.status_text);
		this.countRow = findViewById(R.id.count_row);
		this.countText = findViewById(R.id.count_text);
		this.responseContainer = findViewById(R.id.response_container);
		this.detailText = findViewById(R.id.detail_text);
		this.responseRow = findViewById(R.id.response_row);
		this.responseText = findViewById(R.id.response_text);
		this.actionList = findViewById(R.id.action_list);

		final Resources res = getResources();
		this.divider = res.getDrawable(R.drawable.divider);
		this.headerLayout.getBackground().setDither(true);
		this.panel.getBackground().setDither(true);
		
		final LayoutInflater inflater = (LayoutInflater) getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with the header as parent but without attaching gives the views header layout
		// params. Index 0 puts the thumbnail before the header's other children.
		final View recyclableLayout = inflater.inflate(R.layout.invite_thumbnail,
			this.headerLayout, false);
		this.thumbnail = recyclableLayout.findViewById(R.id.thumbnail);
		this.headerLayout.addView(this.thumbnail, 0);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Cleared first, so when the invite is missing and finish() runs, onStop does not stop
		// tracking that never started.
		loaded = false;
		final long inviteId = this.inviteId;
		final InviteDetails invite = InviteStore.getItem(this, inviteId);
		this.invite = invite;
		// With no row for this id, the activity finishes without binding any views.
		if (invite == null) {
			finish();
		} else {
			markRead();
			this.titleView.setText(invite.name);
			// A photoId of 0 gets the default thumbnail, centred rather than scaled.
			if (invite.photoId == 0) {
				this.thumbnail.setImageResource(R.drawable.default_thumbnail);
				this.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
			}
			final InviteUpdateTask task = new InviteUpdateTask(this);
			task.execute();
			bindInviteInfo();
			bindActionRows();
			// Tracking started here is stopped in onStop only because loaded becomes true on the
			// next line.
			Analytics.startActivityTracking(this);
			loaded = true;
		}
	} 

	@Override
	protected void onResume() {
		super.onResume();
		// Kept paired with unregisterReceiver in onPause, since unregistering a receiver that is
		// not registered throws.
		registerReceiver(updateReceiver, 
			new IntentFilter("invitewiz.a7"));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(updateReceiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (this.loaded) {
			Analytics.stopActivityTracking(this);
			loaded = false;
		}
	}
	
	/**
	 * Only unread invites get the background update. It runs from onStart and from the update
	 * receiver, so it can run more than once per visit.
	 */
	final void markRead() {
		if (this.invite.unread) {
			final MarkReadTask task = new MarkReadTask(this, this.inviteId);
			task.execute();
		}
	}
	
	/**
	 * Fills the status panel from invite. Response 0 hides the whole status row. Any other
	 * response sets the label, the guest-count row, the icon, the time line and, when mode is
	 * above 0, the response row.
	 */
	final void bindInviteInfo() {
		final InviteDetails invite = this.invite;
		if (invite.response == 0) {
			this.statusRow.setVisibility(View.GONE);
		} else {
			this.statusRow.setVisibility(View.VISIBLE);
			String status = invite.note;
			// A null or empty note falls back to the response's own label.
			if (status == null || (status.length() == 0)) {
				final int level = invite.response;
				switch (level) {
				case 1:
					status = getString(R.string.status_accept);
					break;
				case 2:
					status = getString(R.string.status_decline);
					break;
				case 3:
					status = getString(R.string.status_maybe);
					break;
				case 4:
					status = getString(R.string.status_pending);
					break;
				default:
					status = "";
				}
			}
			// Despite its name, sortKey holds the guest count. A count of 0 or less hides the row
			// and 1 uses the singular string; 3, for example, becomes "+3" inside guests_format.
			final int sortKey = invite.guests;
			if (sortKey > 0) {
				this.countRow.setVisibility(View.VISIBLE);
				if (sortKey == 1) {
					this.countText.setText(R.string.one_guest);
				} else {
					final String appendText = "+" + sortKey;
					final String text = getString(R.string.guests_format, appendText);
					this.countText.setText(text);
				}
			} else {
				this.countRow.setVisibility(View.GONE);
			}
			// A response outside 1 to 4 leaves iconId at 0 and, unless a note exists, an empty
			// label.
			int iconId = 0;
			switch (invite.response) {
			case 1:
				iconId = R.drawable.status_accept;
				break;
			case 2:
				iconId = R.drawable.status_decline;
				break;
			case 3:
				iconId = R.drawable.status_maybe;
				break;
			case 4:
				iconId = R.drawable.status_pending;
			}
			String detail;
			// Both format strings receive the same formatted createdAt, and manualResponse only
			// picks which format is used.
			if (invite.manualResponse) {
				detail = String.format(getString(R.string.time_format_hidden),
					DateFormats.formatTimeOrDate(this, invite.createdAt,
						this.startTime, this.endTime));
			} else {
				detail = String.format(getString(R.string.time_format),
					DateFormats.formatTimeOrDate(this, invite.createdAt,
						this.startTime, this.endTime));
			}
			this.statusIcon.setImageResource(iconId);
			this.statusText.setText(status);
			this.detailText.setText(detail);
			// A mode above 0 shows the response row on opaque white. Modes 1
			// and 2 choose its label.
			if (invite.mode > 0) {
				this.responseContainer.setBackgroundColor(Color.WHITE);
				this.responseRow.setVisibility(View.VISIBLE);
				int modeStringId = 0;
				switch (invite.mode) {
				case 1:
					modeStringId = R.string.response_mode_first;
					break;
				case 2:
					modeStringId = R.string.response_mode_second;
				}
				status = getString(modeStringId);
				this.responseText.setText(status);
			} else {
				// At mode 0 the container gets its drawable background back, replacing the white
				// set by an earlier bind with mode above 0.
				this.responseContainer.setBackgroundResource(
					R.drawable.response_background);
				this.responseRow.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rebuilds the list from scratch, so repeated binds do not stack rows. Level 0 offers only
	 * "respond"; other levels start with a divider. The row ids are handled in
	 * AttendeeActionListener.
	 */
	final void bindActionRows() {
		this.actionList.removeAllViews();
		final LayoutInflater inflater = (LayoutInflater) getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);
		String text;
		// For example, response 1 with mode 0 yields a divider, then rows 52, 20, 21, 23, 24, 53
		// and 25, each followed by its own divider. Response 0 yields 19, 23, 24, 53 and 25 with
		// no leading divider.
		if (this.invite.response == 0) {
			text = getString(R.string.respond);
			addActionRow(inflater, text, 19);
		} else {				
			addDivider();
			if (this.invite.mode > 0) {
				text = getString(R.string.clear_response);
				addActionRow(inflater, text, 22);
			}
			final int level = this.invite.response;
			if ((level == 1) || (level == 3)) {
				text = getString(R.string.set_additional_attendees);
				addActionRow(inflater, text, 52);
			}
				text = getString(R.string.change_response);
				addActionRow(inflater, text, 20);
				text = getString(R.string.remove_response);
				addActionRow(inflater, text, 21);
		}
			text = getString(R.string.send_message);
			addActionRow(inflater, text, 23);
			// When nameView carries a tag, its text fills call_format; otherwise the plain call
			// label is used.
			if (this.nameView.getTag() != null) {
				text = getString(R.string.call_format,
					this.nameView.getTag().toString());
			} else {
				text = getString(R.string.call);
			}
			this.tagRow = addActionRow(inflater, text, 24);
			text = getString(R.string.send_attendee_list);
			addActionRow(inflater, text, 53);
			text = getString(R.string.delete_invite);
			addActionRow(inflater, text, 25);
	}

	/**
	 * Inflates one row without attaching it, adds it to actionList, wires an
	 * AttendeeActionListener with the given id and appends a divider, so every row ends with one
	 * divider. The row is returned so the caller can keep it.
	 */
	private TextView addActionRow(final LayoutInflater inflater, 
			final String text, final int actionId) {
		final TextView item = (TextView) inflater.inflate(R.layout.action_row,
			this.actionList, false);
		item.setText(text);
		this.actionList.addView(item);
		item.setOnClickListener(new AttendeeActionListener(this, actionId));
		addDivider();
		return item;
	}

	/**
	 * Appends one divider view. bindActionRows also calls this directly to put a divider before
	 * the first row when a response exists.
	 */
	private void addDivider() {
		final ImageView divider = new ImageView(this);
		// The width matches the parent, and the height comes from the drawable. One drawable instance backs
		// every divider.
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, this.divider.getIntrinsicHeight());
		params.setMargins(0, 0, 0, 0);
		divider.setLayoutParams(params);
		divider.setBackgroundDrawable(this.divider);
		this.actionList.addView(divider);
	}

	@Override
	protected Dialog onCreateDialog(final int dialogId) {
		AlertDialog.Builder builder;
		Dialog dialog = null;
		switch (dialogId) {
		case 1:
			final LayoutInflater inflater = LayoutInflater.from(this);
			// The same inflated layout goes to ApplyGuestsClickListener, so on OK that listener
			// reads the radios and fields the user just edited.
			final View layout = inflater.inflate(R.layout.respond_dialog, null);
			builder = new AlertDialog.Builder(this);
			dialog = builder.setTitle(invite.name)
				.setView(layout)
				.setPositiveButton(R.string.ok,
					new ApplyGuestsClickListener(this, layout))
				.setNegativeButton(R.string.cancel,
					new GuestDialogNegativeListener(this))
				.create();
			break;
		case 2:
			builder = new AlertDialog.Builder(this);
			dialog = builder.setTitle(invite.name)
				.setMessage(R.string.confirm_remove_response)
				.setPositiveButton(R.string.ok, new RemoveResponseListener(this))
				.setNegativeButton(R.string.cancel,
					new ConfirmDialogNegativeListener(this))
				.create();
			break;
		case 3:
			builder = new AlertDialog.Builder(this);
			dialog = builder.setTitle(invite.name)
				.setMessage(R.string.confirm_delete)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(R.string.delete, new ConfirmDeleteListener(this))
				.setNegativeButton(R.string.cancel,
					new RemoveDialogNegativeListener(this))
				.create();
			break;
		case 4:
			builder = new AlertDialog.Builder(this);
			dialog = builder.setTitle(R.string.clear_response_title)
				.setMessage(R.string.confirm_clear_response)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(R.string.ok, new ClearResponseListener(this))
				.setNegativeButton(R.string.cancel,
					new AlertNegativeListener(this))
				.create();
			break;
		case 5:
			builder = new AlertDialog.Builder(this);
			dialog = builder.setTitle(R.string.additional_guests)
				.setItems(R.array.guest_choices, new ChoiceItemClickListener(this))
				.create();
			break;
		case 6:
			dialog = InviteUtils.buildConfirmDialog(this, R.string.set_additional_attendees,
				"SetAdditionalAttendees");
			break;
		case 7:
			dialog = InviteUtils.buildConfirmDialog(this, R.string.send_attendee_list,
				"SendAttendeeList");
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(final int dialogId, final Dialog dialog) {
		switch (dialogId) {
		case 1:
			dialog.setTitle(invite.name);
			final RadioGroup radios = dialog.findViewById(R.id.response_group);
			// Attaching the listener keeps the guest field in step with later taps. The direct
			// updateGuestCount call below applies the same rule to the initial selection.
			radios.setOnCheckedChangeListener(checkedListener);
			final int level = invite.response;
			switch (level) {
			case 1:
				radios.check(R.id.radio_accept);
				break;
			case 2:
				radios.check(R.id.radio_decline);
				break;
			case 3:
				radios.check(R.id.radio_maybe);
				break;
			default:
				radios.clearCheck();
				break;
			}
			updateGuestCount(radios);
			
			((EditText) dialog.findViewById(R.id.guest_count)).setText(
				String.valueOf(invite.guests));
			((EditText) dialog.findViewById(R.id.note)).setText(
				invite.note == null ? "" : invite.note);
			radios.requestFocus();
			break;
		// Dialogs 2 and 3 only need their title refreshed; every other id keeps what
		// onCreateDialog set.
		case 2:
		case 3:
			dialog.setTitle(invite.name);
			break;
		}
	}
	
	/**
	 * Enables the guest field for accept or maybe. For any other selection it writes "0" into the
	 * field and disables it. When isFeatureSupported(this, 1) is false, the whole guest layout is
	 * hidden instead. guest_layout is looked up under the radio group, so it must sit inside
	 * response_group.
	 */
	void updateGuestCount(final RadioGroup radios) {
		final LinearLayout guestLayout = radios.findViewById(
			R.id.guest_layout);
		final EditText guestCount = guestLayout.findViewById(
			R.id.guest_count);
		if (isFeatureSupported(this, 1)) {
			final int checkedId = radios.getCheckedRadioButtonId();
			if ((checkedId == R.id.radio_accept) ||
					(checkedId == R.id.radio_maybe)) {
				guestCount.setEnabled(true);
			} else {
				guestCount.setText("0");
				guestCount.setEnabled(false);
			}
		} else {
			guestLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Stores the count through InviteStore.setItemCount and finishes the activity on success. A
	 * SQLException shows the database-error alert and keeps the activity open.
	 * ChoiceItemClickListener passes a list index here, and GuestCountOkListener passes a parsed
	 * number.
	 */
	void saveGuestCount(final int guests) {
		boolean success = false;
		try {	                            
			InviteStore.setItemCount(this, this.invite.id, guests);
			success = true;
		} catch (SQLException e) {
			DialogHelper.showAlert(this, R.string.database_error, null);
		}
		if (success) {
			finish();
		}
	}	
	
	/**
	 * Scans InviteUtils' public methods for the first whose parameters are (int, int, Context,
	 * boolean) and invokes it with (0, type, ctx, true), using its Boolean result as the answer.
	 * No match, any exception or a null result all give false.
	 */
	static boolean isFeatureSupported(final Context ctx, final int type) {
		Boolean result = false;
		final Method[] methods = InviteUtils.class.getMethods();
		for (Method method : methods) {
			final Class[] params = method.getParameterTypes();
			if (params != null && params.length == 4 &&
					(params[0] == int.class) && (params[1] == int.class) &&
					(params[2] == Context.class) && 
					(params[3] == boolean.class)) {
				try {
					// The null receiver means only a static method can succeed. An instance
					// method, or a return value that is not a Boolean, throws here, the exception
					// is swallowed, and result stays false.
					result = (Boolean) method.invoke(null, 0, type, ctx, true);
				} catch (Exception e) {
					// fail silently
				}
				break;
			}
		}
		return (result == null ? false : result);
	}
}

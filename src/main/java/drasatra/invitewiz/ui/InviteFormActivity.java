/*
 * Runs the invitation form: bindViews finds the widgets, bindListeners wires them, and setTimes
 * and setNotify load starting values. Calls must come in that order: setLayoutAndTitle, then
 * bindViews, then bindListeners last. The two Time fields are the only store for start and end;
 * pickers change them in place and onSaveInstanceState saves them. fillInvite copies the form into
 * an EventRecord, and buildPreview renders that record as the message. refreshSummary shows the
 * message's segment count on the details button, and showInviteDetails shows the full text.
 * Subclasses supply the contacts behind the longest names and the submit label.
 */
package drasatra.invitewiz.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

/**
 * The invitation form: event name, place, notes, start and end, the option boxes and a live
 * size of the message the form makes. Subclasses own the contacts and the submit label.
 */
public abstract class InviteFormActivity extends BaseActivity {
	/**
	 * These view fields are null until bindViews runs; every method below except the dialog
	 * builders reads them.
	 */
	EditText titleEdit;
	EditText locationEdit;
	EditText notesEdit;
	CheckBox allDayCheck;
	CheckBox lockedCheck;
	CheckBox reminderCheck;
	CheckBox notifyCheck;
	CheckBox ratingCheck;
	CheckBox shareCheck;
	View logoImage;
	View optionsButton;
	Button detailsButton;
	Button submitButton;
	TextView startDateView;
	TextView endDateView;
	TextView startTimeView;
	TextView endTimeView;
	/**
	 * The longest display name and short name among the chosen contacts; the message size is
	 * measured with them in place of the name placeholders.
	 */
	String longestName = "";
	String longestFirstName = "";
	/**
	 * Changed in place only: the time pickers keep references to these two.
	 */
	final Time startTime = new Time();
	final Time endTime = new Time();
	/**
	 * The layout's own notes hint, saved so updateNotesHint can put it back after showing the
	 * mandatory-notes text.
	 */
	private CharSequence notesHint;

	/**
	 * Must run before bindViews, because findViewById only finds views once the content view is
	 * set.
	 */
	final void setLayoutAndTitle(int layoutRes, int titleRes) {
		setContentView(layoutRes);
		setTitle(titleRes);
	}

	final void bindViews() {
		titleEdit = findViewById(R.id.title_edit);
		locationEdit = findViewById(R.id.location_edit);
		notesEdit = findViewById(R.id.notes_edit);
		// Read here, before updateNotesHint can replace the hint; reading it later could save the
		// mandatory text as the default.
		notesHint = notesEdit.getHint();
		allDayCheck = findViewById(R.id.all_day_check);
		lockedCheck = findViewById(R.id.locked_check);
		reminderCheck = findViewById(R.id.reminder_check);
		notifyCheck = findViewById(R.id.notify_check);
		ratingCheck = findViewById(R.id.rating_check);
		// Leaving the footer out is a paid feature, as on the message screen.
		ratingCheck.setEnabled(InviteActivity4.isFeatureAvailable(this)
				|| PrefsHelper.getBooleanPrefByName(this, "invitewiz.p14", false));
		shareCheck = findViewById(R.id.share_check);
		logoImage = findViewById(R.id.logo_image);
		optionsButton = findViewById(R.id.options_button);
		detailsButton = findViewById(R.id.details_button);
		submitButton = findViewById(R.id.submit_button);
		startDateView = findViewById(R.id.start_date);
		endDateView = findViewById(R.id.end_date);
		startTimeView = findViewById(R.id.start_time);
		endTimeView = findViewById(R.id.end_time);
	}

	/**
	 * Called last in onCreate, once the boxes hold their first states, so the listeners start from
	 * a filled form.
	 */
	final void bindListeners() {
		// One watcher serves all three text fields, so an edit to any of them gets the same
		// handling.
		OwnerTextWatcher watcher = new OwnerTextWatcher(this);
		titleEdit.addTextChangedListener(watcher);
		locationEdit.addTextChangedListener(watcher);
		notesEdit.addTextChangedListener(watcher);
		reminderCheck.setOnCheckedChangeListener(new OwnerCheckListener(this));
		OwnerRefreshListener refresher = new OwnerRefreshListener(this);
		allDayCheck.setOnCheckedChangeListener(refresher);
		lockedCheck.setOnCheckedChangeListener(refresher);
		notifyCheck.setOnCheckedChangeListener(new OwnerUpdateListener(this));
		ratingCheck.setOnCheckedChangeListener(new RatingCheckListener(this));
		shareCheck.setOnCheckedChangeListener(new OwnerValueListener(this));
		// Each opener keeps the Time it was given, so later changes must go into these same
		// objects, as setTimes does.
		startTimeView.setOnClickListener(new TimePickerOpener(this, startTime));
		endTimeView.setOnClickListener(new TimePickerOpener(this, endTime));
		View.OnClickListener dateOpener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// One listener serves both date views: the clicked view chooses which Time seeds
				// the picker and is passed to DatePickerListener. Time.month is 0-based, as
				// DatePickerDialog expects.
				Time time = view == startDateView ? startTime : endTime;
				new DatePickerDialog(InviteFormActivity.this,
						new DatePickerListener(InviteFormActivity.this, view),
						time.year, time.month, time.monthDay).show();
			}
		};
		startDateView.setOnClickListener(dateOpener);
		endDateView.setOnClickListener(dateOpener);
		// A box restored to its layout state fires no listener, so both follow it once here.
		updateNotesHint(reminderCheck.isChecked());
		updateVisibility();
		refreshSummary();
	}

	/**
	 * Sets both Times in place, then all four labels, then the summary, since fillInvite reads the
	 * times into the message. Needs bindViews to have run.
	 */
	final void setTimes(long startMillis, long endMillis) {
		startTime.set(startMillis);
		endTime.set(endMillis);
		formatDate(startDateView, startMillis);
		formatTime(startTimeView, startMillis);
		formatDate(endDateView, endMillis);
		formatTime(endTimeView, endMillis);
		refreshSummary();
	}

	/**
	 * The reminder box (the event details in the message) and the notes hint that follows it.
	 */
	final void setNotify(boolean checked) {
		reminderCheck.setChecked(checked);
		// Called directly because setChecked fires no listener when the state does not change, or
		// before bindListeners.
		updateNotesHint(checked);
	}

	/**
	 * Keeps a template's time of day and length but moves its start to today.
	 */
	final void shiftToToday(long startMillis, long endMillis) {
		// Copies the template's start, then puts today's year, month and day into it, so its hour
		// and minute stay.
		Time time = new Time();
		time.set(startMillis);
		Time today = new Time();
		today.setToNow();
		time.year = today.year;
		time.month = today.month;
		time.monthDay = today.monthDay;
		// normalize(true) recomputes the fields and returns millis. Example: a template from 19:00
		// to 21:00 on an earlier day gives 19:00 today and, keeping the 7,200,000 ms length, 21:00
		// today.
		long start = time.normalize(true);
		setTimes(start, start + (endMillis - startMillis));
	}

	/**
	 * All-day hides the times; the end shows only while the locked box (end given) is checked.
	 */
	final void updateVisibility() {
		boolean allDay = allDayCheck.isChecked();
		boolean withEnd = lockedCheck.isChecked();
		startTimeView.setVisibility(allDay ? View.GONE : View.VISIBLE);
		endDateView.setVisibility(withEnd ? View.VISIBLE : View.GONE);
		// The end time needs both boxes. Example: all-day and end both checked shows the end date
		// but no start or end time; the start date is always shown.
		endTimeView.setVisibility(withEnd && !allDay ? View.VISIBLE : View.GONE);
	}

	/**
	 * Notes are required unless the event details go into the message, and the hint says so.
	 */
	final void updateNotesHint(boolean detailsIncluded) {
		notesEdit.setHint(detailsIncluded ? notesHint : getText(R.string.mandatory_notes));
	}

	/**
	 * view must be a TextView; the cast fails for anything else.
	 */
	final void formatDate(View view, long millis) {
		((TextView) view).setText(DateUtils.formatDateTime(this, millis, DateUtils.FORMAT_SHOW_WEEKDAY
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL));
	}

	final void formatTime(View view, long millis) {
		((TextView) view).setText(DateUtils.formatDateTime(this, millis, DateUtils.FORMAT_SHOW_TIME));
	}

	/**
	 * The message as it is sent, with the longest chosen names in its name placeholders.
	 */
	final String buildPreview() {
		// A fresh record each time, so the preview never reuses a saved campaign's id or state.
		EventRecord record = new EventRecord();
		fillInvite(record);
		InviteMessageBuilder.buildInviteMessage(this, record);
		PlaceholderFlags flags = InviteMessageBuilder.detectPlaceholders(record.messageText);
		if (flags.anyPlaceholder) {
			// The longest names go in place of the per-contact values, so the size is counted for
			// the longest message any contact can get.
			return InviteMessageBuilder.replacePlaceholders(this, record.messageText, flags, longestName, 0,
					longestFirstName, longestFirstName);
		}
		// With no placeholders the text is the same for every contact.
		return record.messageText;
	}

	final void refreshSummary() {
		// Called after any change that alters the message; a missed call leaves a stale count on
		// the button.
		detailsButton.setText(InviteMessageBuilder.buildSegmentCounter(buildPreview()));
	}

	protected abstract void updateSubmitLabel(boolean share);

	/**
	 * A null listener means OK only closes the dialog.
	 */
	final Dialog createMessageDialog(int titleRes, int messageRes) {
		return new AlertDialog.Builder(this)
			.setTitle(titleRes)
			.setMessage(messageRes)
			.setPositiveButton(R.string.ok_button, null)
			.create();
	}

	/**
	 * Inserts a name or date placeholder into the notes at the cursor. The labels are the last
	 * three of the event screen's insert options, which insert the same codes.
	 */
	final Dialog createOptionsDialog() {
		String[] labels = getResources().getStringArray(R.array.insertOptions);
		// copyOfRange(labels, 2, 5) takes labels 2, 3 and 4, so item which pairs with
		// codes[which]: the first shown label inserts "%F".
		final String[] codes = { "%F", "%N", "%C" };
		return new AlertDialog.Builder(this)
			.setTitle(R.string.insertDialogTitle)
			.setItems(Arrays.copyOfRange(labels, 2, 5), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					InviteUtils.insertText(notesEdit, codes[which], false);
				}
			})
			.create();
	}

	/**
	 * Shows the whole message as it will be sent.
	 */
	final void showInviteDetails() {
		// The title is the button's current text, the segment count from the last refreshSummary.
		new AlertDialog.Builder(this)
			.setTitle(detailsButton.getText())
			.setMessage(buildPreview())
			.setPositiveButton(R.string.ok_button, null)
			.show();
	}

	/**
	 * Copies the form into a new campaign record. The reminder box puts the event details into the
	 * message (kind 1), notify asks for replies (askForReplies), rating adds the footer (appendFooter), and the
	 * locked box shows the end (hasEnd). startDay is the start's Julian day.
	 */
	final void fillInvite(EventRecord invite) {
		// The fields cross over: the title edit goes to name, the location edit to title, and the
		// notes to location. createCampaign stores these as c201, c206 and c207.
		invite.name = titleEdit.getText().toString().trim();
		invite.title = locationEdit.getText().toString().trim();
		invite.location = notesEdit.getText().toString().trim();
		// toMillis(true) ignores the isDst flag and works it out from the date.
		invite.startTime = startTime.toMillis(true);
		invite.endTime = endTime.toMillis(true);
		invite.allDay = allDayCheck.isChecked();
		invite.hasEnd = lockedCheck.isChecked();
		// The Julian day is taken from the start millis and startTime's own UTC offset, so it is
		// the local day.
		invite.startDay = Time.getJulianDay(invite.startTime, startTime.gmtoff);
		invite.kind = reminderCheck.isChecked() ? 1 : 0;
		invite.askForReplies = notifyCheck.isChecked();
		invite.appendFooter = ratingCheck.isChecked();
	}

	/**
	 * The licence gate of InviteUtils.isAllowed: question 0 asks "unlocked?", 1 asks "locked?".
	 */
	static boolean callFormatter(Context context, int question, int feature) {
		// Passes the arguments through with true as the last flag.
		return InviteUtils.isAllowed(question, feature, context, true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the two times are saved here; the other fields rely on the views keeping their own
		// state.
		outState.putLong("invitewiz.k5", startTime.toMillis(true));
		outState.putLong("invitewiz.k6", endTime.toMillis(true));
	}
}

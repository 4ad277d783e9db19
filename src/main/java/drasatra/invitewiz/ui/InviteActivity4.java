/*
 * Screen for writing and sending an invitation for one event. The user types text, inserts
 * placeholders or summaries through an insert dialog, and picks which of five groups to include
 * through a filter dialog before sending through SendTask. The five-element selections array is
 * the shared state. It is restored from saved state or defaulted to all true in onCreate, written
 * by the filter dialog's listeners, and read by loadSummary, the label and send-button updates,
 * refreshCounts and the send path. A broadcast receiver, registered only between onResume and
 * onPause, refreshes the dialog counts when a broadcast names this event.
 */
package drasatra.invitewiz.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Composes the invitation message for the attendees of an event
 * and sends it.
 */
public class InviteActivity4 extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private static final String TAG = InviteActivity4.class.getSimpleName();
    
    private TextView titleView;
    private TextView previewView;
    private ViewGroup optionsPanel;
    private TextView selectionLabel;
    private TextView selectionDetail;
    private ImageView iconView;
    /**
     * Package-private so OptionClickListener can insert text into it.
     */
    EditText messageEdit;
    private CheckBox appendCheckBox;
    private CheckBox sendCheckBox;
    private Button chooseButton;
    private Button sendButton;
    /**
     * Event id from the launching intent, 0 when the extra is absent; the dialog listeners and the
     * update receiver read it.
     */
    long eventId = 0;
    /**
     * Five include flags, in the same index order as the filter checkboxes and the InviteStore and
     * SendTask arguments; non-null once onCreate has run.
     */
    boolean[] selections;
    
    /* Filter dialog widgets */
    private View dialogView;
    private LinearLayout firstRow;
    private LinearLayout secondRow;
    private LinearLayout thirdRow;
    private LinearLayout fourthRow;
    private LinearLayout fifthRow;
    private TextView oneCountLabel;
    private TextView threeCountLabel;
    private TextView twoCountLabel;
    private TextView fourCountLabel;
    private TextView zeroCountLabel;
    /**
     * Package-private so CancelListener can read them; null until the filter dialog is first
     * created.
     */
    CheckBox firstCheckBox;
    CheckBox secondCheckBox;
    CheckBox thirdCheckBox;
    CheckBox fourthCheckBox;
    CheckBox fifthCheckBox;

    private String titleText;
    /**
     * Set once the filter dialog's views exist; refreshCounts does nothing before that.
     */
    private boolean dialogReady = false;
    
    /**
     * Strings built by InviteUtils.repeatX from the two lengths loadSummary fetches;
     * refreshPreview substitutes them for placeholders.
     */
    protected String summaryHead = "";
    protected String summaryTail = "";
    
    private final TextWatcher textWatcher = new MessageTextWatcher(this);

    /**
     * Registered in onResume and unregistered in onPause, so it only fires while the screen is in
     * the foreground.
     */
    private BroadcastReceiver updateReceiver = new UpdateReceiver(this);

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int res = R.layout.invite_screen;
        // requestWindowFeature has to come before setContentView; the custom title layout is
        // applied only if the feature was granted.
        boolean custom = this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(res);
        if (custom) {
            this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
        }
        
        // Found before setTitle is called below, so the overridden setTitle can write into this
        // view when it exists.
        titleView = this.findViewById(R.id.title);
        previewView = this.findViewById(R.id.preview);
        
        eventId = getIntent().getLongExtra("invitewiz.k1", 0);
        titleText = getIntent().getStringExtra("invitewiz.k3");
        setTitle(titleText);
        
        optionsPanel = findViewById(R.id.optionsPanel);
        selectionLabel = findViewById(R.id.selectionLabel);
        selectionDetail = findViewById(R.id.selectionDetail);
        iconView = findViewById(R.id.icon);
        messageEdit = findViewById(R.id.messageEdit);
        appendCheckBox = findViewById(R.id.appendCheckBox);
        sendCheckBox = findViewById(R.id.sendCheckBox);
        chooseButton = findViewById(R.id.chooseButton);
        sendButton = findViewById(R.id.sendButton);
        
        // Same key onSaveInstanceState writes, so filter choices survive recreation.
        if (savedInstanceState != null) {
            selections = savedInstanceState.getBooleanArray("invitewiz.k25");
        }
        
        // First launch, or a bundle without the array: all five groups start selected.
        if (selections == null) {
            selections = new boolean[] {
                true, true, true, true, true
            };
        }
        
        // Reads selections, so it must follow the default assignment above.
        updateSelectionLabel();

        // Only on a fresh start, so a recreated screen does not overwrite the user's choice with
        // the preference.
        if (savedInstanceState == null) {
            appendCheckBox.setChecked(PromptSettings.isFooterEnabled(this));
        }

        optionsPanel.setOnClickListener(this);
        appendCheckBox.setOnCheckedChangeListener(this);
        sendCheckBox.setOnCheckedChangeListener(this);
        chooseButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        messageEdit.addTextChangedListener(textWatcher);
        
        // Fills summaryHead and summaryTail for the current selections before any preview is
        // built.
        loadSummary();
    }

    @Override
    public void setTitle(CharSequence title) {
        // While titleView is null, for example before onCreate has looked it up, the platform
        // title is used instead.
        if (titleView != null) {
            titleView.setText(title);
        } else {
            super.setTitle(title);
        }        
    }

    /**
     * Passes the five flags to InviteStore, takes back two lengths, and turns index 0 into
     * summaryHead and index 1 into summaryTail. Callers must rerun it after selections change, as
     * CancelListener does, or the preview uses stale strings.
     */
    final void loadSummary() {
        int[] summary = InviteStore.getLongestNameLengths(this, eventId,
                    selections[0], selections[1], selections[2], selections[3], selections[4]);
        
        summaryHead = InviteUtils.repeatX(summary[0]);
        summaryTail = InviteUtils.repeatX(summary[1]);
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the send button's label and enabled state each time the screen returns to the
        // foreground.
        updateSendButton(sendCheckBox.isChecked());
        updateSendEnabled();
        // The footer checkbox is enabled if the feature check passes or the stored preference is
        // true; that preference defaults to false.
        boolean avail = (InviteActivity4.isFeatureAvailable(this)
                || PrefsHelper.getBooleanPrefByName(this, "invitewiz.p14", false));
        appendCheckBox.setEnabled(avail);
        // Each resume registers once and each pause unregisters once, keeping the two calls
        // balanced.
        registerReceiver(updateReceiver, new IntentFilter("invitewiz.a7"));
    }

    /** {@inheritDoc} */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(updateReceiver);
    }

    /** {@inheritDoc} */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBooleanArray("invitewiz.k25", selections);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 44 is matched in onOptionsItemSelected to close the screen.
        MenuItem mi = menu.add(Menu.NONE, 44, 1, R.string.menuFinish);
        mi.setIcon(R.drawable.menu_finish);
        mi.setAlphabeticShortcut('d');
        return super.onCreateOptionsMenu(menu);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item 44 returns true; any other id returns whatever the superclass reports.
        boolean result = true;
        switch (item.getItemId()) {
        case 44:
            this.finish();
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        
        return result;
    }

    @Override
    public void onClick(View v) {
        // The ids passed to showDialog select cases in onCreateDialog: 2 is the insert menu, 1 the
        // filter dialog.
        if (v == chooseButton) {
            showDialog(2);
        } else if (v == sendButton) {
            // Sends the same text the preview is built from, with the footer if enabled. SendTask
            // gets the five flags and the confirmation state as they are at the moment of the
            // click.
            String template = buildMessageText();
            boolean confirmed = sendCheckBox.isChecked();
            SendTask sendTask = new SendTask(this, template,
                    selections[0], selections[1], selections[2], selections[3],
                    selections[4], confirmed);
            sendTask.execute();
        } else if (v == optionsPanel || v == iconView) {
            showDialog(1);
        } else if (v == firstRow) {
            // A row click only toggles its dialog checkbox; selections is updated from the
            // checkboxes later, for example by CancelListener when the dialog is cancelled.
            firstCheckBox.toggle();
        } 
        
        // Each row is compared by identity, so a click toggles only the checkbox of the row that
        // was tapped.
        if (v == secondRow) {
            secondCheckBox.toggle();
        } 
        
        if (v == thirdRow) {
            thirdCheckBox.toggle();
        } 
        
        if (v == fourthRow) {
            fourthCheckBox.toggle();
        } 
        
        if (v == fifthRow) {
            fifthCheckBox.toggle();
        }
    }
    
    /**
     * Trims the typed text and, when the footer checkbox is ticked, puts the footer on a new line
     * after it. For example, "Hi " trims to "Hi", gains a newline, then the footer; an empty
     * message gets the footer with no newline in front.
     */
    private String buildMessageText() {
        StringBuilder buf;
        String inputVal = messageEdit.getText().toString();
        buf = new StringBuilder(inputVal.trim());
        if (appendCheckBox.isChecked()) {
            int len = buf.length();
            if (len > 0) {
                --len;
                if (buf.charAt(len) != '\n') {
                    buf.append('\n');
                }
            }
            
            InviteMessageBuilder.appendFooter(buf, this);
        }
        
        String msg = buf.toString();
        return msg;
    }

    /** {@inheritDoc} */
    @Override
    protected Dialog onCreateDialog(int id) {
        // The activity's managed-dialog mechanism builds each id once and reuses it;
        // onPrepareDialog refreshes the filter dialog on every later showing. Ids other than 1 to
        // 4 return null.
        Dialog dialog = null;
        
        switch (id) {
        case 1:
            // Inflated without a parent because the AlertDialog hosts it through setView.
            dialogView = LayoutInflater.from(this)
                .inflate(R.layout.filter_dialog, null);
            firstRow = dialogView.findViewById(R.id.firstRow);
            secondRow = dialogView.findViewById(R.id.secondRow);
            thirdRow = dialogView.findViewById(R.id.thirdRow);
            fourthRow = dialogView.findViewById(R.id.fourthRow);
            fifthRow = dialogView.findViewById(R.id.fifthRow);
            oneCountLabel = dialogView.findViewById(R.id.oneCountLabel);
            threeCountLabel = dialogView.findViewById(R.id.threeCountLabel);
            twoCountLabel = dialogView.findViewById(R.id.twoCountLabel);
            fourCountLabel = dialogView.findViewById(R.id.fourCountLabel);
            zeroCountLabel = dialogView.findViewById(R.id.zeroCountLabel);
            firstCheckBox = dialogView.findViewById(R.id.firstCheckBox);
            secondCheckBox = dialogView.findViewById(R.id.secondCheckBox);
            thirdCheckBox = dialogView.findViewById(R.id.thirdCheckBox);
            fourthCheckBox = dialogView.findViewById(R.id.fourthCheckBox);
            fifthCheckBox = dialogView.findViewById(R.id.fifthCheckBox);
            // Row clicks go to this activity's onClick, which toggles the matching checkbox.
            firstRow.setOnClickListener(this);
            secondRow.setOnClickListener(this);
            thirdRow.setOnClickListener(this);
            fourthRow.setOnClickListener(this);
            fifthRow.setOnClickListener(this);
            // Must be set before refreshCounts, which otherwise skips filling the labels and
            // checkboxes.
            dialogReady = true;
            refreshCounts();
            // Cancelling copies the checkbox states into selections through CancelListener; the
            // positive button is handled by FilterDialogOkListener.
            dialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_filter)
                .setTitle(R.string.filterDialogTitle)
                .setView(dialogView)
                .setPositiveButton(R.string.filterDialogOk, new FilterDialogOkListener(this))
                .setOnCancelListener(new CancelListener(this))
                .create();
            break;
        case 2:
            // Positions in the insertOptions array are the which values that OptionClickListener
            // switches on.
            dialog = new AlertDialog.Builder(this).setTitle(R.string.insertDialogTitle)
                .setItems(R.array.insertOptions, new OptionClickListener(this)).create();
            break;
        case 3:
            // Shown by OptionClickListener when the detail insert is unavailable.
            dialog = InviteUtils.buildConfirmDialog(this, R.string.featureUnavailable,
                    "InsertAttendeeList");
            break;
        case 4:
            // Shown by onBackPressed when the message field is not empty.
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.discardDialogTitle)
                    .setMessage(R.string.discardDialogMessage)
                    .setPositiveButton(R.string.discardConfirm, new DiscardMessageListener(this))
                    .setNegativeButton(R.string.discardCancel, new DiscardCancelListener(this))
                    .create();
        }
        
        return dialog;
    }

    /** {@inheritDoc} */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before every showing, so counts and checkboxes reflect current event data and
        // selections rather than their state when the dialog was first built.
        switch (id) {
        case 1:
            refreshCounts();
            break;
        }
    }

    /**
     * Updates checkbox statistics display.
     */
    final void refreshCounts() {
        // Guards calls from UpdateReceiver or onPrepareDialog made before the filter dialog's
        // widgets exist.
        if (dialogReady) {
            String[] counts = new String[5];
            StringBuilder cbuf = new StringBuilder();
            // Counts are keyed by Integer action codes 0 to 4; a missing code reads as null, which
            // formatCount shows as 0.
            HashMap map = InviteStore.getItemCountsByAction(this, eventId);
            // Label order follows the dialog rows: codes 1, 3, 2, 4 and 0 fill slots 0 to 4, the
            // same order as the selection indexes.
            counts[0] = formatCount(R.string.actionOneLabel, 
                    (Integer) map.get(Integer.valueOf(1)), cbuf);
            
            counts[1] = formatCount(R.string.actionThreeLabel,
                    (Integer) map.get(Integer.valueOf(3)), cbuf);
            
            counts[2] = formatCount(R.string.actionTwoLabel,
                    (Integer) map.get(Integer.valueOf(2)), cbuf);
            
            counts[3] = formatCount(R.string.actionFourLabel,
                    (Integer) map.get(Integer.valueOf(4)), cbuf);
            
            counts[4] = formatCount(R.string.actionZeroLabel,
                    (Integer) map.get(Integer.valueOf(0)), cbuf);
            
            oneCountLabel.setText(counts[0]);
            threeCountLabel.setText(counts[1]);
            twoCountLabel.setText(counts[2]);
            fourCountLabel.setText(counts[3]);
            zeroCountLabel.setText(counts[4]);
            // Checkboxes are reset from selections, so toggles from an earlier showing that never
            // reached selections are discarded.
            firstCheckBox.setChecked(selections[0]);
            secondCheckBox.setChecked(selections[1]);
            thirdCheckBox.setChecked(selections[2]);
            fourthCheckBox.setChecked(selections[3]);
            fifthCheckBox.setChecked(selections[4]);
        }
    }

    /**
     * Clears and reuses the caller's buffer to build "label (n)"; a label Yes with a null value
     * gives Yes (0).
     */
    private String formatCount(int resId, Integer value, StringBuilder cbuf) {
        String res;
        int svalue = value != null ? value.intValue() : 0;
        cbuf.setLength(0);
        cbuf.append(this.getString(resId)).append(" (").append(svalue).append(")");
        res = cbuf.toString();
        return res;
    }

    /**
     * All five selected hides the detail line. Otherwise the detail lists labels in
     * code order one, two, three, four, zero, not index order.
     */
    final void updateSelectionLabel() {
        boolean all = selections[0] && selections[1] && selections[2] && selections[3]
                && selections[4];
        if (all) {
            selectionLabel.setText(R.string.allSelected);
            selectionDetail.setVisibility(View.GONE);
        } else {
            selectionLabel.setText(R.string.someSelected);
            StringBuilder cbuf = new StringBuilder();
            if (selections[0]) {
                appendOption(cbuf, R.string.actionOneLabel);
            }

            if (selections[2]) {
                appendOption(cbuf, R.string.actionTwoLabel);
            }

            if (selections[1]) {
                appendOption(cbuf, R.string.actionThreeLabel);
            }

            if (selections[3]) {
                appendOption(cbuf, R.string.actionFourLabel);
            }

            if (selections[4]) {
                appendOption(cbuf, R.string.actionZeroLabel);
            }

            selectionDetail.setText(cbuf);
            selectionDetail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Separates entries with a comma and space; after One and then Two the buffer reads "One,
     * Two".
     */
    private void appendOption(StringBuilder buf, int key) {
        if (buf.length() > 0) {
            buf.append(", ");
        }

        buf.append(getString(key));
    }

    /**
     * Switches between the checked and unchecked send labels; called from onResume and whenever
     * the send checkbox changes.
     */
    private void updateSendButton(boolean confirmed) {
        if (confirmed) {
            sendButton.setText(R.string.sendButtonChecked);
        } else {
            sendButton.setText(R.string.sendButtonUnchecked);
        }
    }

    /**
     * Send is enabled only if at least one group is selected and the untrimmed message text has a
     * length above zero.
     */
    final void updateSendEnabled() {
        boolean valid = selections[0] || selections[1] || selections[2] || selections[3]
                || selections[4];

        if (valid) {
            String bodyText = messageEdit.getText().toString();
            if (bodyText.length() <= 0) {
                valid = false;
            }
        }
        sendButton.setEnabled(valid);
    }
    
    /**
     * Builds the text that would be sent. If placeholders are detected, it substitutes them using
     * the summary strings from loadSummary, then shows the result through buildSegmentCounter.
     * Text without placeholders is passed through unchanged.
     */
    protected final void refreshPreview() {
        String template = buildMessageText();

        String raw;
        PlaceholderFlags pf = InviteMessageBuilder.detectPlaceholders(template);
        if (pf.anyPlaceholder) {
            raw = InviteMessageBuilder.replacePlaceholders(this, template, pf, summaryHead,
                    0, summaryTail, summaryTail);
        } else {
            raw = template;
        }
        
        CharSequence text = InviteMessageBuilder.buildSegmentCounter(raw);
        previewView.setText(text);
    }

    /** {@inheritDoc} */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The send checkbox only changes the button label; the footer checkbox changes the sent
        // text, so the preview is rebuilt.
        if (buttonView == sendCheckBox) {
            updateSendButton(isChecked);
        } else if (buttonView == appendCheckBox) {
            refreshPreview();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onBackPressed() {
        // Non-empty text opens the discard dialog (id 4) instead of finishing, so typed text is
        // not dropped without asking.
        boolean empty = InviteUtils.isEmpty(messageEdit);
        if (!empty) {
            showDialog(4);
        } else {
            finish();
        }
        
    }

    /**
     * Finds the feature check on InviteUtils by its parameter types and
     * asks it whether the feature is available.
     */
    static boolean isFeatureAvailable(Context activity) {
        Boolean result = false;
        // Scans InviteUtils' public methods for the first one taking (int, int, Context, boolean)
        // and calls it statically with 0, 3, the context and true. No match, an exception, or a
        // null return all give false.
        Method[] mList = InviteUtils.class.getMethods();
        for (int i = 0; i < mList.length; ++i) {
            Method method = mList[i];
            Class[] params = method.getParameterTypes();
            if (params == null || params.length != 4) {
                continue;
            }
            
            if (params[0] != Integer.TYPE || params[1] != Integer.TYPE
                    || params[2] != Context.class
                    || params[3] != Boolean.TYPE) {
                continue;
            }
            
            try {
                result = (Boolean) method.invoke(null, 0, 3, activity, true);
            } catch (Exception e) {
                result = false;
            }
            
            // Stops after the first matching signature, whether or not the call succeeded.
            break;
        }
        
        if (result == null) {
            result = false;
        }
        
        return result;
    }
}

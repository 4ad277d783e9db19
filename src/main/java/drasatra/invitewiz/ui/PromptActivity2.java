/*
 * Shows a prompt with rate, share, remind-later and no-thanks buttons, and decides when to start
 * itself. Preference invitewiz.p9 holds the next time in milliseconds at which the prompt may
 * show: -1 turns it off for good, and a future time means wait. maybeShowPrompt reads that value
 * together with the launch count, launch time and campaign count. The buttons and the back key
 * write it. The rated and shared flags survive recreation through the instance state and change
 * the buttons on resume.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.util.HashMap;

/** Displays the prompt for rating and/or sharing. */
public class PromptActivity2 extends BaseActivity implements View.OnClickListener {
    private static final String TAG = PromptActivity2.class.getSimpleName();
    /**
     * The three schedules are read in parallel by index. Entry i matches when at least
     * reminderSchedule[i] days, minLaunchSchedule[i] launches and minDepthSchedule[i] campaigns
     * are reached. For example, entry 1 needs 5 days, 7 launches and 1 campaign.
     */
    private static final int[] reminderSchedule = {3, 5, 7};
    private static final int[] minLaunchSchedule = {5, 7, 10};
    private static final int[] minDepthSchedule = {2, 1, 0};
    /**
     * These are the delays in days used by the remind button and by the back key when nothing was
     * done.
     */
    private static int remindDelayDays = 3;
    private static int backDelayDays = 5;
    private Button rateButton;
    private Button shareButton;
    private Button remindButton;
    private Button noThanksButton;
    private LaunchMode launchMode;
    private boolean rated = false;
    private boolean shared = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.prompt_activity);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.prompt_icon);

        // The extra must be a valid ordinal of LaunchMode. When it is missing, AppLaunch is used.
        launchMode = LaunchMode.values()[getIntent().getIntExtra("invitewiz.k29",
                LaunchMode.AppLaunch.ordinal())];
        // The launcher shows the start-up prompt only while this count is below the maximum.
        if (launchMode == LaunchMode.AppLaunch && savedInstanceState == null) {
            // The count is raised only on first creation, so recreating the activity after a
            // configuration change does not count as another display.
            PrefsHelper.saveInt(this, getString(R.string.pref_prompt_seen_count),
                    PromptSettings.getDisplayCount(this) + 1);
        }

        rateButton = findViewById(R.id.rate_button);
        shareButton = findViewById(R.id.share_button);
        remindButton = findViewById(R.id.remind_button);
        noThanksButton = findViewById(R.id.no_thanks_button);
        rateButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        remindButton.setOnClickListener(this);
        noThanksButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning from the rate or share screen relabels the
        // no-thanks button and hides the rate button once rated.
        if (rated || shared) {
            noThanksButton.setText(R.string.prompt_done);
        }
        if (rated) {
            rateButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onRestoreInstanceState.
        outState.putBoolean("invitewiz.k27", rated);
        outState.putBoolean("invitewiz.k28", shared);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        rated = savedInstanceState.getBoolean("invitewiz.k27");
        shared = savedInstanceState.getBoolean("invitewiz.k28");
    }

    @Override
    public void onClick(final View v) {
        if (v == rateButton) {
            // Rating and sharing set their flag but do not finish the screen, so the user can
            // still do the other.
            rated = true;
            InviteUtils.unscramble("b%\" #'wv");
            InviteUtils.openRatePage(this);

        } else if (v == shareButton) {
            shared = true;
            InviteUtils.unscramble("b%\" #'wv");
            InviteUtils.shareApp(this);

        } else if (v == remindButton) {
            // Remind later pushes the next prompt 3 days ahead and records the choice before
            // closing.
            scheduleReminder(remindDelayDays);
            recordAction(PromptAction.RemindButton);
            finish();

        } else if (v == noThanksButton) {
            // -1 makes maybeShowPrompt skip the prompt from then on.
            PrefsHelper.saveLong(this, "invitewiz.p9", -1L);
            recordAction(PromptAction.NoThanks);
            finish();
        }
    }

    /**
     * Sets the next prompt time preference.
     *
     * @param delayDays the number of days to delay
     */
    private void scheduleReminder(final int delayDays) {
        // For example, a delay of 3 gives now plus 3 × 86,400,000 = 259,200,000 ms.
        final long showAgainAt = System.currentTimeMillis() + (((long) delayDays) * DateUtils.DAY_IN_MILLIS);
        PrefsHelper.saveLong(this, "invitewiz.p9", showAgainAt);
    }

    @Override
    public void onBackPressed() {
        if (rated || shared) {
            // finished - back as "no thanks"
            PrefsHelper.saveLong(this, "invitewiz.p9", -1L);

        } else {
            // haven't yet done the thing - schedule reminder
            scheduleReminder(backDelayDays);
        }
        // RemindBack is passed in both cases, but recordAction replaces it with Rate, Share or
        // RateAndShare whenever a flag is set.
        recordAction(PromptAction.RemindBack);
        super.onBackPressed();
    }

    /**
     * Records the user's response.
     *
     * @param action the action to register
     */
    private void recordAction(PromptAction action) {
        // The three tests cannot overlap, so at most one of them replaces the action.
        if (rated && shared) {
            action = PromptAction.RateAndShare;
        }
        if (rated && !shared) {
            action = PromptAction.Rate;
        }
        if (shared && !rated) {
            action = PromptAction.Share;
        }
        String key = "";
        switch (action) {
            case NoThanks:
                key = InviteUtils.unscramble("`\"fzs!}&");
                break;
            case RemindButton:
                key = InviteUtils.unscramble("dw {!vT(''\"!");
                break;
            case RemindBack:
                key = InviteUtils.unscramble("dw {!vTsu}");
                break;
            case Rate:
                key = InviteUtils.unscramble("ds'w");
                break;
            case RateAndShare:
                key = InviteUtils.unscramble("ds'wS!vezs%w");
                break;
            case Share:
                key = InviteUtils.unscramble("ezs%w");
                break;
        }
        final HashMap<String, String> varMap = new HashMap<>();
        // One entry depends on the launch mode, and one more entry is added in every mode. All of
        // them hold the same key.
        if (launchMode == LaunchMode.AppLaunch) {
            varMap.put(InviteUtils.unscramble("a!^s(!uz"), key);
        }
        if (launchMode == LaunchMode.InviteSaved) {
            varMap.put(InviteUtils.unscramble("a!es)w[!){'w"), key);
        }
        varMap.put(InviteUtils.unscramble("f\"'s~"), key);
        Analytics.flushTracking();
    }

    public static void maybeShowPrompt(final Context context,
                                       final LaunchMode launchMode) {
        final long showAt = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("invitewiz.p9", 0L);
        // A stored 0, meaning never set, counts as already due.
        if (showAt != -1L) {
            if (showAt > System.currentTimeMillis()) {
                // not yet time to show again
                System.currentTimeMillis();

            } else {
                // Only InviteSaved can start the prompt from here. For AppLaunch this method does
                // nothing.
                if (launchMode == LaunchMode.InviteSaved) {
                    // the minimum data needed for any schedule item
                    int minDays = 9999;
                    int minLaunches = 9999;
                    for (int i = 0; i < reminderSchedule.length; i++) {
                        if (reminderSchedule[i] < minDays) {
                            minDays = reminderSchedule[i];
                        }
                        if (minLaunchSchedule[i] < minLaunches) {
                            minLaunches = minLaunchSchedule[i];
                        }
                    }
                    final long firstTime = InvitePrefs.getLaunchTime(context);
                    // Whole days are counted by integer division, so 4.9 days counts as 4. A
                    // launch time that was never stored, 0, counts from the epoch and passes any
                    // day threshold.
                    final long periodDays = (System.currentTimeMillis() - firstTime) / DateUtils.DAY_IN_MILLIS;
                    final int numLaunches = InvitePrefs.getLaunchCount(context);
                    if (periodDays >= minDays && numLaunches >= minLaunches) {
                        final int invitationCount = InviteStore.countCampaigns(context);

                        // The first matching entry starts the prompt, and break ensures at most
                        // one start. For example, 6 days, 8 launches and 1 campaign fail entry 0,
                        // which needs 2 campaigns, but match entry 1.
                        for (int i = 0; i < reminderSchedule.length; i++) {
                            if (periodDays >= reminderSchedule[i] && numLaunches >= minLaunchSchedule[i] &&
                                    invitationCount >= minDepthSchedule[i]) {
                                final Intent promptIntent = new Intent(context, PromptActivity2.class);
                                promptIntent.putExtra("invitewiz.k29", launchMode.ordinal());
                                context.startActivity(promptIntent);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}

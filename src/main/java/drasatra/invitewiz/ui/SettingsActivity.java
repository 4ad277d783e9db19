/*
 * Builds the settings UI from R.xml.preferences and reports start and stop to Analytics. The
 * rating preference is enabled only when isFeatureAvailable holds or the invitewiz.p14 flag is
 * set. Otherwise it is still shown but cannot be changed.
 */
package drasatra.invitewiz.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. Each preference's key and default match the getter that reads it, so a
 * changed setting applies the next time its reader runs.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // Leaving the footer out is a paid feature, as on the message screen.
        findPreference(getString(R.string.pref_rating_enabled)).setEnabled(
                InviteActivity4.isFeatureAvailable(this)
                || PrefsHelper.getBooleanPrefByName(this, "invitewiz.p14", false));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.startActivityTracking(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.stopActivityTracking(this);
    }
}

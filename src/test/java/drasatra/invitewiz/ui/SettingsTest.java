/*
 * Checks the settings screen against the code that reads preferences. An edit made through the
 * screen changes the next invitation, opening the screen leaves every value the code reads as it
 * was, and the keys shown match the keys the code reads. invitation() builds the same record each
 * time, so two built messages differ only by what the preferences change. readAll() folds every
 * value the code reads into one string, so a single comparison covers them all.
 */
package drasatra.invitewiz.ui;

import static drasatra.invitewiz.ui.LauncherTest.HOUR;
import static drasatra.invitewiz.ui.LauncherTest.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen: its preferences are the ones the code reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private static SettingsActivity settings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private static EventRecord invitation(long id) {
		EventRecord record = new EventRecord();
		record.id = id;
		record.kind = 1;
		record.name = "Lunch";
		record.title = "Cafe";
		// The %n here gives the builder a placeholder to find, and readAll reads its result back
		// through record.placeholders.
		record.location = "Bring %n";
		record.startTime = day(1);
		record.endTime = day(1) + HOUR;
		record.askForReplies = true;
		record.appendFooter = true;
		return record;
	}

	@Test
	public void namePrefixChangesTheNextInvitation() {
		SettingsActivity settings = settings();
		EventRecord before = invitation(7);
		// With the stored default, the name line starts with 'What: '.
		InviteMessageBuilder.buildInviteMessage(settings, before);
		assertTrue(before.messageText, before.messageText.startsWith("What: Lunch\n"));
		// As the screen's dialog stores an edit.
		((EditTextPreference) settings.findPreference(settings.getString(R.string.namePrefixKey))).setText("Party: ");
		// Setting the preference's text stores it, so a fresh record built the same way picks up
		// the new prefix.
		EventRecord after = invitation(7);
		InviteMessageBuilder.buildInviteMessage(settings, after);
		// The whole text must equal the first message with 'What: ' replaced by 'Party: ', so
		// nothing else may change.
		assertEquals(before.messageText.replace("What: ", "Party: "), after.messageText);
	}

	/** What the code reads from every preference, each with its own default. */
	private String readAll() {
		EventRecord record = invitation(7);
		InviteMessageBuilder.buildInviteMessage(app, record);
		// keys and defaults are parallel arrays: index i of one is read with index i of the other,
		// so both must keep the same length and order.
		int[] keys = { R.string.prefSkipReplies, R.string.prefMatchAllPending, R.string.prefIgnoreCanceled,
				R.string.pref_default_Reminders, R.string.pref_default_private, R.string.pref_show_icons,
				R.string.pref_highlight_unread, R.string.pref_expanded_group, R.string.contactQueryPrefKey };
		boolean[] defaults = { PrefKeys.skipRepliesDefault, PrefKeys.matchAllPendingDefault,
				PrefKeys.ignoreCanceledDefault, PrefKeys.DEFAULT_INCLUDE_DETAILS, PrefKeys.DEFAULT_ASK_REPLIES,
				Defaults.SHOW_ICONS, Defaults.HIGHLIGHT_UNREAD, Defaults.EXPANDED_GROUP, PrefKeys.contactQueryPrefDefault };
		// Every getter's result is appended into one string, so any stored value that differs from
		// what was read before changes the string.
		StringBuilder all = new StringBuilder(record.messageText).append(record.placeholders.anyPlaceholder)
				.append(InviteLists.getPrimaryList(app)).append(InviteLists.getSecondaryList(app))
				.append(InviteLists.getTertiaryList(app)).append(PromptSettings.isFooterEnabled(app))
				.append(PromptSettings.isSendOnSaveEnabled(app)).append(PromptSettings.isFeedbackEnabled(app))
				.append(PickerPrefs.isMobileOnly(app)).append(PickerPrefs.isVisibleGroupsOnly(app))
				.append(PickerPrefs.showPhotos(app)).append(DisplayPrefs.use24HourClock(app))
				.append(PrefsHelper.isPrefEnabledByKey(app, "invitewiz.p1", true))
				.append(PrefsHelper.getStringPref(app, R.string.acceptedTitleKey, R.string.acceptedTitleDefault))
				.append(PrefsHelper.getStringPref(app, R.string.maybeTitleKey, R.string.maybeTitleDefault))
				.append(PrefsHelper.getStringPref(app, R.string.moreKey, R.string.moreDefault));
		for (int i = 0; i < keys.length; i++) {
			all.append(PrefsHelper.isPrefEnabled(app, keys[i], defaults[i]));
		}
		return all.toString();
	}

	@Test
	public void openingSettingsChangesNoSettingAndKeepsTheFooterInTheTrial() {
		// The screen stores each preference's default as it shows it.
		String before = readAll();
		SettingsActivity settings = settings();
		// An equal string afterwards means every value the screen stores as it shows it matches
		// what the code already read.
		assertEquals(before, readAll());
		// Leaving the footer out is a paid feature, locked in the trial.
		assertFalse(settings.findPreference(settings.getString(R.string.pref_rating_enabled)).isEnabled());
	}

	@Test
	public void everyKeyTheCodeReadsIsOnTheScreen() throws Exception {
		Set<String> shown = new TreeSet<String>();
		collect(settings().getPreferenceScreen(), shown);
		// Keys without a string resource, then every key resource (its value is its name).
		Set<String> read = new TreeSet<String>(Arrays.asList("invitewiz.p1", PrefKeys.MOBILE_ONLY,
				PrefKeys.VISIBLE_GROUPS_ONLY, PrefKeys.SHOW_PHOTOS, PrefKeys.USE_24_HOUR));
		// Every R.string field's value is read, and a resource whose value equals its own field
		// name is taken as a preference key.
		for (Field field : R.string.class.getFields()) {
			// getInt(null) reads the static resource id from the field.
			String value = app.getString(field.getInt(null));
			// The prompt's counters are kept by the app, not set by the user.
			if (value.equals(field.getName()) && !value.startsWith("pref_prompt_")) {
				read.add(value);
			}
		}
		// Comparing sorted sets reports a key missing on either side, and duplicates count only
		// once.
		assertEquals(read, shown);
	}

	private static void collect(PreferenceGroup group, Set<String> keys) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			// Nested groups are searched recursively, and only leaf preferences add their keys.
			if (preference instanceof PreferenceGroup) {
				collect((PreferenceGroup) preference, keys);
			} else {
				keys.add(preference.getKey());
			}
		}
	}
}

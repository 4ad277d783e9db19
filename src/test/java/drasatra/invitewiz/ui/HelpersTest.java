package drasatra.invitewiz.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shared helpers' rules, each through the job that rests on it. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void replyWordsPlaceholdersAndDialRules() {
		// A reply word list as the settings screen writes it, read by the reply parser's getter.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((EditTextPreference) settings.findPreference(settings.getString(R.string.pref_primary_list)))
				.setText(" yes, y ,,ok");
		assertEquals(Arrays.asList("yes", "y", "ok"), InviteLists.getPrimaryList(settings));

		// Every placeholder is filled, at both ends too (%F = first name, %C = the whole name).
		String text = "%FHi %F, %C%c";
		assertEquals("AnnHi Ann, Ann LeeAnn Lee", InviteMessageBuilder.replacePlaceholders(settings, text,
				InviteMessageBuilder.detectPlaceholders(text), " Ann Lee ", 0, null, null));

		// The message screen's call row dials the message's number.
		TestSupport.campaign("Picnic", false, TestSupport.contact(11, "Ann Lee", "5550101"));
		long id = android.database.DatabaseUtils.longForQuery(InviteStore.getDatabase(settings),
				"SELECT _id FROM xa", null);
		InviteDetailActivity detail = Robolectric.buildActivity(InviteDetailActivity.class,
				new Intent().putExtra("invitewiz.k8", id).putExtra("invitewiz.k3", "Picnic")).setup().get();
		click((ViewGroup) detail.findViewById(R.id.actions), detail.getString(R.string.actionCall, "5550101"));
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550101", dial.getDataString());
	}

	private static void click(ViewGroup rows, String text) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (row instanceof TextView && text.equals(((TextView) row).getText().toString())) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}
}

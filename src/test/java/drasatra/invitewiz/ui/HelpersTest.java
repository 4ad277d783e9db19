/*
 * Checks two shared text helpers through the callers that rely on them. One is the reply word list
 * that the settings screen saves and InviteLists reads back. The other is placeholder filling in
 * InviteMessageBuilder.
 */
package drasatra.invitewiz.ui;

import static org.junit.Assert.assertEquals;

import android.preference.EditTextPreference;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shared helpers' rules, each through the job that rests on it. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void replyWordsAndPlaceholders() {
		// A reply word list as the settings screen writes it, read by the reply parser's getter.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((EditTextPreference) settings.findPreference(settings.getString(R.string.pref_primary_list)))
				.setText(" yes, y ,,ok");
		// The raw text is split on commas, each word is trimmed and empty entries are dropped, so
		// " yes, y ,,ok" yields exactly three words.
		assertEquals(Arrays.asList("yes", "y", "ok"), InviteLists.getPrimaryList(settings));

		// Every placeholder is filled, at both ends too (%F = first name, %C = the whole name).
		String text = "%FHi %F, %C%c";
		// The name " Ann Lee " is trimmed before use, and every token is replaced, including a
		// token at the very start and two tokens side by side; %c also yields the whole name here.
		assertEquals("AnnHi Ann, Ann LeeAnn Lee", InviteMessageBuilder.replacePlaceholders(settings, text,
				InviteMessageBuilder.detectPlaceholders(text), " Ann Lee ", 0, null, null));
	}
}

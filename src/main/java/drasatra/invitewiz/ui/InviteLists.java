/*
 * Reads three comma-separated list preferences, each with a default taken from a string resource,
 * and splits each one into trimmed entries. If splitting yields no entries, the default string is
 * added as the only entry, so a returned list is never empty.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public final class InviteLists {
    public static ArrayList getPrimaryList(Context context) {
        return loadList(context, R.string.pref_primary_list, R.string.time_primary_list);
    }

    public static ArrayList getSecondaryList(Context context) {
        return loadList(context, R.string.pref_secondary_list, R.string.time_secondary_list);
    }

    public static ArrayList getTertiaryList(Context context) {
        return loadList(context, R.string.pref_tertiary_list, R.string.time_tertiary_list);
    }

    private static ArrayList loadList(final Context context,
                                      final int prefKey,
                                      final int prefDefault) {
        // The default string serves twice: as the stored-preference default and, unsplit, as the
        // single fallback entry.
        final String defaultStr = context.getString(prefDefault);
        final String setting = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(prefKey), defaultStr);
        final ArrayList results = InviteUtils.splitTrimmed(setting, ",");
        if (results.size() == 0) {
            results.add(defaultStr);
        }
        return results;
    }
}

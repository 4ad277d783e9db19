/*
 * Wraps the default SharedPreferences with boolean, int and string reads that take a
 * caller-supplied fallback, and with one-value writes. The several boolean getters are aliases
 * that all end in getBoolean, so any of them gives the same result for the same key. The int-key
 * variants first resolve the resource id to its string.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the default SharedPreferences, the store the settings screen writes. Getters
 * taking an int key use the string resource of that id as the key.
 */
public final class PrefsHelper {
    /**
     * Looked up on every call instead of kept in a field, so each read sees the latest committed
     * value.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static boolean getBooleanPrefByName(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    public static boolean isPrefEnabledByKey(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    public static boolean getBoolPref(Context context, int keyRes, boolean defValue) {
        return getBoolean(context, context.getString(keyRes), defValue);
    }

    public static boolean getBooleanPref(Context context, int keyRes, boolean defValue) {
        return getBoolPref(context, keyRes, defValue);
    }

    public static boolean isPrefEnabled(Context context, int keyRes, boolean defValue) {
        return getBoolPref(context, keyRes, defValue);
    }

    public static int getIntPref(Context context, int keyRes, int defValue) {
        // SharedPreferences.getInt throws ClassCastException if the key holds a value of another
        // type, such as a string.
        return prefs(context).getInt(context.getString(keyRes), defValue);
    }

    /** defaultRes is the string resource used while the preference is unset. */
    public static String getStringPref(Context context, int keyRes, int defaultRes) {
        return prefs(context).getString(context.getString(keyRes), context.getString(defaultRes));
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // commit() writes synchronously on the calling thread and reports success as a boolean,
        // which is not used here. Each save is its own edit, so two saves mean two separate
        // writes.
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }
}

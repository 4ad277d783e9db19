/*
 * Groups the static helpers the screens share: toasts, dial and SMS intents, text editing,
 * collection conversion, quiet content queries and store links. It also holds the licence gate.
 * isAllowed reads the stored licence count through InviteConfig and compares it with the length of
 * the purchased entry of table. Any read that throws is treated as a fresh, unpaid install. Apart
 * from the count kept in storage, the helpers keep no state between calls.
 */
package drasatra.invitewiz.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens, and the licence gate.
 */
public final class InviteUtils {
    /**
     * Hidden counts of the licence states, kept opaque: purchased, purchase accepted by the store,
     * not paid, not known yet (a fresh install). Each count is the length of its entry.
     */
    public static final String[] table = { "qz7kw2mx9", "p4vn8r", "j3h", "t6yb1" };

    /**
     * The app's own strings are kept scrambled. They are not decoded here: the text comes back as
     * it was given.
     */
    public static String unscramble(String text) {
        return text;
    }

    /**
     * Only the length of an entry matters. unscramble hands the text back unchanged, so this is
     * simply the entry's length.
     */
    public static int unscrambleCount(String entry) {
        return unscramble(entry).length();
    }

    /**
     * The licence gate; the screens find it by its parameter types, so it must stay the only
     * public (int, int, Context, boolean) method here. question 0 asks whether the paid feature is
     * unlocked, 1 whether it is locked, 2 whether this install is a trial and 3 whether a purchase
     * response may be recorded. One purchase unlocks every feature. checkPurchased lets the first
     * read of a fresh install restore earlier purchases from the store.
     */
    public static boolean isAllowed(int question, int feature, Context context, boolean checkPurchased) {
        // Stays true unless reading the stored state throws. Only question 3 looks at it.
        boolean readable = true;
        int count;
        try {
            // The catch below takes any RuntimeException from this read, not only the
            // missing-codec case.
            count = InviteConfig.getInviteCount(context, checkPurchased);
        } catch (RuntimeException e) {
            // No codec for the stored state (see buildDeviceInfo): a fresh, unpaid install.
            count = unscrambleCount(table[3]);
            readable = false;
        }
        // Only an exact match with the purchased count unlocks. The store-accepted, not-paid and
        // fresh-install counts all leave licensed false.
        boolean licensed = count == unscrambleCount(table[0]);
        // Example: on a fresh install whose read throws, count becomes the fresh count, so
        // question 0 returns false. Question 3 also returns false, because readable is false.
        switch (question) {
        case 0:
            return licensed;
        case 3:
            return readable && !licensed;
        default:
            // Questions 1 and 2, and any other value, all return !licensed. A trial is therefore
            // reported exactly when the feature is locked.
            return !licensed;
        }
    }

    /**
     * The codec of the stored licence state, keyed by data that stays the same for this install.
     * It throws when the cipher cannot be built.
     */
    public static CipherCodec buildDeviceInfo(Context context) {
        String packageName = context.getPackageName();
        // Read from the secure settings on each call, together with the package name, to build the
        // codec's key inputs.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new CipherCodec(packageName.getBytes(), deviceId, packageName);
    }

    public static void showShortToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void dialNumber(Context context, Object number) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call.
        // Uri.fromParts encodes the number as given, and a null number becomes the text "null"
        // through String.valueOf.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", String.valueOf(number), null)));
    }

    public static void composeMessage(Context context, Object number) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", String.valueOf(number), null)));
    }

    /** Opens the phone's SMS screen with the text filled in. */
    public static void sendSms(Context context, Object number, String body) {
        // The smsto scheme plus the sms_body extra prefill the recipient and the text. The user
        // still has to press send.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", String.valueOf(number), null));
        intent.putExtra("sms_body", body);
        context.startActivity(intent);
    }

    public static boolean isEmpty(EditText edit) {
        // Text that is only whitespace counts as empty, because of the trim.
        return edit.getText().toString().trim().length() == 0;
    }

    /**
     * The dialog shown for a locked feature. Its upgrade button opens the upgrade screen, told
     * which feature led there.
     */
    public static Dialog buildConfirmDialog(final Activity activity, int titleRes, final String feature) {
        return new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(R.string.feature_locked_message)
                .setPositiveButton(R.string.upgrade_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The feature travels under the key invitewiz.k30. The cancel button has
                        // no listener and only closes the dialog.
                        activity.startActivity(new Intent(activity, InviteActivity.class)
                                .putExtra("invitewiz.k30", feature));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** 0 for text that is not a number. */
    public static int parseIntSafe(String text) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42. Text beyond int range, such as
            // "99999999999", also gives 0. text must not be null.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String firstLine(String text) {
        if (text == null) {
            return "";
        }
        int end = text.indexOf('\n');
        // Returns up to the first newline: "a\nb" gives "a", and text with no newline comes back
        // whole.
        return end < 0 ? text : text.substring(0, end);
    }

    /** The first name of a display name, used for the %f placeholder. */
    public static String formatNames(String fullName, Context context) {
        String name = fullName == null ? "" : fullName.trim();
        int end = name.indexOf(' ');
        // Takes the part before the first space of the trimmed name, so "first middle last" gives
        // "first". A name with no space is returned whole, and null gives "".
        return end < 0 ? name : name.substring(0, end);
    }

    /** Replaces every occurrence; the search goes on after each inserted replacement. */
    public static void replaceAll(StringBuilder sb, String target, String replacement) {
        int index = sb.indexOf(target);
        while (index >= 0) {
            sb.replace(index, index + target.length(), replacement);
            // Resuming after the inserted text keeps a replacement that contains the target from
            // being replaced again. Replacing "%f" with "%f%f" in "%f" gives "%f%f" and then
            // stops.
            index = sb.indexOf(target, index + replacement.length());
        }
    }

    /**
     * Replaces the selection, or inserts at the cursor (at the end without one). A detail text
     * starts on a line of its own.
     */
    public static void insertText(EditText edit, String text, boolean detail) {
        Editable editable = edit.getText();
        // A selection dragged backwards has start after end, hence min and max. With no selection
        // both are -1, and the text goes at the end.
        int start = Math.min(edit.getSelectionStart(), edit.getSelectionEnd());
        int end = Math.max(edit.getSelectionStart(), edit.getSelectionEnd());
        if (start < 0) {
            start = end = editable.length();
        }
        // The newline is added only when the cursor is past the start and the character before it
        // is not already a newline. Inserting "Where" after "Hi" gives "Hi\nWhere".
        if (detail && start > 0 && editable.charAt(start - 1) != '\n') {
            text = "\n" + text;
        }
        editable.replace(start, end, text);
    }

    /** Splits at each sep, trims the parts and drops empty ones. */
    public static ArrayList splitTrimmed(String text, String sep) {
        ArrayList parts = new ArrayList();
        if (text != null) {
            // Pattern.quote makes sep literal, so "." or "|" split on that character. Splitting
            // "a, ,b" at "," gives [a, b], and null text gives an empty list.
            for (String part : text.split(Pattern.quote(sep))) {
                part = part.trim();
                if (part.length() > 0) {
                    parts.add(part);
                }
            }
        }
        return parts;
    }

    public static long[] toLongArray(HashSet set) {
        long[] values = new long[set.size()];
        int i = 0;
        for (Iterator it = set.iterator(); it.hasNext(); ) {
            // Every element must be a Long. The array follows the set's iteration order and is not
            // sorted.
            values[i++] = (Long) it.next();
        }
        return values;
    }

    public static HashSet toHashSet(long[] values) {
        HashSet set = new HashSet();
        if (values != null) {
            for (long value : values) {
                // Each value is boxed to Long, and duplicates collapse. This is the reverse of
                // toLongArray.
                set.add(value);
            }
        }
        return set;
    }

    /** A run of n X's, standing in for text of that length. */
    public static String repeatX(int n) {
        StringBuilder sb = new StringBuilder();
        // n of zero or less gives "".
        for (int i = 0; i < n; i++) {
            sb.append('X');
        }
        return sb.toString();
    }

    /** Like resolver.query, but null where the query fails. */
    public static Cursor queryQuietly(ContentResolver resolver, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        try {
            // resolver.query may itself return null, so callers must check for null in either
            // case.
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Opens this app's page in the store. */
    public static void openRatePage(Context context) {
        // The market scheme is handled by a store app. Without one, startActivity throws, and
        // nothing here catches it.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // The chooser has no title, so the user picks the sharing app.
        context.startActivity(Intent.createChooser(intent, null));
    }
}

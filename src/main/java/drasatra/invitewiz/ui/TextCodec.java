/*
 * Encodes without line breaks and decodes with the default flags. A malformed-input
 * IllegalArgumentException becomes an InviteException carrying the same message.
 */
package drasatra.invitewiz.ui;

import android.util.Base64;

/**
 * Base64 for the stored licence state and the store's signatures and key.
 */
public final class TextCodec {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) throws InviteException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new InviteException(e.getMessage());
        }
    }
}

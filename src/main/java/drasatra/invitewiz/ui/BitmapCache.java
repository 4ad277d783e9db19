/*
 * A process-wide, unbounded map from photo id to Bitmap. It is filled through
 * ContactQuery.loadPhoto and emptied only by clearCache.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Contact photos by photo id. Rows are bound often, so each photo is read once; a missing photo
 * is remembered as null too.
 */
public final class BitmapCache {
    private static final HashMap cache = new HashMap();

    /** reload reads the photo again, for a contact that may have changed. */
    public static Bitmap getBitmap(Context context, long photoId, boolean reload) {
        // Ids of zero or below are neither loaded nor cached.
        if (photoId <= 0) {
            return null;
        }
        synchronized (cache) {
            if (!reload && cache.containsKey(photoId)) {
                return (Bitmap) cache.get(photoId);
            }
        }
        // The load runs outside the lock, so two threads can load the same photo at once; the
        // later put wins. A reload also replaces the cached entry.
        Bitmap bitmap = ContactQuery.getInstance().loadPhoto(context, photoId);
        synchronized (cache) {
            cache.put(photoId, bitmap);
        }
        return bitmap;
    }

    public static void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }
}

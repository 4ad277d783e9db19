package drasatra.invitewiz.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Base class for contact access. getInstance chooses the implementation, and the shown code only
 * ever yields ContactQueryImpl.
 */
public abstract class ContactQuery {
    private static ContactQuery instance;

    /** @return contact-query helper suitable for device being used. The returned {@link ContactQuery} instance
     * handles contact queries in a way that works with the device. */
    public static synchronized ContactQuery getInstance() {
        // The instance is created once and shared. Releases below Eclair (API 5) throw, because
        // ContactsContract does not exist there.
        if (instance == null) {
            final int sdkInt = Integer.parseInt(Build.VERSION.SDK);
            if (sdkInt < Build.VERSION_CODES.ECLAIR) {
                throw new IllegalStateException("*** Requires Android 2.0 or later ***");
            }
            else {
                instance = new ContactQueryImpl();
            }
        }
        return instance;
    }

    public abstract Cursor queryGroups(ContentResolver resolver, String filter, boolean unfiltered);

    public abstract Cursor queryContacts(ContentResolver resolver, String filter, boolean mobileOnly, boolean visibleOnly);

    /** Loads the photo stored in the given data row */
    public abstract Bitmap loadPhoto(Context context, long photoDataId);

    /** Intent that opens the screen for adding a new contact */
    public abstract Intent createInsertIntent();

    public abstract PhoneEntry getContact(ContentResolver resolver, long phoneId, String lookupKey);

    public abstract String getNickname(ContentResolver resolver, long contactId);

    /**
     * Returns one PhoneEntry per contact in the group. mobileOnly limits the result to mobile
     * numbers.
     */
    public abstract ArrayList getGroupContacts(ContentResolver resolver, long groupId, boolean mobileOnly);

    /**
     * Returns phone data row ids, not contact ids, for contacts whose stored number matches.
     */
    public abstract ArrayList findPhoneIdsByNumber(ContentResolver resolver, String number);

    public abstract ArrayList getContactsByRefs(ContentResolver resolver, ArrayList contactRefs, boolean mobileOnly);

    public abstract ArrayList getAllContacts(ContentResolver resolver, boolean visibleOnly);

    public abstract void startContactsQuery(AsyncQueryHandler handler, boolean mobileOnly, boolean visibleOnly);

    public abstract void assignBadge(ImageView imageView, String lookupKey);
}

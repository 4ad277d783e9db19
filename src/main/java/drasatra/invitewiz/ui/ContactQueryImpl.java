/*
 * Answers the app's contact questions through the ContactsContract provider: it returns cursors of
 * phone rows and account groups, builds PhoneEntry objects from phone rows, and resolves group
 * members, saved references and phone numbers. Row readers depend on the column order of
 * PHONE_PROJECTION, and PHONE_PROJECTION_WITH_ID adds the contact id at index 7 so that loops over
 * rows sorted by contact id keep only each contact's first row. Bulk lookups run in batches of at
 * most 50 ids, and phone rows not found by id are retried by lookup key. Methods that return a
 * Cursor leave closing it to the caller; the others close their own.
 */
package drasatra.invitewiz.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.PhoneLookup;
import android.widget.ImageView;
import android.widget.QuickContactBadge;

import java.util.ArrayList;
import java.util.HashMap;

// ContactsContract-based implementation of contact querying
public class ContactQueryImpl extends ContactQuery {
    private static final String TAG = ContactQueryImpl.class.getSimpleName();
    /**
     * Column order is a contract: readContact reads indices 0 to 6 as id, display name, number,
     * type, label, photo id and lookup key.
     */
    private static final String[] PHONE_PROJECTION = new String[] {
            Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.LABEL, Phone.PHOTO_ID, Phone.LOOKUP_KEY
    };
    /**
     * Has the same first seven columns as PHONE_PROJECTION, so readContact still works, plus the
     * contact id at index 7, which getAllContacts and collectContacts compare between rows.
     */
    private static final String[] PHONE_PROJECTION_WITH_ID = new String[] {
            Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.LABEL, Phone.PHOTO_ID, Phone.LOOKUP_KEY,
            Data.CONTACT_ID
    };
    /**
     * summ_phones is a column of the groups summary URI, and queryGroups also filters on it by
     * this literal name.
     */
    private static final String[] GROUP_PROJECTION = new String[] {
            Groups._ID, Groups.TITLE, Groups.ACCOUNT_NAME, "summ_phones"
    };
    private static final String[] CONTACT_ID_PROJECTION = new String[] { GroupMembership.CONTACT_ID };
    private static final String[] RAW_CONTACT_PROJECTION = new String[] { Phone.CONTACT_ID, Phone.RAW_CONTACT_ID };
    private static final String[] NICKNAME_PROJECTION = new String[] { Nickname.NAME, Nickname.RAW_CONTACT_ID };
    private static final String[] ID_PROJECTION = new String[] { Phone._ID };

    @Override
    public final Intent createInsertIntent() {
        return new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI);
    }

    @Override
    public final void startContactsQuery(AsyncQueryHandler handler, boolean mobile, boolean visible) {
        // The query runs on the handler's worker thread, and token 42 with the null cookie comes
        // back in the handler's completion callback. The rows use PHONE_PROJECTION, so readContact
        // can read them, and they are sorted by display name with localized collation.
        handler.startQuery(42, null, Phone.CONTENT_URI, PHONE_PROJECTION,
                buildSelection(null, mobile, null, visible), null, Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }

    /**
     * Every selection starts with NUMBER IS NOT NULL, so each optional clause is just prefixed
     * with AND. Example: nameFilter "an", mobileOnly true and contacts [3, 9] give NUMBER IS NOT
     * NULL AND TYPE=TYPE_MOBILE AND DISPLAY_NAME LIKE '%an%' AND CONTACT_ID IN (3,9), written in
     * the constants' column names. A null or empty contacts list adds no IN clause, so no contact
     * limit applies.
     */
    private static String buildSelection(String nameFilter, boolean mobileOnly, ArrayList contacts, boolean visibleOnly) {
        StringBuilder selection = new StringBuilder();
        selection.append(Phone.NUMBER).append(" IS NOT NULL");
        if (mobileOnly) {
            selection.append(" AND ").append(Phone.TYPE).append("=").append(Phone.TYPE_MOBILE);
        }
        if (visibleOnly) {
            selection.append(" AND ").append(Data.IN_VISIBLE_GROUP).append(" > 0");
        }
        if (nameFilter != null) {
            selection.append(" AND ").append(Phone.DISPLAY_NAME).append(" LIKE ")
                    .append(DatabaseUtils.sqlEscapeString("%" + nameFilter + "%"));
        }
        if (contacts != null && contacts.size() > 0) {
            selection.append(" AND ").append(Data.CONTACT_ID).append(" IN (");
            for (int x = 0; x < contacts.size(); x++) {
                if (x > 0) {
                    selection.append(",");
                }
                selection.append(contacts.get(x));
            }
            selection.append(")");
        }
        return selection.toString();
    }

    @Override
    public final Cursor queryContacts(ContentResolver resolver, String filter, boolean mobile, boolean visible) {
        // Gives the same rows and sort as startContactsQuery, but runs synchronously and takes an
        // optional name filter; the caller owns the cursor and must close it.
        return InviteUtils.queryQuietly(resolver, Phone.CONTENT_URI,
                PHONE_PROJECTION, buildSelection(filter, mobile, null, visible), null, Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }

    /**
     * Reads the Photo.PHOTO blob of one data row and decodes it. Returns null when the cursor is
     * null, has no row, or holds a null blob, and BitmapFactory returns null for bytes it cannot
     * decode. The cursor is closed in finally even if decoding throws.
     */
    @Override
    public final Bitmap loadPhoto(Context context, long photoDataId) {
        Bitmap photo = null;
        Cursor photoCursor = null;
        try {
            photoCursor = context.getContentResolver().query(
                    ContentUris.withAppendedId(Data.CONTENT_URI, photoDataId),
                    new String[] { Photo.PHOTO }, null, null, null);
            if (photoCursor != null && photoCursor.moveToFirst() && !photoCursor.isNull(0)) {
                byte[] thumbnailBytes = photoCursor.getBlob(0);
                photo = BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.length, null);
            }
        }
        finally {
            if (photoCursor != null) {
                photoCursor.close();
            }
        }
        return photo;
    }

    @Override
    public final Cursor queryGroups(ContentResolver resolver, String filter, boolean unfiltered) {
        // The summary URI is used because it supplies the summ_phones count that both the
        // projection and the selection need.
        Uri groupsUri = Groups.CONTENT_SUMMARY_URI;
        String[] projection = GROUP_PROJECTION;
        StringBuilder selection = new StringBuilder();
        // Base filter: the group belongs to an account, is not deleted and has at least one phone
        // number.
        selection.append(Groups.ACCOUNT_NAME).append(" IS NOT NULL");
        selection.append(" AND ").append(Groups.DELETED).append(" = 0");
        selection.append(" AND summ_phones > 0");
        // Unless unfiltered is set, system groups and groups with two fixed title or account-name
        // values are also left out.
        if (!unfiltered) {
            selection.append(" AND ").append(Groups.SYSTEM_ID).append(" IS NULL");
            selection.append(" AND ").append(Groups.TITLE).append(" <> 'Starred in Android'");
            selection.append(" AND ").append(Groups.ACCOUNT_NAME).append(" <> 'pcsc'");
        }
        if (filter != null) {
            selection.append(" AND ").append(Groups.TITLE).append(" LIKE ")
                    .append(DatabaseUtils.sqlEscapeString("%" + filter + "%"));
        }
        String sortOrder = Groups.ACCOUNT_NAME + ", " + Groups.TITLE + " COLLATE LOCALIZED ASC";
        return InviteUtils.queryQuietly(resolver, groupsUri, projection, selection.toString(), null, sortOrder);
    }

    /**
     * Works in two passes: GroupMembership data rows give the member contact ids, then
     * collectContacts turns them into PhoneEntry objects in batches of at most 50. With no members
     * nothing more is queried and the list stays empty, which matters because collectContacts with
     * an empty list would match every phone. Example: 120 members are fetched as batches of 50, 50
     * and 20.
     */
    @Override
    public final ArrayList getGroupContacts(ContentResolver resolver, long groupId, boolean mobileOnly) {
        ArrayList contacts = new ArrayList();
        String[] selectionArgs = new String[] { String.valueOf(groupId) };
        Cursor cursor = InviteUtils.queryQuietly(resolver, Data.CONTENT_URI, CONTACT_ID_PROJECTION,
                Data.MIMETYPE + " = '" + GroupMembership.CONTENT_ITEM_TYPE + "' AND " + GroupMembership.GROUP_ROW_ID + " = ?",
                selectionArgs, null);
        ArrayList ids = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(0);
                ids.add(contactId);
            }
            cursor.close();
        }
        final int count = ids.size();
        if (count > 0 && count <= 50) {
            collectContacts(resolver, ids, contacts, mobileOnly);
        }
        else if (count > 50) {
            // query in batches of at most 50 ids
            ArrayList subset = new ArrayList();
            for (int x = 0; x < count; x++) {
                subset.add(ids.get(x));
                // A batch is flushed when it reaches 50 ids or at the last id, so a final partial
                // batch is not lost. Clearing after the call works because collectContacts only
                // reads the list while building its selection.
                if (subset.size() == 50 || x == count - 1) {
                    collectContacts(resolver, subset, contacts, mobileOnly);
                    subset.clear();
                }
            }
        }
        return contacts;
    }

    /**
     * Always limited to mobile numbers. Rows sort by contact id, then super-primary, primary and
     * row id, so the first row of each contact is its preferred mobile number. Example: rows
     * (contact 5, A), (5, B), (8, C) give entries A and C.
     */
    @Override
    public final ArrayList getAllContacts(ContentResolver resolver, boolean visibleOnly) {
        ArrayList contacts = new ArrayList();
        Cursor cursor = InviteUtils.queryQuietly(resolver, Phone.CONTENT_URI, PHONE_PROJECTION_WITH_ID,
                buildSelection(null, true, null, visibleOnly), null, Data.CONTACT_ID + ", " + Phone.IS_SUPER_PRIMARY + " DESC, " + Phone.IS_PRIMARY + " DESC, " + Phone._ID);
        if (cursor != null) {
            long mostRecent = 0;
            while (cursor.moveToNext()) {
                // contact-id is in sequence, so pick out the first phone for each
                long contactId = cursor.getLong(7);
                if (contactId != mostRecent) {
                    contacts.add(readContact(cursor));
                    mostRecent = contactId;
                }
            }
            cursor.close();
        }
        return contacts;
    }

    /**
     * Appends one PhoneEntry per contact id. Mobile numbers come first, then super-primary, primary
     * and lowest row id. The visible-group filter is not applied. The list must be non-empty, or
     * every phone matches.
     */
    private static void collectContacts(ContentResolver resolver, ArrayList contactIds, ArrayList contacts, boolean mobileOnly) {
        // DATA2 holds the phone type on phone rows, so the CASE ranks mobile rows 1 and all others
        // 2 within each contact.
        Cursor cursor = InviteUtils.queryQuietly(resolver, Phone.CONTENT_URI,
                PHONE_PROJECTION_WITH_ID, buildSelection(null, mobileOnly, contactIds, false), null,
                // sort mobile first if possible
                Data.CONTACT_ID + ", CASE " + Data.DATA2 + " WHEN " + Phone.TYPE_MOBILE + " THEN 1 ELSE 2 END, " + Phone.IS_SUPER_PRIMARY + " DESC, " + Phone.IS_PRIMARY + " DESC, " + Phone._ID);
        if (cursor != null) {
            // Example: contact 3 with home row 10 and mobile row 11 sorts row 11 first, so the
            // entry comes from row 11 and the later row of contact 3 is skipped.
            long currentContactId = 0;
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(7);
                if  (contactId != currentContactId) {
                    currentContactId = contactId;
                    // our values are in fields 0 through 6 so let us borrow method for single contact
                    contacts.add(readContact(cursor));
                }
            }
            cursor.close();
        }
    }

    /**
     * Reads only the first row and then closes the cursor, so the caller must not use the cursor
     * afterwards. Returns null for a null or empty cursor.
     */
    private static PhoneEntry readFirstContact(Cursor cursor) {
        PhoneEntry contact = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                contact = readContact(cursor);
            }
            cursor.close();
        }
        return contact;
    }

    /**
     * Reads the current row by fixed indices 0 to 6 without moving the cursor, so the cursor's
     * projection must start with the PHONE_PROJECTION columns.
     */
    private static PhoneEntry readContact(Cursor cursor) {
        PhoneEntry contact = new PhoneEntry();
        contact.id = cursor.getLong(0);
        contact.displayName = cursor.getString(1);
        contact.number = cursor.getString(2);
        contact.typeIndex = cursor.getInt(3);
        contact.customLabel = cursor.getString(4);
        contact.photoId = cursor.getLong(5);
        contact.lookupKey = cursor.getString(6);
        return contact;
    }

    /**
     * The argument is matched against Phone._ID, so it is a phone data row id rather than a
     * contact id. When no row matches, the -1 defaults stay and null is returned without querying
     * nicknames.
     */
    @Override
    public final String getNickname(ContentResolver resolver, long contactId) {
        // first get the contact-id and raw-contact-id of this phone entry
        // because different accounts can have different nicknames, but only the one from the account
        // for this contact is useful
        long[] rawContactIds = new long[] { -1, -1};
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[] { String.valueOf(contactId) };
            cursor = resolver.query(Phone.CONTENT_URI, RAW_CONTACT_PROJECTION,
                    Phone._ID + " = ?", selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    rawContactIds[0] = cursor.getLong(0);
                    rawContactIds[1] = cursor.getLong(1);
                }
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rawContactIds[0] > 0 ? queryNickname(resolver, rawContactIds[0], rawContactIds[1]) : null;
    }

    /**
     * Fetches every Nickname row of the contact. A single row is returned trimmed, even if that
     * leaves it empty. With several rows, the first non-blank name from the given raw contact wins
     * at once; otherwise the first non-blank name from any other raw contact is kept. Example:
     * rows ("Bo", raw 4) and ("Bobby", raw 7) give "Bobby" for raw id 7 and "Bo" for raw id 9.
     */
    private static String queryNickname(ContentResolver resolver, long contactId, long rawContactId) {
        String fallbackName = null;
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[] { String.valueOf(contactId) };
            cursor = resolver.query(ContactsContract.Data.CONTENT_URI, NICKNAME_PROJECTION,
                    GroupMembership.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = '"
                    + Nickname.CONTENT_ITEM_TYPE + "'", selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    if (cursor.getCount() == 1) {
                        final String singleName = cursor.getString(0);
                        fallbackName = singleName != null ? singleName.trim() : null;
                    }
                    else {
                        do {
                            // note that it is technically possible for different nicknames to be associated
                            // to the same raw-contact-id - unlikely, but possible. In this case should a
                            // nickname with the right registered type be preferred over a more-likely one?
                            final String preferredName = cursor.getString(0);
                            final long cursorRawId = cursor.getLong(1);
                            if (preferredName != null && preferredName.trim().length() > 0) {
                                if (cursorRawId == rawContactId) {
                                    return preferredName.trim();
                                }
                                else if (fallbackName == null) {
                                    fallbackName = preferredName.trim();
                                }
                            }
                        }
                        while (cursor.moveToNext());
                    }
                }
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fallbackName;
    }

    @Override
    public final void assignBadge(ImageView imageView, String contactLookup) {
        // link the badge to the contact if we have a lookup key
        if (imageView instanceof QuickContactBadge && contactLookup != null && contactLookup.length() > 0) {
            Uri uri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, contactLookup);
            ((QuickContactBadge)imageView).assignContactUri(uri);
        }
    }

    /**
     * The contactId argument is matched against Phone._ID. When that phone row no longer exists,
     * the entry is looked up again through contactLookup, which yields the contact's preferred
     * mobile number instead of the original row, or null.
     */
    @Override
    public final PhoneEntry getContact(ContentResolver resolver, long contactId, String contactLookup) {
        String[] selectionArgs = new String[] { String.valueOf(contactId) };
        Cursor cursor = InviteUtils.queryQuietly(resolver, Phone.CONTENT_URI, PHONE_PROJECTION,
                Phone._ID + " = ?", selectionArgs, null);
        PhoneEntry contact = readFirstContact(cursor);
        if (contact == null) {
            contact = getContactByLookup(resolver, contactLookup);
        }
        return contact;
    }

    /** Finds the mobile phone entry of the contact with the given lookup key.
     * @return null if none was found */
    private static PhoneEntry getContactByLookup(ContentResolver resolver, String contactLookup) {
        PhoneEntry contact = null;
        // lookupContactId returns 0 when the key resolves to nothing, and then no phone query
        // runs.
        long resolvedContactId = lookupContactId(resolver, contactLookup);
        if (resolvedContactId != 0) {
            String[] selectionArgs = new String[] { String.valueOf(resolvedContactId)};
            // DATA2 holds the phone type, so only mobile rows match. The sort puts super-primary,
            // then primary, then the lowest row id first for readFirstContact.
            Cursor cursor = InviteUtils.queryQuietly(resolver, Phone.CONTENT_URI, PHONE_PROJECTION,
                Data.CONTACT_ID + " = ? AND " + Data.DATA2 + " = " + Phone.TYPE_MOBILE, selectionArgs,
                Phone.IS_SUPER_PRIMARY + " DESC, " + Phone.IS_PRIMARY + " DESC, " + Phone._ID);
            contact = readFirstContact(cursor);
        }
        return contact;
    }

    /**
     * Resolves a lookup key through Contacts.CONTENT_LOOKUP_URI and returns the first row's _ID,
     * which is the contact id. Returns 0 when the cursor is null or empty.
     */
    private static long lookupContactId(ContentResolver resolver, String contactLookup) {
        long contactId = 0;
        Cursor idCursor = InviteUtils.queryQuietly(resolver, Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, contactLookup),
                new String[] { Data._ID }, null, null, null);
        if (idCursor != null) {
            try {
                if (idCursor.moveToFirst()) {
                    contactId = idCursor.getLong(0);
                }
            }
            finally {
               idCursor.close();
            }
        }
        return contactId;
    }

    /**
     * Caps how many phone row ids addIdsForNumber adds for one matched contact.
     */
    private static final int MAX_BACKTRACK = 20;

    /**
     * PhoneLookup matches the number using the provider's phone-number comparison and yields the
     * matching contacts with their stored number text. addIdsForNumber then finds the phone rows
     * holding exactly that text. At most 20 lookup rows are used, each adding at most
     * MAX_BACKTRACK ids, so the list holds at most 400. A null or empty number gives an empty
     * list, and an exception while reading rows keeps the ids found so far.
     */
    @Override
    public final ArrayList findPhoneIdsByNumber(ContentResolver resolver, String number) {
        ArrayList contactIds = new ArrayList();
        if (number != null && number.length() > 0) {
            Cursor cursor = InviteUtils.queryQuietly(resolver, Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                    new String[] { PhoneLookup._ID, PhoneLookup.NUMBER}, null, null, null);
            if (cursor != null) {
                try {
                    int count = 0;
                    while (cursor.moveToNext()) {
                        long contactId = cursor.getLong(0);
                        String actualNumber = cursor.getString(1);
                        addIdsForNumber(resolver, contactId, actualNumber, contactIds);
                        count++;
                        if (count == 20) {
                            break;
                        }
                    }
                }
                catch (Exception e) {
                    // ignore
                }
                finally {
                    try {
                        cursor.close();
                    }
                    catch (Exception e) {
                        // safe to ignore
                    }
                }
            }
        }
        return contactIds;
    }

    /**
     * The contact id and the stored number text are both bound as arguments, and the match is
     * exact, so the number has to be the text from PhoneLookup.NUMBER rather than the caller's
     * input.
     */
    private static void addIdsForNumber(ContentResolver resolver, long contactId, String number, ArrayList contactIds) {
        String[] selectionArgs = new String[] { String.valueOf(contactId), number };
        Cursor cursor = InviteUtils.queryQuietly(resolver, Phone.CONTENT_URI, ID_PROJECTION,
                Data.CONTACT_ID + " = ? AND " + Phone.NUMBER + " = ?", selectionArgs, null);
        if (cursor != null) {
            try {
                int count = 0;
                while (cursor.moveToNext()) {
                    long phoneId = cursor.getLong(0);
                    contactIds.add(phoneId);
                    count++;
                    if (count == MAX_BACKTRACK) {
                        break;
                    }
                }
            }
            finally {
                cursor.close();
            }
        }
    }

    /**
     * contactRefs must be non-null and hold ContactRef objects, because other element types fail
     * the cast. Batching follows getGroupContacts: 51 refs become batches of 50 and 1, and an
     * empty list returns an empty result without querying.
     */
    @Override
    public final ArrayList getContactsByRefs(ContentResolver resolver, ArrayList contactRefs, boolean mobileOnly) {
        ArrayList contacts = new ArrayList();
        final int count = contactRefs.size();
        if (count > 0 && count <= 50) {
            fillContacts(resolver, contactRefs, contacts, mobileOnly);
        }
        else if (count > 50) {
            // query in batches of at most 50 refs
            ArrayList subset = new ArrayList();
            for (int x = 0; x < count; x++) {
                subset.add((ContactRef) contactRefs.get(x));
                if (subset.size() == 50 || x == count - 1) {
                    fillContacts(resolver, subset, contacts, mobileOnly);
                    subset.clear();
                }
            }
        }
        return contacts;
    }

    /**
     * The contactIds list holds ContactRef objects. Their phone ids go into one _ID IN selection
     * and into a map from id to lookup key; each row found removes its id, and the ids left over
     * are retried by lookup key. Found rows come first, in provider order, then the fallbacks.
     * With mobileOnly, a ref whose row is a home number is missing from the query result, so it is
     * replaced by the contact's preferred mobile number.
     */
    private static void fillContacts(ContentResolver resolver, ArrayList contactIds, ArrayList contacts, boolean mobileOnly) {
        HashMap remainingIds = new HashMap();
        int count = contactIds.size();
        StringBuilder selection = new StringBuilder();
        selection.append(Phone._ID).append(" IN (");
        for (int x = 0; x < count; x++) {
            ContactRef pending = (ContactRef) contactIds.get(x);
            remainingIds.put(pending.id, pending.lookupKey);
            if (x > 0) {
                selection.append(",");
            }
            selection.append(pending.id);
        }
        selection.append(")");
        if (mobileOnly) {
            selection.append(" AND ").append(Phone.TYPE).append(" = ").append(Phone.TYPE_MOBILE);
        }
        Cursor cursor = InviteUtils.queryQuietly(resolver, Phone.CONTENT_URI, PHONE_PROJECTION, selection.toString(), null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PhoneEntry contact = readContact(cursor);
                remainingIds.remove(contact.id);
                contacts.add(contact);
            }
            cursor.close();
        }
        if (remainingIds.size() > 0) {
            // entries not found by id are looked up again by their lookup key
            for (Object keyLookup : remainingIds.values()) {
                String lookupKey = (String) keyLookup;
                PhoneEntry contact = getContactByLookup(resolver, lookupKey);
                if (contact != null) {
                    contacts.add(contact);
                }
            }
        }
    }
}

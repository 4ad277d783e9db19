// Stand-in for the phone's contacts provider, for tests and the README start. It answers the
// ContactsContract queries ContactQueryImpl makes (phones, phone lookup by number, contact lookup
// keys, groups summary, group memberships, photos, nicknames) from its own in-memory SQLite store,
// so their selections and sort orders are really applied. Register it with
// Robolectric.setupContentProvider(StubContactsProvider.class, ContactsContract.AUTHORITY) and fill
// it through addGroup/addContact/addPhone/addNickname/addPhoto. One raw contact per contact:
// raw_contact_id equals contact_id. Not declared in the manifest.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;

public class StubContactsProvider extends ContentProvider {
    private static final int PHONES = 1, DATA = 2, DATA_ID = 3, GROUPS_SUMMARY = 4, LOOKUP = 5, PHONE_LOOKUP = 6;
    /**
     * Only these six paths are matched, far fewer than the phone's contacts provider serves; any
     * other URI, such as the contacts or raw_contacts tables, ends in the IllegalArgumentException
     * in query.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/#", DATA_ID);
        MATCHER.addURI(ContactsContract.AUTHORITY, "groups_summary", GROUPS_SUMMARY);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/lookup/*", LOOKUP);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
    }
    private static final String PHONE_ROWS = "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE people (_id INTEGER PRIMARY KEY, display_name TEXT, lookup TEXT, photo_id INTEGER,"
                + " in_visible_group INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT,"
                + " data2 INTEGER, data3 TEXT, data15 BLOB, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE grp (_id INTEGER PRIMARY KEY, title TEXT, account_name TEXT, system_id TEXT,"
                + " deleted INTEGER DEFAULT 0)");
        db.execSQL("CREATE VIEW view_data AS SELECT data.*, contact_id AS raw_contact_id, display_name, lookup,"
                + " photo_id, in_visible_group FROM data JOIN people ON people._id = contact_id");
        // summ_phones: members of the group that have at least one phone number
        db.execSQL("CREATE VIEW view_groups AS SELECT grp.*, (SELECT COUNT(DISTINCT m.contact_id) FROM data m"
                + " WHERE m.mimetype = '" + GroupMembership.CONTENT_ITEM_TYPE + "' AND m.data1 = grp._id"
                + " AND m.contact_id IN (SELECT contact_id FROM data WHERE " + PHONE_ROWS + ")) AS summ_phones FROM grp");
        db.execSQL("CREATE VIEW view_lookup AS SELECT _id AS data_id, contact_id AS _id, data1 AS number, data2 AS type,"
                + " data3 AS label, display_name, lookup FROM view_data WHERE " + PHONE_ROWS);
        return true;
    }

    /** Adds a group (shown by the picker only with a non-null account) and returns its id. */
    public long addGroup(String title, String accountName) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("account_name", accountName);
        return db.insert("grp", null, values);
    }

    /** Adds a visible contact with one phone (none if number is null), in the given groups; returns the contact id. */
    public long addContact(String name, String number, int type, long... groupIds) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        long contactId = db.insert("people", null, values);
        values.clear();
        values.put("lookup", "lk" + contactId);
        db.update("people", values, "_id = ?", new String[] { String.valueOf(contactId) });
        if (number != null) {
            addPhone(contactId, number, type);
        }
        for (long groupId : groupIds) {
            addData(contactId, GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId), null);
        }
        return contactId;
    }

    /** Adds a phone number (type as Phone.TYPE_*; 0 = custom) and returns its data row id. */
    public long addPhone(long contactId, String number, int type) {
        return addData(contactId, Phone.CONTENT_ITEM_TYPE, number, type);
    }

    public long addNickname(long contactId, String nickname) {
        return addData(contactId, Nickname.CONTENT_ITEM_TYPE, nickname, null);
    }

    /** Stores encoded image bytes as the contact's photo. */
    public long addPhoto(long contactId, byte[] photo) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("mimetype", Photo.CONTENT_ITEM_TYPE);
        values.put("data15", photo);
        long id = db.insert("data", null, values);
        values.clear();
        values.put("photo_id", id);
        db.update("people", values, "_id = ?", new String[] { String.valueOf(contactId) });
        return id;
    }

    private long addData(long contactId, String mimeType, String data1, Integer data2) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("mimetype", mimeType);
        values.put("data1", data1);
        values.put("data2", data2);
        return db.insert("data", null, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        // appendSelectionArgs below cannot take null
        if (selectionArgs == null) {
            selectionArgs = new String[0];
        }
        switch (MATCHER.match(uri)) {
        case PHONES:
            table = "view_data";
            selection = DatabaseUtils.concatenateWhere(PHONE_ROWS, selection);
            break;
        case DATA:
            table = "view_data";
            break;
        case DATA_ID:
            table = "view_data";
            selection = DatabaseUtils.concatenateWhere("_id = ?", selection);
            selectionArgs = DatabaseUtils.appendSelectionArgs(new String[] { uri.getLastPathSegment() }, selectionArgs);
            break;
        case GROUPS_SUMMARY:
            table = "view_groups";
            break;
        case LOOKUP:
            table = "people";
            selection = DatabaseUtils.concatenateWhere("lookup = ?", selection);
            selectionArgs = DatabaseUtils.appendSelectionArgs(new String[] { uri.getLastPathSegment() }, selectionArgs);
            break;
        case PHONE_LOOKUP:
            // numbers match loosely (formatting, country prefix), as on the phone
            table = "view_lookup";
            ArrayList<String> ids = new ArrayList<String>();
            Cursor numbers = db.rawQuery("SELECT data_id, number FROM view_lookup", null);
            while (numbers.moveToNext()) {
                if (PhoneNumberUtils.compare(numbers.getString(1), uri.getLastPathSegment())) {
                    ids.add(numbers.getString(0));
                }
            }
            numbers.close();
            if (ids.isEmpty()) {
                return new MatrixCursor(projection);
            }
            StringBuilder in = new StringBuilder("data_id IN (?");
            for (int i = 1; i < ids.size(); i++) {
                in.append(",?");
            }
            selection = DatabaseUtils.concatenateWhere(in.append(")").toString(), selection);
            selectionArgs = DatabaseUtils.appendSelectionArgs(ids.toArray(new String[ids.size()]), selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // This always returns null, where the phone's contacts provider returns a MIME type for
        // each URI it serves.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes through a ContentResolver throw here, for insert as well as for delete and update
        // below, where the phone's provider accepts them.
        throw new UnsupportedOperationException("fill the stand-in through addContact");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}

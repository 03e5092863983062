// Stand-in for the host's contacts provider (authority com.android.contacts), which Robolectric
// lacks: raw contacts, their data rows, a contacts query over them and an empty groups table, kept
// in an in-memory SQLite database. Insert, query and delete only, as the app uses them.
package providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

public class ContactsProviderStub extends ContentProvider {
    // Tables are named like the uri paths; a path's match code is its index here.
    private static final String[] TABLES = {"raw_contacts", "data", "contacts", "groups"};
    private static final int CONTACTS = 2;
    // One row per raw contact, named by its name data row.
    private static final String CONTACTS_QUERY = "(SELECT r._id AS _id, d.data1 AS display_name"
            + " FROM raw_contacts r LEFT JOIN data d ON d.raw_contact_id = r._id AND d.mimetype = ?)";
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(ContactsContract.AUTHORITY, TABLES[i], i);
        }
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " account_name TEXT, account_type TEXT, deleted INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 INTEGER, data15 BLOB)");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                + " account_name TEXT, account_type TEXT)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(TABLES[MATCHER.match(uri)], null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int code = MATCHER.match(uri);
        if (code != CONTACTS) {
            return db.query(TABLES[code], projection, selection, selectionArgs, null, null, sortOrder);
        }
        // The name mimetype is the subquery's own parameter, ahead of the caller's.
        String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
        args[0] = StructuredName.CONTENT_ITEM_TYPE;
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        return db.query(CONTACTS_QUERY, projection, selection, args, null, null, sortOrder);
    }

    // Deletes raw contacts with their data rows (their contacts rows go with them).
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        db.beginTransaction();
        try {
            db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE " + selection + ")",
                    selectionArgs);
            int count = db.delete("raw_contacts", selection, selectionArgs);
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update is not used");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

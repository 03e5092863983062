/*
 * Tests exporting the contacts provider's tables to a SQLite file published in Downloads through
 * MediaStore. storeContacts fills the provider, and pull presses the button and confirms while
 * recording the file name from the dialog. The first test then opens the published file to check
 * its tables, rows and declared column types. The second test cancels a long export, then makes
 * MediaStore refuse the Downloads entry, checking the toast each time and that no working file is
 * left. NoInsertProvider refuses inserts and is also used by the generation tests.
 */
package com.telnotec.contactsgenerator.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;

import app.contacts2.ContactUtils;

import com.telnotec.contactsgenerator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import host.DeviceHost;
import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class PullDBActivityTest {
    /**
     * Built fresh for each test; fileName is filled in by pull.
     */
    PullDBActivity screen;
    ContentResolver resolver;
    String fileName;

    @Before
    public void start() {
        DeviceHost.prepare(true);
        screen = Robolectric.buildActivity(PullDBActivity.class).setup().get();
        resolver = screen.getContentResolver();
    }

    /**
     * Each contact gets a raw contact in the first account and one data row: contact 1 gets a
     * photo, every other contact a name "Name i".
     */
    void storeContacts(int count) {
        for (int i = 0; i < count; i++) {
            ContentValues values = new ContentValues();
            values.put(RawContacts.ACCOUNT_NAME, DeviceHost.ACCOUNTS[0].name);
            values.put(RawContacts.ACCOUNT_TYPE, DeviceHost.ACCOUNTS[0].type);
            // The new raw contact's id is read from the returned URI.
            long id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, values));
            // Clearing drops the account columns, so the data row holds only its own values.
            values.clear();
            values.put(Data.RAW_CONTACT_ID, id);
            values.put(Data.MIMETYPE, i == 1 ? Photo.CONTENT_ITEM_TYPE : StructuredName.CONTENT_ITEM_TYPE);
            if (i == 1) values.put(Photo.PHOTO, new byte[]{1, 2, 3});
            else values.put(Data.DATA1, "Name " + i);
            // 1L << 40 is 1099511627776, beyond int range, and only the first row carries it.
            if (i == 0) values.put(Data.DATA2, 1L << 40);
            resolver.insert(Data.CONTENT_URI, values);
        }
    }

    /** Presses the pull button and confirms; returns the confirm dialog's file name. */
    void pull() {
        screen.findViewById(R.id.pull_db_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(confirm).getMessage().toString();
        // Cuts from "contacts_" through ".db"; the 3 adds that suffix's length.
        fileName = message.substring(message.indexOf("contacts_"), message.indexOf(".db") + 3);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exportsContactsTablesToDownloads() throws Exception {
        storeContacts(40);
        pull();
        // The export runs in the background; success shows as a dialog whose message mentions
        // saved.
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("saved"));
        assertEquals(screen.getString(R.string.dialog_msg_pull_db_success, "Downloads/" + fileName),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // 40 contacts, each with one raw contact, one data row and one contact row, make 120
        // steps.
        assertEquals(120, Screens.progressDialog().getMax());
        // The working file is gone once the copy is published.
        assertFalse(ContactUtils.getDatabaseFile(fileName).exists());

        String path;
        // is_pending=0 means the entry was finished, and _data gives its file path.
        try (Cursor entry = resolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, null, "_display_name=? AND is_pending=0", new String[]{fileName}, null)) {
            assertTrue(entry.moveToFirst());
            path = entry.getString(entry.getColumnIndexOrThrow("_data"));
        }
        SQLiteDatabase exported = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        // android_metadata is left out of the count.
        try (Cursor tables = exported.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'android%' ORDER BY name", null)) {
            assertEquals(3, tables.getCount()); // groups is empty, so it has no table
        }
        // Rows past the last batch of 30 are there too, and the column types come from the first row.
        try (Cursor rows = exported.rawQuery("SELECT data1, data15, data2 FROM data ORDER BY raw_contact_id", null)) {
            assertEquals(40, rows.getCount());
            rows.moveToFirst();
            // The first row's data2 reads back whole as 2^40.
            assertEquals(1L << 40, rows.getLong(2));
            rows.moveToPosition(39);
            // Row 39 is the last one, the tenth row of the final partial batch (30 + 10).
            assertEquals("Name 39", rows.getString(0));
            rows.moveToPosition(1);
            // Photo.PHOTO is data15, so row 1's bytes are kept as a blob.
            assertArrayEquals(new byte[]{1, 2, 3}, rows.getBlob(1));
        }
        // Reads the declared types of data1 and data15; data1 sorts first.
        try (Cursor type = exported.rawQuery("SELECT type FROM pragma_table_info('data') WHERE name IN ('data1', 'data15') ORDER BY name", null)) {
            type.moveToFirst();
            // The first row holds a string in data1, so the column is TEXT.
            assertEquals("TEXT", type.getString(0));
            type.moveToNext();
            // Null in the first row: "data15 NULL" is read by SQLite as a constraint, so no type.
            assertEquals("", type.getString(0));
        }
        try (Cursor contacts = exported.rawQuery("SELECT * FROM contacts", null)) {
            assertEquals(40, contacts.getCount());
        }
        exported.close();
    }

    @Test
    public void cancelOrFailureIsReported() throws Exception {
        // Enough rows that the export is still running when it is cancelled.
        storeContacts(1500);
        pull();
        // Cancelling the progress asks for confirmation; its positive button stops the export.
        Screens.progressDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.toast_msg_pull_db_canceled), ShadowToast.getTextOfLatestToast());
        // A cancelled export leaves no working file behind.
        assertFalse(ContactUtils.getDatabaseFile(fileName).exists());

        // A Downloads entry that cannot be made fails the export.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new NoInsertProvider());
        ShadowToast.reset();
        Thread.sleep(500); // past the button's 500 ms guard
        pull();
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The failure message arrives as a toast.
        assertEquals(screen.getString(R.string.dialog_msg_pull_db_fail), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Accepts every call and does nothing: queries and inserts return null, and delete and update
     * report 0 rows.
     */
    public static final class NoInsertProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}

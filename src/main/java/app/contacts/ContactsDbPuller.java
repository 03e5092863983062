/*
 * Dumps the device's contacts provider into a private SQLite database, with one table each for
 * contacts, raw contacts, data and groups. It then copies that database out to shared storage and
 * deletes the private file. The body runs in one pass with no suspension: it queries the four
 * cursors, launches ActivityActionCoroutine with their summed row count, builds each table from
 * its first row's column types, and inserts rows in batched transactions, launching
 * ProgressCoroutine per batch. Results reach the caller through the shared successHolder and
 * pathHolder references. Cancellation of the scope is checked before each table and each row.
 */
package app.contacts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.telnotec.contactsgenerator.MyApplication;
import com.telnotec.contactsgenerator.activity.PullDBActivity;

import app.contacts2.ContactUtils;
import app.files.FileUtils;
import app.permission.PermissionChecker;
import app.progress.ProgressCoroutine;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Copies the contacts provider tables into an SQLite file and exports that file.
 */
public final class ContactsDbPuller extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The CoroutineScope this run belongs to. Only the copy made by create has it set, and
     * invokeSuspend casts it back.
     */
    public Object scope;
    public final PullDBActivity activity;
    public final File directory;
    public final String fileName;
    /**
     * Shared with the caller and set to the exported location: Downloads/ plus the file name when
     * MediaStore is used, otherwise the absolute path of the copied file.
     */
    public final Ref.ObjectRef pathHolder;
    /**
     * Shared with the caller and written only in the export step. It is true when that step
     * completes and false when the MediaStore insert yields no entry or the export throws. A run
     * cancelled earlier leaves it untouched.
     */
    public final Ref.BooleanRef successHolder;

    public ContactsDbPuller(PullDBActivity activity, File directory, String fileName, Continuation completion, Ref.BooleanRef successHolder, Ref.ObjectRef pathHolder) {
        super(2, completion);
        this.fileName = fileName;
        this.activity = activity;
        this.directory = directory;
        this.pathHolder = pathHolder;
        this.successHolder = successHolder;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object value, Object completion) {
        ContactsDbPuller contactsDbPuller = (ContactsDbPuller) create((CoroutineScope) value, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        contactsDbPuller.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object value, Continuation completion) {
        Ref.BooleanRef booleanRef = this.successHolder;
        Ref.ObjectRef objectRef = this.pathHolder;
        ContactsDbPuller contactsDbPuller = new ContactsDbPuller(this.activity, this.directory, this.fileName, completion, booleanRef, objectRef);
        contactsDbPuller.scope = value;
        return contactsDbPuller;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        ArrayList cursorList = null;
        SQLiteDatabase database = null;
        try {
            CoroutineScope coroutineScope = (CoroutineScope) this.scope;
            // Rethrows the failure if this continuation was resumed with one, before any work
            // starts.
            ResultKt.throwOnFailure(result);
            final long currentTimeMillis = System.currentTimeMillis();
            PullDBActivity pullDBActivity = this.activity;
            Context appContext = MyApplication.getAppContext();
            ContentResolver contactsResolver = appContext.getContentResolver();
            Intrinsics.checkNotNullExpressionValue(contactsResolver, "getContentResolver(...)");
            // Each query takes all columns and rows with no filter or sort order. A null cursor
            // fails the Kotlin not-null check at once.
            Cursor contactsCursor = contactsResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            Intrinsics.checkNotNull(contactsCursor);
            appContext = MyApplication.getAppContext();
            ContentResolver rawContactsResolver = appContext.getContentResolver();
            Intrinsics.checkNotNullExpressionValue(rawContactsResolver, "getContentResolver(...)");
            Cursor rawContactsCursor = rawContactsResolver.query(ContactsContract.RawContacts.CONTENT_URI, null, null, null, null);
            Intrinsics.checkNotNull(rawContactsCursor);
            appContext = MyApplication.getAppContext();
            ContentResolver dataResolver = appContext.getContentResolver();
            Intrinsics.checkNotNullExpressionValue(dataResolver, "getContentResolver(...)");
            Cursor dataCursor = dataResolver.query(ContactsContract.Data.CONTENT_URI, null, null, null, null);
            Intrinsics.checkNotNull(dataCursor);
            appContext = MyApplication.getAppContext();
            ContentResolver groupsResolver = appContext.getContentResolver();
            Intrinsics.checkNotNullExpressionValue(groupsResolver, "getContentResolver(...)");
            Cursor groupsCursor = groupsResolver.query(ContactsContract.Groups.CONTENT_URI, null, null, null, null);
            Intrinsics.checkNotNull(groupsCursor);
            // The two lists pair up by index: cursor i is copied into the table named at index i,
            // as the size check below requires.
            cursorList = new ArrayList<>(Arrays.asList(new Cursor[]{contactsCursor, rawContactsCursor, dataCursor, groupsCursor}));
            ArrayList tableNameList = new ArrayList<>(Arrays.asList(new String[]{"contacts", "raw_contacts", "data", "groups"}));
            Iterator cursorIterator = cursorList.iterator();
            // Sums the rows of all four cursors, e.g. 10 + 12 + 40 + 3 = 65. That total is handed
            // to ActivityActionCoroutine, which is launched in the same scope and context.
            int totalCount = 0;
            while (cursorIterator.hasNext()) {
                Cursor cursor = (Cursor) cursorIterator.next();
                totalCount += cursor.getCount();
            }
            BuildersKt.launch(coroutineScope, coroutineScope.getCoroutineContext(), CoroutineStart.DEFAULT, new ActivityActionCoroutine(pullDBActivity, totalCount, null, 2));
            File directory = this.directory;
            Ref.BooleanRef successHolder = this.successHolder;
            String fileName = this.fileName;
            Intrinsics.checkNotNullParameter(fileName, "fileName");
            if (tableNameList.size() != cursorList.size()) {
                throw new IllegalArgumentException("tableNameList and cursorList must have same size");
            }
            // Mode 0 is Context.MODE_PRIVATE, so the database is created in the app's own storage
            // under this file name.
            database = MyApplication.getAppContext().openOrCreateDatabase(fileName, 0, null);
            int size = tableNameList.size();
            for (int tableIndex = 0; tableIndex < size; tableIndex++) {
                // Stops between tables once the scope is cancelled; the outer finally still closes
                // the cursors and the database.
                if (!CoroutineScopeKt.isActive(coroutineScope)) {
                    return Unit.INSTANCE;
                }
                String tableName = (String) tableNameList.get(tableIndex);
                Cursor cursor = (Cursor) cursorList.get(tableIndex);
                // Null or empty cursors are skipped, so no table is created for them. moveToNext
                // places the cursor on its first row, which both shapes the schema and is the
                // first row the loop below inserts.
                if (cursor != null && cursor.getCount() != 0) {
                    cursor.moveToNext();
                    Intrinsics.checkNotNull(database);
                    StringBuilder builder = new StringBuilder();
                    builder.append("CREATE TABLE " + tableName + " (");
                    // Column types come from the first row's values only. Cursor type 1 becomes
                    // INTEGER, 2 REAL, 3 TEXT and 4 BLOB; anything else, such as 0 for a null
                    // value, becomes a column declared NULL. For _id holding an integer and
                    // display_name null in row one, this gives CREATE TABLE contacts (_id INTEGER,
                    // display_name NULL);
                    int lastColumn = cursor.getColumnCount() - 1;
                    if (lastColumn >= 0) {
                        int column = 0;
                        while (true) {
                            String columnName = cursor.getColumnName(column);
                            String columnType;
                            switch (cursor.getType(column)) {
                                case 1:
                                    columnType = "INTEGER";
                                    break;
                                case 2:
                                    columnType = "REAL";
                                    break;
                                case 3:
                                    columnType = "TEXT";
                                    break;
                                case 4:
                                    columnType = "BLOB";
                                    break;
                                default:
                                    columnType = "NULL";
                                    break;
                            }
                            builder.append(columnName + " " + columnType + ", ");
                            if (column != lastColumn) {
                                column++;
                            } else {
                                break;
                            }
                        }
                    }
                    // Strips the separator appended after the last column, so the column list
                    // closes directly with the ");" added next.
                    int lastIndexOf = builder.lastIndexOf(", ");
                    if (!(lastIndexOf == -1)) {
                        builder.delete(lastIndexOf, builder.length());
                    }
                    builder.append(");");
                    String createSql = builder.toString();
                    database.execSQL(createSql);
                    // Rows are written inside a transaction that is committed in batches rather
                    // than once per insert.
                    database.beginTransaction();
                    final ContentValues contentValues = new ContentValues();
                    do {
                        if (!CoroutineScopeKt.isActive(coroutineScope)) {
                            return Unit.INSTANCE;
                        }
                        // The same ContentValues object serves every row, so it is cleared to keep
                        // the previous row's values out of this one.
                        contentValues.clear();
                        int columnCount = cursor.getColumnCount();
                        for (int column = 0; column < columnCount; column++) {
                            String columnName = cursor.getColumnName(column);
                            int type = cursor.getType(column);
                            // Each value is copied with the getter for its type in this row, which
                            // may differ from the type the column was declared with. Null values
                            // (type 0) are left out, so the insert stores NULL for that column.
                            if (type != 1) {
                                if (type != 2) {
                                    if (type != 3) {
                                        if (type == 4) {
                                            contentValues.put(columnName, cursor.getBlob(column));
                                        }
                                    } else {
                                        contentValues.put(columnName, cursor.getString(column));
                                    }
                                } else {
                                    contentValues.put(columnName, Double.valueOf(cursor.getDouble(column)));
                                }
                            } else {
                                contentValues.put(columnName, Long.valueOf(cursor.getLong(column)));
                            }
                        }
                        database.insert(tableName, null, contentValues);
                        // Commit every 30 rows and report progress
                        if (cursor.getPosition() % 30 == 0) {
                            // The check runs after inserting the row at the current position,
                            // which starts at 0. Commits therefore follow the 1st row, then the
                            // 31st, the 61st and so on. With 65 rows that means positions 0, 30
                            // and 60, and the last 4 rows are committed after the loop. Each
                            // commit also launches a ProgressCoroutine in the same scope.
                            database.setTransactionSuccessful();
                            database.endTransaction();
                            database.beginTransaction();
                            BuildersKt.launch(coroutineScope, coroutineScope.getCoroutineContext(), CoroutineStart.DEFAULT, new ProgressCoroutine(pullDBActivity, null, 3));
                        }
                    } while (cursor.moveToNext());
                    // Commits the rows inserted since the last batch commit.
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
            }
            // Closed before the export so the file is complete when copied. The finally block then
            // finds it closed and skips it.
            database.close();
            StringBuilder durationBuilder = new StringBuilder("pull duration = ");
            durationBuilder.append(System.currentTimeMillis() - currentTimeMillis);
            String durationMessage = durationBuilder.toString();
            Intrinsics.checkNotNullParameter(durationMessage, "msg");
            // The file ContactUtils.getDatabaseFile returns for this name is what gets exported,
            // and it is deleted in the finally below.
            File databaseFile = ContactUtils.getDatabaseFile(fileName);
            Ref.ObjectRef pathHolder = this.pathHolder;
            try {
                // With MediaStore, the database goes into the shared Downloads collection through
                // the content resolver; otherwise it is copied as a plain file into the given
                // directory.
                if (PermissionChecker.useMediaStore) {
                    ContentValues downloadValues = new ContentValues();
                    downloadValues.put("_display_name", fileName);
                    downloadValues.put("mime_type", "application/vnd.sqlite3");
                    // is_pending 1 keeps the new Downloads entry hidden from other apps while its
                    // bytes are written. It is set back to 0 after the copy.
                    downloadValues.put("is_pending", (Integer) 1);
                    downloadValues.put("relative_path", Environment.DIRECTORY_DOWNLOADS);
                    ContentResolver downloadResolver = pullDBActivity.getContentResolver();
                    Uri insert = downloadResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, downloadValues);
                    if (insert == null) {
                        successHolder.element = false;
                    } else {
                        OutputStream outputStream = downloadResolver.openOutputStream(insert);
                        if (outputStream != null) {
                            // Both streams are closed after the copy. On failure each is closed
                            // with the error attached before the error reaches the catch below.
                            try {
                                FileInputStream fileInputStream = new FileInputStream(databaseFile);
                                try {
                                    ContactUtils.copyStream(fileInputStream, outputStream);
                                } catch (Throwable copyError) {
                                    CloseableKt.closeFinally(fileInputStream, copyError);
                                    throw copyError;
                                }
                                fileInputStream.close();
                            } catch (Throwable writeError) {
                                CloseableKt.closeFinally(outputStream, writeError);
                                throw writeError;
                            }
                            outputStream.close();
                        }
                        downloadValues.clear();
                        downloadValues.put("is_pending", (Integer) 0);
                        downloadResolver.update(insert, downloadValues, null, null);
                        // The reported location is Downloads/ followed by the display name given
                        // to the entry.
                        pathHolder.element = "Downloads/" + fileName;
                        successHolder.element = true;
                    }
                } else {
                    File targetFile = new File(directory, fileName);
                    FileUtils.copyFile(databaseFile, targetFile);
                    String absolutePath = targetFile.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                    pathHolder.element = absolutePath;
                    successHolder.element = true;
                }
            } catch (Exception e) {
                // Any exception during the export marks the run as failed and is not rethrown.
                successHolder.element = false;
            } finally {
                // The private database file is removed whether or not the export worked, so only
                // the exported copy remains.
                if (databaseFile.exists()) {
                    databaseFile.delete();
                }
            }
            return Unit.INSTANCE;
        } catch (Throwable th) {
            // Errors outside the export, such as failed queries or SQL errors, propagate unchanged
            // through rethrowUnchecked.
            throw rethrowUnchecked(th);
        } finally {
            // Every run closes the provider cursors. A run that returned or failed before the
            // close above ends its transaction, dropping the rows of the unfinished batch, and
            // closes the database.
            if (cursorList != null) {
                // Closes all four cursors, including those whose tables were skipped or never
                // reached.
                for (Object cursor : cursorList) {
                    ((Cursor) cursor).close();
                }
            }
            if (database != null && database.isOpen()) {
                if (database.inTransaction()) {
                    database.endTransaction();
                }
                database.close();
            }
        }
    }

    /**
     * Throws any Throwable, checked ones included, without wrapping it. The cast to T is erased,
     * so the compiler allows the throw, and the declared RuntimeException is never returned.
     * Callers write throw rethrowUnchecked(...) only to end the flow.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Exercises LazyDatabaseOpener against a real SQLite file under Robolectric. One test opens a
 * write-ahead-logging database, writes in a transaction, updates through a statement wrapper,
 * reads back and closes. The other opens a file that is no database, hands it to
 * DatabaseCorruptionHandler and expects it closed and deleted.
 */
package app.sqlite;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseCallback;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LazyDatabaseOpenerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void opensWritesReadsAndCloses() {
        LazyDatabaseOpener opener = new LazyDatabaseOpener(context, "t.db", new DatabaseCallback(), false);
        // Set before the first getWritableWrapper, so the database that call opens already has
        // write-ahead logging on.
        opener.setWriteAheadLoggingEnabled(true);
        SqliteDatabaseWrapper db = opener.getWritableWrapper();
        SQLiteDatabase sqlite = (SQLiteDatabase) db.handle;
        assertTrue(sqlite.isWriteAheadLoggingEnabled());
        db.beginTransaction2();
        db.execSQL2("CREATE TABLE t (id INTEGER, name TEXT)");
        db.execSQL2("INSERT INTO t VALUES (1, 'a')");
        // Without marking success, endTransaction would roll back both the table and the row.
        db.setTransactionSuccessful2();
        db.endTransaction2();
        SqliteStatementWrapper update = new SqliteStatementWrapper(sqlite.compileStatement("UPDATE t SET name = ? WHERE id = ?"));
        // Bind indexes start at 1 and follow the ? order: 1 is the name, 2 the id.
        update.bindString2(1, "b");
        update.bindLong2(2, 1);
        update.executeUpdate();
        update.close();
        // A second call must return the same wrapper object while the open database stays
        // unchanged.
        assertSame(db, opener.getWritableWrapper());
        try (Cursor c = db.query("SELECT name FROM t")) {
            assertTrue(c.moveToFirst());
            assertEquals("b", c.getString(0));
        }
        opener.close();
        assertFalse(sqlite.isOpen());
    }

    @Test
    public void corruptionClosesAndDeletesTheFile() throws Exception {
        File file = context.getDatabasePath("c.db");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        // Opening a file that is no database reports corruption; the handler deletes it first.
        LazyDatabaseOpener opener = new LazyDatabaseOpener(context, "c.db", new DatabaseCallback(), false);
        SqliteDatabaseWrapper db = opener.getWritableWrapper();
        db.execSQL2("CREATE TABLE t (id INTEGER)");
        SQLiteDatabase sqlite = (SQLiteDatabase) db.handle;
        // The handler gets the opened wrapper in its array, the way DatabaseHelper passes it, and
        // is called directly with the raw database.
        new DatabaseCorruptionHandler(new DatabaseCallback(), new SqliteDatabaseWrapper[] {db}).onCorruption(sqlite);
        assertFalse(sqlite.isOpen());
        assertFalse(file.exists());
    }
}

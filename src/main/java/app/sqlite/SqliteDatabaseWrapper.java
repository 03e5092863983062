/*
 * Wraps either an SQLiteDatabase or an SQLiteProgram behind one type, and type says which: 0 means
 * a database, any other value a compiled program. Each method casts handle to the class it needs.
 * So a database method called on a program wrapper, or the reverse, throws ClassCastException.
 * Queries hand the DatabaseQuery to a QueryCursorFactory and pass no string arguments, leaving any
 * binding to that factory.
 */
package app.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;

import app.database.DatabaseQuery;
import app.util.SimpleQuery;

import java.io.Closeable;

public class SqliteDatabaseWrapper implements Closeable {
    /**
     * One shared empty array, so rawQuery passes no selection arguments.
     */
    public static final String[] NO_ARGS = new String[0];
    public final int type;
    public final SQLiteClosable handle;

    public SqliteDatabaseWrapper(SQLiteClosable handle, int type) {
        this.type = type;
        this.handle = handle;
    }

    public void beginTransaction2() {
        ((SQLiteDatabase) handle).beginTransaction();
    }

    public void bindBlob2(int index, byte[] bytes) {
        ((SQLiteProgram) handle).bindBlob(index, bytes);
    }

    public void bindLong2(int index, long value) {
        ((SQLiteProgram) handle).bindLong(index, value);
    }

    @Override
    public final void close() {
        // The cast is chosen by type, so type must match the real class of handle, or close
        // throws.
        switch (type) {
            case 0:
                ((SQLiteDatabase) handle).close();
                return;
            default:
                ((SQLiteProgram) handle).close();
        }
    }

    public void bindNull2(int index) {
        ((SQLiteProgram) handle).bindNull(index);
    }

    public void bindString2(int index, String value) {
        ((SQLiteProgram) handle).bindString(index, value);
    }

    public void endTransaction2() {
        ((SQLiteDatabase) handle).endTransaction();
    }

    public void execSQL2(String sql) {
        ((SQLiteDatabase) handle).execSQL(sql);
    }

    public Cursor rawQuery(DatabaseQuery query) {
        // The null last argument leaves the cursor without an edit table.
        return ((SQLiteDatabase) handle).rawQueryWithFactory(new QueryCursorFactory(query), query.getSql(), NO_ARGS, null);
    }

    public Cursor query(String sql) {
        return rawQuery(new SimpleQuery(6, sql));
    }

    public void setTransactionSuccessful2() {
        ((SQLiteDatabase) handle).setTransactionSuccessful();
    }
}

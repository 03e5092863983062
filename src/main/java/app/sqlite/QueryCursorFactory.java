package app.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import app.database.DatabaseQuery;

/**
 * Builds the cursor for a query run through SqliteDatabaseWrapper.rawQuery; the query has no
 * arguments to bind.
 */
public final class QueryCursorFactory implements SQLiteDatabase.CursorFactory {
    public final DatabaseQuery query;

    public QueryCursorFactory(DatabaseQuery query) {
        this.query = query;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery sqliteQuery) {
        return new SQLiteCursor(driver, editTable, sqliteQuery);
    }
}

package app.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.database.DatabaseCallback;

/**
 * Opens the database and hands it out wrapped; corruption reports go to DatabaseCorruptionHandler.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public final SqliteDatabaseWrapper[] wrappers;
    public final DatabaseCallback callback;

    public DatabaseHelper(Context context, String name, SqliteDatabaseWrapper[] wrappers, DatabaseCallback callback) {
        super(context, name, null, 1, new DatabaseCorruptionHandler(callback, wrappers));
        this.wrappers = wrappers;
        this.callback = callback;
    }

    /**
     * Returns the wrapper in the one slot if it wraps db; otherwise wraps db (type 0) and stores it.
     */
    public static SqliteDatabaseWrapper wrapperFor(SqliteDatabaseWrapper[] wrappers, SQLiteDatabase db) {
        SqliteDatabaseWrapper wrapper = wrappers[0];
        if (wrapper == null || wrapper.handle != db) {
            wrapper = new SqliteDatabaseWrapper(db, 0);
            wrappers[0] = wrapper;
        }
        return wrapper;
    }

    public final SqliteDatabaseWrapper getWritableDatabaseWrapper() {
        return wrapperFor(wrappers, getWritableDatabase());
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

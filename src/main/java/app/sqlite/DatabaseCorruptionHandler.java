/*
 * Answers a SQLite corruption report by deleting database files. It first finds the wrapper for
 * the reported SQLiteDatabase in the shared wrapper array and logs its path. If that database is
 * closed, only its own file is deleted. If it is open, the handler reads the list of attached
 * databases and closes the wrapper. It then deletes each listed file, or just the main path when
 * the list could not be read.
 */
package app.sqlite;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.util.Pair;

import app.database.DatabaseCallback;

import java.io.IOException;
import java.util.List;

public final class DatabaseCorruptionHandler implements DatabaseErrorHandler {
    public final DatabaseCallback callback;
    public final SqliteDatabaseWrapper[] wrappers;

    public DatabaseCorruptionHandler(DatabaseCallback callback, SqliteDatabaseWrapper[] wrappers) {
        this.callback = callback;
        this.wrappers = wrappers;
    }

    @Override
    public final void onCorruption(SQLiteDatabase database) {
        SqliteDatabaseWrapper wrapper = DatabaseHelper.wrapperFor(wrappers, database);
        callback.getClass();
        Log.e("SupportSQLite", "Corruption reported by sqlite on database: " + ((SQLiteDatabase) wrapper.handle).getPath());
        SQLiteDatabase db = (SQLiteDatabase) wrapper.handle;
        // For a closed database, attached databases are never looked up, so only the main file
        // goes.
        if (!db.isOpen()) {
            DatabaseCallback.deleteDatabaseFile(db.getPath());
            return;
        }
        List<Pair<String, String>> list = null;
        try {
            try {
                // If listing fails, list stays null, and the finally block falls back to deleting
                // only the main path.
                list = db.getAttachedDbs();
            } catch (SQLiteException ignored) {
            }

            try {
                if (false) {
                    throw (IOException) null;
                } else {
                    // The wrapper is closed before any file is deleted, so deletion never runs
                    // while the handle is still open.
                    wrapper.close();
                }
            } catch (IOException ignored) {
            }
        } finally {
            // Runs even if closing throws, so every path still reaches deleteDatabaseFile.
            if (list != null) {
                for (Pair pair : list) {
                    // pair.second holds a database file path. Android's attached list includes the
                    // main database, so the main file is deleted here too.
                    DatabaseCallback.deleteDatabaseFile((String) pair.second);
                }
            } else {
                DatabaseCallback.deleteDatabaseFile(db.getPath());
            }
        }
    }
}

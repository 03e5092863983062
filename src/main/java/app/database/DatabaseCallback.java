package app.database;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * The callback of an opened database: a corrupt database file is deleted with its journal files.
 */
public final class DatabaseCallback {
    public static void deleteDatabaseFile(String path) {
        if (path.equalsIgnoreCase(":memory:") || path.trim().isEmpty()) {
            return;
        }
        SQLiteDatabase.deleteDatabase(new File(path));
    }
}

/*
 * Builds a DatabaseHelper only on first use and caches it, with all of this done under one lock.
 * The first call to getOrCreateDatabase creates the helper. When a name is set and useNoBackupDir
 * is true, the file goes in the no-backup directory. The first call also applies the saved
 * write-ahead-logging flag. setWriteAheadLoggingEnabled works before or after creation: it updates
 * a live helper and saves the flag for later. Both close and getWritableWrapper go through
 * getOrCreateDatabase, so closing before any use still creates the helper first.
 */
package app.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import app.database.DatabaseCallback;

import app.database.DatabaseOpenHelper;

import java.io.File;

public final class LazyDatabaseOpener implements DatabaseOpenHelper {
    public DatabaseHelper database;
    /**
     * The flag is saved so that a helper created later starts with the last requested setting; it
     * is false until then.
     */
    public boolean writeAheadLoggingEnabled;
    public final Context context;
    public final DatabaseCallback callback;
    public final String name;
    public final boolean useNoBackupDir;
    public final Object lock;


    public LazyDatabaseOpener(Context context, String name, DatabaseCallback callback, boolean useNoBackupDir) {
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.useNoBackupDir = useNoBackupDir;
        this.lock = new Object();
    }

    public final DatabaseHelper getOrCreateDatabase() {
        synchronized (this.lock) {
            if (this.database == null) {
                // A fresh one-element wrapper array, owned from here on by the new helper.
                SqliteDatabaseWrapper[] wrappers = new SqliteDatabaseWrapper[1];
                if (this.name != null && this.useNoBackupDir) {
                    File noBackupFilesDir = new File(this.context.getNoBackupFilesDir(), this.name);
                    this.database = new DatabaseHelper(this.context, noBackupFilesDir.getAbsolutePath(), wrappers, this.callback);
                } else {
                    // A null name passes through unchanged here, even when useNoBackupDir is true.
                    this.database = new DatabaseHelper(this.context, this.name, wrappers, this.callback);
                }
                this.database.setWriteAheadLoggingEnabled(this.writeAheadLoggingEnabled);
            }
            return this.database;
        }
    }

    @Override
    public final void close() {
        getOrCreateDatabase().close();
    }

    @Override
    public final SqliteDatabaseWrapper getWritableWrapper() {
        return getOrCreateDatabase().getWritableDatabaseWrapper();
    }

    @Override
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        synchronized (this.lock) {
            SQLiteOpenHelper helper = this.database;
            if (helper != null) {
                helper.setWriteAheadLoggingEnabled(enabled);
            }
            this.writeAheadLoggingEnabled = enabled;
        }
    }
}

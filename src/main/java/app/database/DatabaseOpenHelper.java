package app.database;

import app.sqlite.SqliteDatabaseWrapper;

/**
 * Opens, configures and closes one database.
 */
public interface DatabaseOpenHelper {
    void close();

    SqliteDatabaseWrapper getWritableWrapper();

    void setWriteAheadLoggingEnabled(boolean enabled);
}

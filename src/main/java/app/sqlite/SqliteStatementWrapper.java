/*
 * Wraps an SQLiteStatement as a program-type wrapper (type 1) and keeps a typed reference, so
 * updates run without casting.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

public final class SqliteStatementWrapper extends SqliteDatabaseWrapper {
    public final SQLiteStatement statement;

    public SqliteStatementWrapper(SQLiteStatement statement) {
        super(statement, 1);
        this.statement = statement;
    }

    public final void executeUpdate() {
        statement.executeUpdateDelete();
    }
}

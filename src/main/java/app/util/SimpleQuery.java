package app.util;

import app.database.DatabaseQuery;

/**
 * A query of plain SQL text without arguments.
 */
public final class SimpleQuery implements DatabaseQuery {
    public final int kind;
    public final String sql;

    public SimpleQuery(int kind, String sql) {
        this.kind = kind;
        this.sql = sql;
    }

    @Override
    public final String getSql() {
        return sql;
    }
}

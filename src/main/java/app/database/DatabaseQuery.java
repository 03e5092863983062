package app.database;

/**
 * A query whose SQL text is run against a database.
 */
public interface DatabaseQuery {
    String getSql();
}
